/*
 * Settings screen that keeps the user's altitude, temperature and pressure-unit choices in a
 * private SharedPreferences file and shows a searchable, expandable list of refrigerants. onCreate
 * opens the preferences first, then builds the app bar, the pressure spinner and the refrigerant
 * list, and then restores the radio buttons from the saved booleans. Each later choice is written
 * back at once with apply(): the radio handler writes a boolean, and the spinner listener writes
 * the unit's display text. A search action on the filter field rebuilds the list through
 * initRefrigerantList, which runs one database lookup per refrigerant name.
 */
package com.meldarex.ptpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class settings extends AppCompatActivity {

    private Toolbar toolbar;
    ExpandableListView expListView;
    RefrigerantListAdapter adapter;
    SharedPreferences myPreferences;
    /**
     * Shared by onRadioAltitudeChecked and the spinner listener, which each assign a fresh editor
     * before writing.
     */
    SharedPreferences.Editor myPrefEditor;
    AppCompatRadioButton optHighAltitude,optSeaAltitude,optFahrenheit,optCelsius;
    /**
     * Read once in onCreate to restore the radio buttons, and not updated when a button is clicked
     * later.
     */
    Boolean isSeaAltitude, isFahrenheit;
    ArrayList<String> refrigerantList;
    EditText filterRefrigerant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Must run before initPressureDropdown and initRefrigerantList, because both read
        // myPreferences.
        myPreferences = getSharedPreferences(constants.USER_PREFERENCES, Context.MODE_PRIVATE);

        initAppBar();
        initPressureDropdown();
        // Starts with an empty search term; the search action on the filter field calls this again
        // with the typed text.
        initRefrigerantList("");

        expListView = findViewById(R.id.listRefrigerant);
        optHighAltitude=findViewById(R.id.optHighAltitude);
        optSeaAltitude=findViewById(R.id.optSeaAltitude);
        optFahrenheit=findViewById(R.id.optFahrenheit);
        optCelsius=findViewById(R.id.optCelsius);

        TextView lblSetAltitude = findViewById(R.id.lblSetAltitude);

        lblSetAltitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(settings.this);

                alertDialog.setTitle("Altitude Information");
                alertDialog.setMessage("High Altitude > 5,000 Feet");
                alertDialog.setPositiveButton("OK", null);

                alertDialog.create().show();
            }
        });

        // Both default to true, so on first launch sea level and Fahrenheit are shown as selected.
        isSeaAltitude = myPreferences.getBoolean(constants.SHARED_PREFERENCES_IS_ALTITUDE_SEA, true);
        isFahrenheit = myPreferences.getBoolean(constants.SHARED_PREFERENCES_IS_TEMP_FAHRENHEIT, true);

        // The selected option gets white text and the other black text, the same scheme that
        // onRadioAltitudeChecked applies on later clicks.
        if (isSeaAltitude){
            optSeaAltitude.setChecked(true);
            optSeaAltitude.setTextColor(Color.WHITE);
            optHighAltitude.setChecked(false);
            optHighAltitude.setTextColor(Color.BLACK);
        }
        else{
            optHighAltitude.setChecked(true);
            optHighAltitude.setTextColor(Color.WHITE);
            optSeaAltitude.setChecked(false);
            optSeaAltitude.setTextColor(Color.BLACK);
        }

        if (isFahrenheit){
            optFahrenheit.setChecked(true);
            optFahrenheit.setTextColor(Color.WHITE);
            optCelsius.setChecked(false);
            optCelsius.setTextColor(Color.BLACK);
        }
        else{
            optCelsius.setChecked(true);
            optCelsius.setTextColor(Color.WHITE);
            optFahrenheit.setChecked(false);
            optFahrenheit.setTextColor(Color.BLACK);
        }

        filterRefrigerant = findViewById(R.id.filterRefrigerant);

        filterRefrigerant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for any other
                // action leaves it to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initRefrigerantList(v.getText().toString());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard after the search so the rebuilt list is visible.
                    imm.hideSoftInputFromWindow(filterRefrigerant.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * One handler for all four radio buttons, told apart by view id: each case writes one boolean
     * and recolors the pair's text. It does not call setChecked. An id outside the four cases gets
     * an editor but writes nothing.
     */
    public void onRadioAltitudeChecked(View view) {
        myPrefEditor = myPreferences.edit();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.optHighAltitude:
                myPrefEditor.putBoolean(constants.SHARED_PREFERENCES_IS_ALTITUDE_SEA, false);
                myPrefEditor.apply();
                optHighAltitude.setTextColor(Color.WHITE);
                optSeaAltitude.setTextColor(Color.BLACK);
                break;
            case R.id.optSeaAltitude:
                myPrefEditor.putBoolean(constants.SHARED_PREFERENCES_IS_ALTITUDE_SEA, true);
                myPrefEditor.apply();
                optSeaAltitude.setTextColor(Color.WHITE);
                optHighAltitude.setTextColor(Color.BLACK);
                break;
            case R.id.optFahrenheit:
                myPrefEditor.putBoolean(constants.SHARED_PREFERENCES_IS_TEMP_FAHRENHEIT, true);
                myPrefEditor.apply();
                optFahrenheit.setTextColor(Color.WHITE);
                optCelsius.setTextColor(Color.BLACK);
                break;
            case R.id.optCelsius:
                myPrefEditor.putBoolean(constants.SHARED_PREFERENCES_IS_TEMP_FAHRENHEIT, false);
                myPrefEditor.apply();
                optCelsius.setTextColor(Color.WHITE);
                optFahrenheit.setTextColor(Color.BLACK);
                break;
        }
    }

    public void setFavoriteRefrigerants(View view){

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow enabled in initAppBar arrives here as android.R.id.home and starts
                // the ptpro activity with request code 1.
                startActivityForResult (new Intent(this, ptpro.class), 1);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Drop Down lists
    private void initPressureDropdown() {
        // Create the adapter for the Pressure Units Spinner
        final Spinner cbPressureManagement = findViewById(R.id.cbSetPressureMeasurement);

        // Entries come from the pUnits string array, so a saved unit can only be restored if its
        // text matches one of these entries exactly.
        ArrayAdapter<CharSequence> pressureUnitAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner, getResources().getStringArray(R.array.pUnits));

        pressureUnitAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);

        // Apply the adapter to the spinner
        cbPressureManagement.setAdapter(pressureUnitAdapter);

        myPrefEditor = myPreferences.edit();

        // Defaults to "PSIG"; the saved text is looked up in the adapter to find the spinner
        // position to select.
        String savedPressureUnit = myPreferences.getString(constants.SHARED_PREFERENCES_PRESSURE_UNIT, "PSIG");
        // Restore the saved selection on the spinner
        if (savedPressureUnit != null) {
            int spinnerPosition = pressureUnitAdapter.getPosition(savedPressureUnit);
            cbPressureManagement.setSelection(spinnerPosition);
        }

        // Spinners usually report their initial selection through this listener as well, which
        // writes the restored value back unchanged.
        cbPressureManagement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { // Save the selected pressure unit
                // Stores the display text of the selected entry, not its position, which is why
                // the restore step above looks it up by text.
                myPrefEditor.putString(constants.SHARED_PREFERENCES_PRESSURE_UNIT, cbPressureManagement.getSelectedItem().toString());
                myPrefEditor.apply();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    public void initRefrigerantList(String refrigerantSearchName){
        ExpandableListView refrigerantListView = findViewById(R.id.listRefrigerant);

        // A LinkedHashMap keeps the refrigerants in the order the database returns them; a
        // repeated name would replace its earlier child list but keep its first position.
        LinkedHashMap<String, List<String>> listDataChild = new LinkedHashMap<String, List<String>>();

        DatabaseHelper myDatabaseHelper = new DatabaseHelper(this);
        // Called before any query on every rebuild, so each search also runs createDB.
        myDatabaseHelper.createDB();
        Cursor mCursor;

        // Hyphens are removed before the lookup, so a search for "R-22" is passed on as "R22".
        if (refrigerantSearchName.contains("-")){
            refrigerantSearchName = refrigerantSearchName.replace("-","");
        }
        refrigerantList = myDatabaseHelper.getRefrigerantList(myPreferences, refrigerantSearchName);

        for (int i = 0; i < refrigerantList.size(); i++){
            ArrayList <String>refrigerantInfo = new ArrayList<>();
            // One cursor per refrigerant name; its columns are read at the cursor's current
            // position without moving it first.
            mCursor = myDatabaseHelper.getCursorRefrigerantInformation(refrigerantList.get(i));

            if (mCursor != null){
                // Columns 1, 2 and 3 of the cursor become the class, safety group and GWP child
                // rows. When the cursor is null, the refrigerant is still added below, with an
                // empty child list.
                refrigerantInfo.add(0, "Class : " + mCursor.getString(1));
                refrigerantInfo.add(1, "Safety Group : " + mCursor.getString(2));
                refrigerantInfo.add(2, "GWP : " + mCursor.getString(3));
                // Each cursor is closed in the same pass, so none stay open across the loop.
                mCursor.close();
            }

            listDataChild.put(refrigerantList.get(i), refrigerantInfo);
        }

        // Each call makes a new adapter and replaces the previous one, so the list shows only the
        // latest search.
        adapter = new RefrigerantListAdapter(listDataChild, this);
        refrigerantListView.setAdapter(adapter);
    }

    private void initAppBar() {
        toolbar = findViewById(R.id.BackToolBar);
        // Must come before getSupportActionBar, which returns the bar that is set here.
        setSupportActionBar(toolbar);
        // Set custom title
        getSupportActionBar().setTitle("");

        // Get the ActionBar here to configure the way it behaves.
        final ActionBar ab = getSupportActionBar();
        // The up arrow shown here is handled in onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true); //show back button

        TextView txtAppbarTitle = findViewById(R.id.txtAppBarTitle);
        // The action bar's own title is set to empty above, so the heading is shown in this
        // TextView instead.
        txtAppbarTitle.setText("SETTINGS");
    }

}
