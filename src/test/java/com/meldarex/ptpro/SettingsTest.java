/*
 * Robolectric tests for the settings screen: unit and altitude choices, the refrigerant list with
 * its search, and favourites. open reaches settings through opening's Set Preferences button, so
 * settings gets the intent opening builds and the first-launch flag is already cleared; later
 * visits build settings directly. Every choice is written to preferences as it is made, and
 * persistence is checked by building a fresh settings or ptpro that reads them back. Favourites
 * live in one string of names, each followed by '|', which both the list and ptpro's spinner read.
 */
package com.meldarex.ptpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

// A tall screen, so that the list shows its rows without scrolling.
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens settings the way the first launch does, from opening's "Set Preferences". */
    private static settings open() {
        // Setting up opening performs the first launch, the only case in which btnSetPreferences
        // is visible.
        opening first = Robolectric.buildActivity(opening.class).setup().get();
        first.findViewById(R.id.btnSetPreferences).performClick();
        Intent intent = shadowOf(first).getNextStartedActivity();
        // The recorded intent is passed on, so settings starts with whatever opening put in it.
        return Robolectric.buildActivity(settings.class, intent).setup().get();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(constants.USER_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static boolean checked(settings activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /**
     * Collects group names in adapter order, after any filter, so whole lists can be compared at
     * once.
     */
    private static List<String> groups(settings activity) {
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.listRefrigerant)).getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            names.add(adapter.getGroup(i).toString());
        }
        return names;
    }

    private static void search(settings activity, String text) {
        // Sets the text before sending the search action, which the settings filter listens for.
        EditText filter = activity.findViewById(R.id.filterRefrigerant);
        filter.setText(text);
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void unitsAndAltitudeAreSavedAndShownOnTheNextVisit() {
        settings activity = open();
        SharedPreferences preferences = preferences(activity);
        // The first-visit defaults are sea level and Fahrenheit.
        assertTrue(checked(activity, R.id.optSeaAltitude));
        assertTrue(checked(activity, R.id.optFahrenheit));

        activity.findViewById(R.id.optHighAltitude).performClick();
        activity.findViewById(R.id.optCelsius).performClick();
        ((Spinner) activity.findViewById(R.id.cbSetPressureMeasurement)).setSelection(2);
        // Position 2 of the pressure spinner is KPA; its selection callback, and so the save, runs
        // only when the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.getBoolean(constants.SHARED_PREFERENCES_IS_ALTITUDE_SEA, true));
        assertFalse(preferences.getBoolean(constants.SHARED_PREFERENCES_IS_TEMP_FAHRENHEIT, true));
        assertEquals("KPA", preferences.getString(constants.SHARED_PREFERENCES_PRESSURE_UNIT, null));

        // A new settings instance restores each control from the saved values.
        settings next = Robolectric.buildActivity(settings.class).setup().get();
        assertTrue(checked(next, R.id.optHighAltitude));
        assertFalse(checked(next, R.id.optSeaAltitude));
        assertTrue(checked(next, R.id.optCelsius));
        assertEquals("KPA", ((Spinner) next.findViewById(R.id.cbSetPressureMeasurement)).getSelectedItem());

        // Radio clicks save at once, so these values are read back with no looper idle.
        next.findViewById(R.id.optSeaAltitude).performClick();
        next.findViewById(R.id.optFahrenheit).performClick();
        assertTrue(preferences.getBoolean(constants.SHARED_PREFERENCES_IS_ALTITUDE_SEA, false));
        assertTrue(preferences.getBoolean(constants.SHARED_PREFERENCES_IS_TEMP_FAHRENHEIT, false));
    }

    @Test
    public void altitudeInformationAndUp() {
        settings activity = open();

        // Tapping the altitude label shows a dialog explaining high altitude; android.R.id.home,
        // the toolbar's up arrow, starts ptpro.
        activity.findViewById(R.id.lblSetAltitude).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("High Altitude > 5,000 Feet", message.getText().toString());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(ptpro.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listShowsEachRefrigerantsDetailsAndSearchIgnoresHyphens() {
        settings activity = open();
        ExpandableListView list = activity.findViewById(R.id.listRefrigerant);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        String path = activity.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("SELECT REFRIGERANT, CLASS, SAFETY_GROUP, GWP FROM REFRIGERANTS ORDER BY REFRIGERANT", null)) {
            // With no favourites saved, the groups follow the REFRIGERANTS table sorted by name,
            // and each group's three children label its class, safety group and GWP.
            assertEquals(rows.getCount(), adapter.getGroupCount());
            while (rows.moveToNext()) {
                int group = rows.getPosition();
                assertEquals(rows.getString(0), adapter.getGroup(group));
                assertEquals("Class : " + rows.getString(1), adapter.getChild(group, 0));
                assertEquals("Safety Group : " + rows.getString(2), adapter.getChild(group, 1));
                assertEquals("GWP : " + rows.getString(3), adapter.getChild(group, 2));
            }
        }

        // A tap on the row, not on its checkbox, expands the group and shows its detail rows.
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isGroupExpanded(3));
        // Group 3 is R22; once it is expanded, its first child, Class : HCFC, takes list row 4
        // right under it.
        assertEquals("Class : HCFC", ((TextView) list.getChildAt(4)).getText().toString());

        search(activity, "R-4");
        List<String> found = groups(activity);
        // Hyphens in the query are ignored, so R-4 and R4 give the same seven names, and -32
        // leaves R32 alone.
        assertEquals(List.of("R404A", "R407A", "R407C", "R410A", "R448A", "R449A", "R454B"), found);
        search(activity, "R4");
        assertEquals(found, groups(activity));
        search(activity, "-32");
        assertEquals(List.of("R32"), groups(activity));
    }

    @Test
    public void favouritesAreSavedAndListedFirstWithAStar() {
        settings activity = open();
        ExpandableListView list = activity.findViewById(R.id.listRefrigerant);
        SharedPreferences preferences = preferences(activity);

        // Rows 3 and 5 of the unfiltered list are R22 and R32. Checking a box appends its name and
        // '|', and unchecking removes that entry, which leaves R32|.
        list.getChildAt(3).findViewById(R.id.optFavorite).performClick();
        assertEquals("R22|", preferences.getString(constants.SHARED_PREFERENCES_FAVORITE_REFRIGERANTS, null));
        list.getChildAt(5).findViewById(R.id.optFavorite).performClick();
        assertEquals("R22|R32|", preferences.getString(constants.SHARED_PREFERENCES_FAVORITE_REFRIGERANTS, null));
        list.getChildAt(3).findViewById(R.id.optFavorite).performClick();
        assertEquals("R32|", preferences.getString(constants.SHARED_PREFERENCES_FAVORITE_REFRIGERANTS, null));
        // The open list is not reordered by these clicks, so R32 is still group 5.
        assertEquals("R32", groups(activity).get(5));

        // ptpro's spinner reads the same string: R32 takes position 0 with its star showing, and
        // R1234YF, not a favourite, follows without one.
        ptpro main = Robolectric.buildActivity(ptpro.class).setup().get();
        Spinner spinner = main.findViewById(R.id.cbRefrigerants);
        assertEquals("R32", spinner.getItemAtPosition(0));
        assertEquals("R1234YF", spinner.getItemAtPosition(1));
        assertEquals(View.VISIBLE, spinner.getAdapter().getView(0, null, spinner).findViewById(R.id.imgStarIcon).getVisibility());
        assertEquals(View.GONE, spinner.getAdapter().getView(1, null, spinner).findViewById(R.id.imgStarIcon).getVisibility());

        // The list puts the favourite first on the next visit, with its box checked.
        settings next = Robolectric.buildActivity(settings.class).setup().get();
        assertEquals("R32", groups(next).get(0));
        View first = ((ExpandableListView) next.findViewById(R.id.listRefrigerant)).getChildAt(0);
        assertTrue(((CompoundButton) first.findViewById(R.id.optFavorite)).isChecked());
    }
}
