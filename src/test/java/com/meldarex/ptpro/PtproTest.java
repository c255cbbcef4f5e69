/*
 * Robolectric tests for the main pressure–temperature screen. start opens ptpro, selects a spinner
 * position and idles the main looper so the selection callback fills the fields. Each value is
 * then typed and sent with Done, and the results are compared with rows read directly from the
 * app's database file. Units, temperature scale and altitude come from preferences that setUnits
 * must commit before start. Dialogs are read and dismissed through ShadowDialog, so each check
 * sees only the dialog raised since the previous one.
 */
package com.meldarex.ptpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The main screen as the app opens it, checked against the rows of the bundled database.
 */
@RunWith(RobolectricTestRunner.class)
public class PtproTest {
    /**
     * Spinner positions when no favourites are saved, with R1234YF at 0; a test that saved
     * favourites first would shift them.
     */
    private static final int R22 = 3;
    private static final int R290 = 4;
    private static final int R407C = 8;
    private static final int R410A = 9;

    private ActivityController<ptpro> controller;
    private ptpro activity;

    /**
     * setup runs create, start and resume; the idle below lets the spinner's selection callback
     * run before any field is read.
     */
    private void start(int refrigerant) {
        controller = Robolectric.buildActivity(ptpro.class).setup();
        activity = controller.get();
        ((Spinner) activity.findViewById(R.id.cbRefrigerants)).setSelection(refrigerant);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Used for results checked within a tolerance, since interpolation and two-decimal rounding
     * make an exact text match unreliable.
     */
    private float number(int id) {
        return Float.parseFloat(text(id));
    }

    /** Types a value and presses the keyboard's Done. */
    private void enter(int id, String value) {
        EditText field = activity.findViewById(id);
        field.setText(value);
        // onEditorAction with Done runs the field's editor-action listener as the keyboard would,
        // and idling then runs anything that listener posted.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown since the last call, or null. */
    private static String dialogMessage() {
        // getLatestDialog keeps returning a dismissed dialog, hence the isShowing test and the
        // reset; after the reset it returns null until another dialog is shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        dialog.dismiss();
        ShadowDialog.reset();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The range dialog was shown and the field cleared. */
    private void assertRejectedAsOutOfRange(int id) {
        assertTrue(dialogMessage().startsWith("Input is outside of acceptable range"));
        assertEquals("", text(id));
    }

    /** A column of the asset's row at a Fahrenheit temperature. */
    private float row(String table, int fahrenheit, String column) {
        // Opens the app's database file read-only, so expectations come from the same rows the
        // screen reads. Table and column names are pasted into the SQL because only values can be
        // bound. For example, row("R22", 40, col) reads the R22 row with TEMPERATURE_F = 40 and
        // fails the test if no such row exists.
        String path = activity.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT " + column + " FROM " + table + " WHERE TEMPERATURE_F = ?",
                     new String[]{String.valueOf(fahrenheit)})) {
            assertTrue(cursor.moveToFirst());
            return cursor.getFloat(0);
        }
    }

    /**
     * The English locale keeps a '.' decimal point, as the fields show it; for example, 68.126
     * becomes "68.13".
     */
    private static String f2(float value) {
        return String.format(Locale.ENGLISH, "%.02f", value);
    }

    @Test
    public void opensOnTheFirstRefrigerantsLowestRow() {
        start(0);
        Spinner spinner = activity.findViewById(R.id.cbRefrigerants);

        assertEquals("R1234YF", spinner.getItemAtPosition(0).toString());
        assertEquals("R1234ZE", spinner.getItemAtPosition(1).toString());
        assertEquals("R600A", spinner.getItemAtPosition(spinner.getCount() - 1).toString());
        // Both sides start on the -50 °F row. R1234YF has one table, so suction and liquid
        // pressure come from the same column.
        assertEquals("-50.0", text(R.id.txtSuctionSaturatedTemp));
        assertEquals(f2(row("R1234YF", -50, "PRESSURE_SEALEVEL_PSIG")), text(R.id.txtSuctionPressure));
        assertEquals("-50.0", text(R.id.txtLiquidSaturatedTemp));
        assertEquals(f2(row("R1234YF", -50, "PRESSURE_SEALEVEL_PSIG")), text(R.id.txtLiquidPressure));
        assertEquals("Suction Pressure (PSIG)", text(R.id.lblSuctionPressure));
        assertEquals("Saturated Temp (\u00b0F)", text(R.id.lblSuctionSaturatedTemp));
    }

    @Test
    public void choosingARefrigerantResetsTheFields() {
        start(0);
        enter(R.id.txtSuctionSaturatedTemp, "40");

        ((Spinner) activity.findViewById(R.id.cbRefrigerants)).setSelection(R410A);
        shadowOf(Looper.getMainLooper()).idle();

        // The 40 typed earlier is dropped, and the fields return to -50 °F for the new
        // refrigerant. R410A reads separate _VAPOR and _LIQUID tables, while R22 reads a single
        // one.
        assertEquals("-50.0", text(R.id.txtSuctionSaturatedTemp));
        assertEquals(f2(row("R410A_VAPOR", -50, "PRESSURE_SEALEVEL_PSIG")), text(R.id.txtSuctionPressure));
        assertEquals(f2(row("R410A_LIQUID", -50, "PRESSURE_SEALEVEL_PSIG")), text(R.id.txtLiquidPressure));

        ((Spinner) activity.findViewById(R.id.cbRefrigerants)).setSelection(R22);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(f2(row("R22", -50, "PRESSURE_SEALEVEL_PSIG")), text(R.id.txtSuctionPressure));
    }

    @Test
    public void suctionPressureGivesSaturatedTemperature() {
        start(R22);
        float p40 = row("R22", 40, "PRESSURE_SEALEVEL_PSIG");
        float p41 = row("R22", 41, "PRESSURE_SEALEVEL_PSIG");

        enter(R.id.txtSuctionPressure, f2(p41));
        assertEquals("41.0", text(R.id.txtSuctionSaturatedTemp));
        // A vacuum is entered as negative inches of mercury; the lowest row is still in range.
        enter(R.id.txtSuctionPressure, f2(row("R22", -50, "PRESSURE_SEALEVEL_PSIG")));
        assertEquals("-50.0", text(R.id.txtSuctionSaturatedTemp));

        // The midpoint of the 40 °F and 41 °F pressures gives 40.5, so the screen interpolates
        // linearly between neighbouring rows and shows one decimal.
        enter(R.id.txtSuctionPressure, String.format(Locale.ENGLISH, "%.3f", (p40 + p41) / 2));
        assertEquals("40.5", text(R.id.txtSuctionSaturatedTemp));

        // -25 and 900 lie outside R22's table. Each raises the range dialog and clears only the
        // pressure field, so the saturated field keeps 40.5.
        enter(R.id.txtSuctionPressure, "-25");
        assertRejectedAsOutOfRange(R.id.txtSuctionPressure);
        assertEquals("40.5", text(R.id.txtSuctionSaturatedTemp));

        enter(R.id.txtSuctionPressure, "900");
        assertRejectedAsOutOfRange(R.id.txtSuctionPressure);
    }

    @Test
    public void saturatedSuctionTemperatureGivesPressure() {
        start(R22);
        float p40 = row("R22", 40, "PRESSURE_SEALEVEL_PSIG");
        float p41 = row("R22", 41, "PRESSURE_SEALEVEL_PSIG");

        enter(R.id.txtSuctionSaturatedTemp, "40");
        assertEquals(f2(p40), text(R.id.txtSuctionPressure));

        enter(R.id.txtSuctionSaturatedTemp, "40.5");
        // 40.5 °F is interpolated; the 0.006 tolerance covers the 0.005 of two-decimal rounding
        // plus float error.
        assertEquals((p40 + p41) / 2, number(R.id.txtSuctionPressure), 0.006f);

        // 151 °F lies outside the temperatures the screen accepts for R22.
        enter(R.id.txtSuctionSaturatedTemp, "151");
        assertRejectedAsOutOfRange(R.id.txtSuctionSaturatedTemp);
    }

    @Test
    public void liquidPressureGivesSaturatedTemperatureFromTheLiquidTable() {
        start(R407C);
        float p80 = row("R407C_LIQUID", 80, "PRESSURE_SEALEVEL_PSIG");
        float p81 = row("R407C_LIQUID", 81, "PRESSURE_SEALEVEL_PSIG");

        // R407C's liquid side reads R407C_LIQUID, and interpolation works the same way: the
        // midpoint of the 80 °F and 81 °F pressures gives 80.5.
        enter(R.id.txtLiquidPressure, f2(p80));
        assertEquals("80.0", text(R.id.txtLiquidSaturatedTemp));

        enter(R.id.txtLiquidPressure, String.format(Locale.ENGLISH, "%.3f", (p80 + p81) / 2));
        assertEquals("80.5", text(R.id.txtLiquidSaturatedTemp));

        // 1000 exceeds the liquid table's pressures and is rejected the same way as on the suction
        // side.
        enter(R.id.txtLiquidPressure, "1000");
        assertRejectedAsOutOfRange(R.id.txtLiquidPressure);
    }

    @Test
    public void liquidTemperatureGivesPressureFromTheLiquidTable() {
        start(R407C);
        float p80 = row("R407C_LIQUID", 80, "PRESSURE_SEALEVEL_PSIG");
        float p81 = row("R407C_LIQUID", 81, "PRESSURE_SEALEVEL_PSIG");

        // 81 is an exact row, so the pressure is that row's value to two decimals.
        enter(R.id.txtLiquidSaturatedTemp, "81");
        assertEquals(f2(p81), text(R.id.txtLiquidPressure));

        enter(R.id.txtLiquidSaturatedTemp, "80.5");
        assertEquals((p80 + p81) / 2, number(R.id.txtLiquidPressure), 0.006f);

        // -60 °F is below the lowest row, -50 °F, so it is rejected.
        enter(R.id.txtLiquidSaturatedTemp, "-60");
        assertRejectedAsOutOfRange(R.id.txtLiquidSaturatedTemp);

        // R290's rows at 68 and 69 °F lie on both sides of its liquid threshold, so 68.5 has no
        // pressure: Done and leaving the field show the pressure error and keep the old pressure.
        ((Spinner) activity.findViewById(R.id.cbRefrigerants)).setSelection(R290);
        shadowOf(Looper.getMainLooper()).idle();
        String pressure = text(R.id.txtLiquidPressure);
        enter(R.id.txtLiquidSaturatedTemp, "68.5");
        assertEquals(activity.getString(R.string.error_message_pressure), dialogMessage());
        assertEquals(pressure, text(R.id.txtLiquidPressure));
        EditText field = activity.findViewById(R.id.txtLiquidSaturatedTemp);
        field.setText("68.5");
        field.getOnFocusChangeListener().onFocusChange(field, false);
        assertEquals(activity.getString(R.string.error_message_pressure), dialogMessage());
        assertEquals(pressure, text(R.id.txtLiquidPressure));
    }

    @Test
    public void superheatIsLineMinusSaturatedTemperature() {
        start(R22);
        enter(R.id.txtSuctionSaturatedTemp, "40");

        // Superheat is line minus saturated temperature: 52.5 - 40 = 12.5 and 41 - 40 = 1.0. A
        // line temperature equal to saturation, 40, is already an error for superheat, unlike
        // subcooling below, and it blanks the result.
        enter(R.id.txtSuperheat, "52.5");
        assertEquals("12.5", text(R.id.txtSuperHeatResult));
        enter(R.id.txtSuperheat, "41");
        assertEquals("1.0", text(R.id.txtSuperHeatResult));

        enter(R.id.txtSuperheat, "40");
        assertEquals(activity.getString(R.string.error_message_superheat), dialogMessage());
        assertEquals("", text(R.id.txtSuperHeatResult));
    }

    @Test
    public void subcoolingIsSaturatedMinusLineTemperature() {
        start(R22);
        enter(R.id.txtLiquidSaturatedTemp, "100");

        // Subcooling is saturated minus line temperature: 100 - 90 = 10.0 and 100 - 100 = 0.0.
        // Only a line temperature above saturation, 100.5, raises the dialog.
        enter(R.id.txtSubcooling, "90");
        assertEquals("10.0", text(R.id.txtSubcoolingResult));
        enter(R.id.txtSubcooling, "100");
        assertEquals("0.0", text(R.id.txtSubcoolingResult));
        // The Enter key follows the same rule as Done: a line temperature equal to saturation is
        // no error.
        EditText line = activity.findViewById(R.id.txtSubcooling);
        line.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogMessage());
        assertEquals("0.0", text(R.id.txtSubcoolingResult));

        enter(R.id.txtSubcooling, "100.5");
        assertEquals(activity.getString(R.string.error_message_subcooling), dialogMessage());
        assertEquals("", text(R.id.txtSubcoolingResult));
    }

    /**
     * commit writes synchronously, so ptpro reads these values in onCreate; this must be called
     * before start. The pressure unit is stored by name, as KPA or BARG.
     */
    private static void setUnits(String pressureUnit, boolean fahrenheit, boolean seaLevel) {
        RuntimeEnvironment.getApplication().getSharedPreferences(constants.USER_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(constants.SHARED_PREFERENCES_PRESSURE_UNIT, pressureUnit)
                .putBoolean(constants.SHARED_PREFERENCES_IS_TEMP_FAHRENHEIT, fahrenheit)
                .putBoolean(constants.SHARED_PREFERENCES_IS_ALTITUDE_SEA, seaLevel)
                .commit();
    }

    @Test
    public void kpaCelsiusAndHighAltitudeFromThePreferences() {
        setUnits("KPA", false, false);
        start(R22);

        assertEquals("Suction Pressure (kPA)", text(R.id.lblSuctionPressure));
        assertEquals("Saturated Temp (\u00b0C)", text(R.id.lblSuctionSaturatedTemp));
        assertEquals("Subcooling (\u00b0C)", text(R.id.tvSubcooling));
        // -50 °F shown in Celsius is (-50 - 32) × 5/9 = -45.56, rounded to -45.6; the pressure
        // comes from the high-altitude KPA column.
        assertEquals("-45.6", text(R.id.txtSuctionSaturatedTemp));
        assertEquals(f2(row("R22", -50, "PRESSURE_ABOVESEALEVEL_KPA")), text(R.id.txtSuctionPressure));

        enter(R.id.txtSuctionSaturatedTemp, "4.4");
        assertEquals(f2(row("R22", 40, "PRESSURE_ABOVESEALEVEL_KPA")), text(R.id.txtSuctionPressure));
        // Between two rows the Celsius input is interpolated in Fahrenheit: 4.7 °C is 40.46 °F.
        float p40 = row("R22", 40, "PRESSURE_ABOVESEALEVEL_PSIG");
        float p41 = row("R22", 41, "PRESSURE_ABOVESEALEVEL_PSIG");
        enter(R.id.txtSuctionSaturatedTemp, "4.7");
        // The expected kPa is the interpolated high-altitude PSIG value times 6.89476 kPa per psi,
        // with 0.05 of slack for rounding.
        assertEquals((p40 + 0.46f * (p41 - p40)) * 6.89476f, number(R.id.txtSuctionPressure), 0.05f);
    }

    @Test
    public void bargAtSeaLevel() {
        setUnits("BARG", true, true);
        start(R22);

        assertEquals("Liquid Pressure (BARG)", text(R.id.lblLiquidPressure));
        // At sea level in BARG, the BARG column maps back to 40.0 °F. Going the other way, the
        // pressure at 100 °F is the PSIG column divided by 14.5 psi per bar.
        enter(R.id.txtSuctionPressure, f2(row("R22", 40, "PRESSURE_SEALEVEL_BARG")));
        assertEquals("40.0", text(R.id.txtSuctionSaturatedTemp));
        enter(R.id.txtSuctionSaturatedTemp, "100");
        assertEquals(row("R22", 100, "PRESSURE_SEALEVEL_PSIG") / 14.5f, number(R.id.txtSuctionPressure), 0.006f);
    }

    @Test
    public void menuOpensSettingsAndTheBarButtonOpensLinks() {
        start(0);

        // clickMenuItem runs the options-menu handler for btnSettings; the links button is an
        // ordinary view click.
        shadowOf(activity).clickMenuItem(R.id.btnSettings);
        assertEquals(settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnAssociatedLinks).performClick();
        assertEquals(associatedlinks.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sessionValuesAreSavedOnPauseAndClearedOnDestroy() {
        start(R22);
        enter(R.id.txtSuctionSaturatedTemp, "40");
        enter(R.id.txtSuperheat, "50");
        SharedPreferences preferences = activity.getSharedPreferences(constants.USER_PREFERENCES, Context.MODE_PRIVATE);

        // Pausing saves the refrigerant name and each field's text as strings: the pressure as
        // shown, to two decimals, and the superheat exactly as typed, "50" rather than "50.0".
        controller.pause();
        assertEquals("R22", preferences.getString(constants.LAST_SELECTED_REFRIGERANT, null));
        assertEquals(f2(row("R22", 40, "PRESSURE_SEALEVEL_PSIG")), preferences.getString(constants.LAST_SUCTION_PRESSURE, null));
        assertEquals("40.0", preferences.getString(constants.LAST_SUCTION_SATURATED, null));
        assertEquals("50", preferences.getString(constants.LAST_SUPERHEAT_VALUE, null));

        // Destroy overwrites these keys with empty strings rather than removing them, so getString
        // returns "" and not its null default.
        controller.stop().destroy();
        assertEquals("", preferences.getString(constants.LAST_SELECTED_REFRIGERANT, null));
        assertEquals("", preferences.getString(constants.LAST_SUCTION_PRESSURE, null));
        assertEquals("", preferences.getString(constants.LAST_SUPERHEAT_VALUE, null));
    }
}
