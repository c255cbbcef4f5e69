/*
 * Converts between saturation pressure and saturation temperature for the refrigerant picked in a
 * spinner, reading tables through DatabaseHelper, and derives superheat and subcooling from typed
 * line temperatures. onCreate binds the views, opens the database, fills the spinner, loads the
 * unit and altitude preferences, builds one Refrigerant per spinner item with its table limits,
 * then attaches listeners to every input. Each pressure or saturated-temperature field, on focus
 * loss, on the Done action or on Enter release, parses its text and range-checks it. It then finds
 * the partner value by exact row or by linear interpolation between bracketing rows, rewrites both
 * fields and recomputes a result. All of this runs on shared fields (currentRefrigerantIndex,
 * isFahrenheit, pressure_unit, isSeaAltitude), and field texts are saved to preferences on pause
 * and blanked on destroy.
 */
package com.meldarex.ptpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds every view, unit flag and loaded refrigerant in fields, so the anonymous listeners and
 * helper methods all read and write one shared state instead of passing values.
 */
public class ptpro extends AppCompatActivity
{

  public final static String TAG = "Emerson PT-PRO";

  /**
   * Its item positions line up with indices into refrigerants, because setDefaultValues builds
   * refrigerants[i] from spinner item i.
   */
  Spinner cbRefrigerants;
  Spinner cbPressureUnit;

  private AppCompatRadioButton rdFahrenheit;
  private AppCompatRadioButton rdCelsius;
  private AppCompatRadioButton rdSeaAltitude;
  private AppCompatRadioButton rdHighAltitude;
  /**
   * Pressure fields and saturated-temperature fields form two pairs, suction and liquid; editing
   * either member of a pair makes the listeners rewrite the other.
   */
  private EditText etSuctionPressure;
  private EditText etLiquidPressure;
  private EditText etSuctionSaturatedTemp;
  private EditText etLiquidSaturatedTemp;
  /**
   * Holds the measured suction line temperature: computeSuperheat subtracts the saturated suction
   * temperature from this field's value.
   */
  private EditText etSuperheat;
  /**
   * Holds the measured liquid line temperature: computeSubcooling subtracts this field's value
   * from the saturated liquid temperature.
   */
  private EditText etSubcooling;
  /**
   * Written by setPressureUnitLabelGivenPressure; setLabels looks up the same view into a local
   * variable of the same name instead.
   */
  private TextView lblSuctionPressure;
  private TextView lblSuctionSaturatedTemp;
  private Display display;

  /**
   * A field gaining focus switches its own arrow to the green drawable and its partner's arrow to
   * the plain one, showing which side drives the conversion.
   */
  private ImageView arrowSuctionPressure;
  private ImageView arrowSuctionSaturatedTemp;
  private ImageView arrowLiquidPressure;
  private ImageView arrowLiquidSaturatedTemp;
  private ImageView arrowSuperheat;
  private ImageView arrowSubcooling;

  /**
   * Result views are cleared by computeSuperheat and computeSubcooling before each calculation and
   * are written only when the inputs pass their checks.
   */
  private TextView etSuperheatResult;
  private TextView etSubcoolingResult;
  private TextView tvSeaLevel;
  private TextView tvPressureUnit;
  private ImageView ivLogo;
  private ImageButton ibtnInfo;

  private Toolbar toolbar;

  private int scroll;
  private int width;
  /**
   * Created and told to createDB in onCreate before the refrigerant list is read, and closed in
   * onDestroy; every table lookup and limit query goes through it.
   */
  private DatabaseHelper dbHelper;
  /**
   * Written only by addRefrigerant and kept between its calls; both start null, so refrigerants
   * built before any non-null info cursor get null table names.
   */
  private String tblVapor;
  private String tblLiquid;
  private int position;

  /**
   * "PSIG", "BARG" or "KPA".
   */
  private String pressureUnitName;

  /**
   * Loaded from preferences in onCreate; setDefaultValues sets isCelsius to its negation, and
   * every lookup and range check picks the Fahrenheit or Celsius limits from isFahrenheit.
   */
  private Boolean isFahrenheit;
  private Boolean isCelsius;

  /**
   * Chooses between the sea-level and above-sea-level pressure columns in every query and selects
   * the threshold set in isPressureInPsigLiquid.
   */
  private Boolean isSeaAltitude;
  private Boolean isHighAltitude;

  /**
   * Set by setPressureUnitLabelGivenPressure to whether the pressure it labels is negative.
   */
  private boolean isVacuum;
  private boolean isSeaLevel;

  /**
   * Sized in initRefrigerants to the spinner's item count and filled in setDefaultValues; entries
   * stay null until then, so no lookup may run before setDefaultValues.
   */
  private Refrigerant[] refrigerants;
  private SharedPreferences sharedPreferences;
  /**
   * Created only by setCurrentSessionValues, which onPause calls, and reused by onDestroy to blank
   * the saved session keys.
   */
  private SharedPreferences.Editor sharedPreferencesEditor;


  String currentRefrigerantDisplayName;
  /**
   * initRefrigerants sets it to the spinner's selection and the item-selected listener updates it;
   * every range check and lookup indexes refrigerants with it.
   */
  private int currentRefrigerantIndex = 0;
  private EditText superheat;
  /**
   * Set by the pressure and temperature listeners and cleared together in
   * setCurrentRefrigerantValues when a refrigerant's defaults are loaded.
   */
  private boolean pressureChanged = false;
  private boolean temperatureChanged = false;

  /**
   * Upper-cased preference value, PSIG by default; passed to the DatabaseHelper pressure queries
   * and read by setLabels, while pressureUnitName, copied from it in setDefaultValues, drives the
   * unit conversions.
   */
  String pressure_unit ;

  /**
   * Records which side of a pair was edited last: true after a pressure edit, false after a
   * saturated-temperature edit.
   */
  private boolean isFromPressure = true;

  /**
   * The setup order matters: setDefaultValues needs dbHelper, the refrigerants array sized by
   * initRefrigerants and the unit preferences, so those steps must come first. The listeners are
   * attached last, after the fields already hold default values.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features have to be requested before setContentView installs the content.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_ptpro);

    initLayout();
    initAppBar();

    dbHelper = new DatabaseHelper(this);
    // The database is prepared here because initRefrigerants, on the next lines, reads the
    // refrigerant list from it.
    dbHelper.createDB();

    sharedPreferences = getSharedPreferences(constants.USER_PREFERENCES, Context.MODE_PRIVATE);
    initRefrigerants();

    // Defaults when nothing is stored: PSIG pressure, sea-level altitude and Fahrenheit. These are
    // read before setDefaultValues, which formats and converts with them.
    pressure_unit = sharedPreferences.getString(constants.SHARED_PREFERENCES_PRESSURE_UNIT, "PSIG").toUpperCase();
    isSeaAltitude = sharedPreferences.getBoolean(constants.SHARED_PREFERENCES_IS_ALTITUDE_SEA, true);
    isFahrenheit = sharedPreferences.getBoolean(constants.SHARED_PREFERENCES_IS_TEMP_FAHRENHEIT, true);

    setDefaultValues();
    // Rewrites the fields with fixed decimals, replacing the String.valueOf pressure text that
    // setDefaultValues wrote, so a pressure shows as 68.50 and not 68.5.
    setCurrentRefrigerantValues();


    // Any default language other than Chinese is replaced by English, which changes the
    // default-locale String.format calls used for the fields; parseReplace accepts a comma
    // separator either way.
    if (!Locale.getDefault().getLanguage().equals("zh"))
      Locale.setDefault(new Locale("en"));

    // Tapping clears the field so a fresh value can be typed; the focus listener also clears it
    // when focus arrives.
    etSuctionPressure.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        etSuctionPressure.setText("");
      }
    });

    // Losing focus runs the full pressure-to-temperature path: parse, range check, vapor-table
    // lookup, rewrite of both fields, hiding the keyboard, superheat update and a session save.
    etSuctionPressure.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus)
      {
        if (hasFocus)
        {
          arrowSuctionPressure.setImageResource(R.drawable.ic_arrow_right_green);
          arrowSuctionSaturatedTemp.setImageResource(R.drawable.ic_arrow_left);
          etSuctionPressure.setText("");
        }
        else
          {
          arrowSuctionPressure.setImageResource(R.drawable.ic_arrow_right);
          arrowSuctionSaturatedTemp.setImageResource(R.drawable.ic_arrow_left);

          pressureChanged = true;
          isFromPressure = true;

          // Stays 0 when parsing fails, for example on an empty field, and 0 is then range-checked
          // like a typed value.
          float pressure = 0;
          float temperature;

          String vaporTable = getCurrentRefrigerantVaporTable();

          try
          {
            pressure = parseReplace(etSuctionPressure.getText().toString());
          }
          catch (NumberFormatException nfe)
          {
            nfe.printStackTrace();
          }

          // checkPressureIsWithinRange has already shown the range dialog when it returns the 9999
          // sentinel, so this branch only blanks the field and stops.
          pressure = checkPressureIsWithinRange(pressure);
          if (pressure == 9999)
          {
            etSuctionPressure.setText("");
            return;
          }

          // The result is range-checked against the refrigerant's vapor temperature limits, so a
          // looked-up temperature outside them brings up the range dialog.
          temperature = getTemperatureGivenPressure(pressure, vaporTable);

          temperature = checkTemperatureIsWithinRange(temperature);

          // The temperature is shown with one decimal and the pressure with two, so a typed 68
          // becomes 68.00.
          etSuctionSaturatedTemp.setText(String.format("%.01f", temperature));
          etSuctionPressure.setText(String.format("%.02f", pressure));

          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(etSuctionPressure.getWindowToken(), 0);
          computeSuperheat();
          setCurrentSessionValues();
        }
      }
    });

    // Same steps as on focus loss, but reached from the keyboard's Done action; returning false
    // lets the default editor action handling still run.
    etSuctionPressure.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {

          pressureChanged = true;
          isFromPressure = true;

          float pressure = 0;
          float temperature;

          String vaporTable = getCurrentRefrigerantVaporTable();

          try
          {
            pressure = parseReplace(etSuctionPressure.getText().toString());
          }
          catch (NumberFormatException nfe)
          {
            nfe.printStackTrace();
          }

          pressure = checkPressureIsWithinRange(pressure);
          if (pressure == 9999)
          {
            etSuctionPressure.setText("");
          }
          else
          {
            temperature = getTemperatureGivenPressure(pressure, vaporTable);

            temperature = checkTemperatureIsWithinRange(temperature);

            etSuctionSaturatedTemp.setText(String.format("%.01f", temperature));
            etSuctionPressure.setText(String.format("%.02f", pressure));

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSuctionPressure.getWindowToken(), 0);
            computeSuperheat();
            setCurrentSessionValues();
          }
        }

        return false;
      }
    });

    // Runs for every key event and sets the flags on each, but converts only on release of the
    // Enter key, meaning any action other than ACTION_DOWN. Returning false leaves each key to
    // normal handling, so typed characters still reach the field.
    etSuctionPressure.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        pressureChanged = true;
        isFromPressure = true;

        if (!(event.getAction() == KeyEvent.ACTION_DOWN))
        {
          if (keyCode == KeyEvent.KEYCODE_ENTER)
          {
            float pressure = 0;
            float temperature;

            String vaporTable = getCurrentRefrigerantVaporTable();

            try
            {
              pressure = parseReplace(etSuctionPressure.getText().toString());
            }
            catch (NumberFormatException nfe)
            {
              nfe.printStackTrace();
            }

            pressure = checkPressureIsWithinRange(pressure);

            if (pressure == 9999)
            {
              etSuctionPressure.setText("");
            }
            else
            {
              temperature = getTemperatureGivenPressure(pressure, vaporTable);

              temperature = checkTemperatureIsWithinRange(temperature);

              etSuctionSaturatedTemp.setText(String.format("%.01f", temperature));
              etSuctionPressure.setText(String.format("%.02f", pressure));

              InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(etSuctionSaturatedTemp.getWindowToken(), 0);
              computeSuperheat();
              setCurrentSessionValues();

            }
          }
        }
        return false;
      }
    });


    etSuctionSaturatedTemp.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        etSuctionSaturatedTemp.setText("");
      }
    });
    // Reverse path: the typed temperature is checked against the vapor limits, rewritten with one
    // decimal, and turned into a pressure by getPressureGivenTemperature. Unlike the pressure
    // side, no session save happens here; onPause saves later.
    etSuctionSaturatedTemp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus)
      {
        if (hasFocus)
        {
          arrowSuctionPressure.setImageResource(R.drawable.ic_arrow_right);
          arrowSuctionSaturatedTemp.setImageResource(R.drawable.ic_arrow_left_green);
          etSuctionSaturatedTemp.setText("");
        }
        else
          {
          arrowSuctionPressure.setImageResource(R.drawable.ic_arrow_right);
          arrowSuctionSaturatedTemp.setImageResource(R.drawable.ic_arrow_left);

          temperatureChanged = true;
          isFromPressure = false;

          float pressure;
          float temperature = 0;

          try
          {
            temperature = parseReplace(etSuctionSaturatedTemp.getText().toString());
          }
          catch (NumberFormatException nfe)
          {
            nfe.printStackTrace();
          }

          // A 9999 result means the range dialog has already been shown, so the field is blanked
          // and the pressure field keeps its old text.
          temperature = checkTemperatureIsWithinRange(temperature);
          if (temperature == 9999)
          {
            etSuctionSaturatedTemp.setText("");
            return;
          }

          etSuctionSaturatedTemp.setText(String.format("%.01f", temperature));

          pressure = getPressureGivenTemperature(temperature, refrigerants[currentRefrigerantIndex]);
          // PRESSURE_OUT_OF_BOUNDS means the temperature lies outside the table rows. An error
          // dialog is shown and the pressure field keeps its old text.
          if (pressure == constants.PRESSURE_OUT_OF_BOUNDS)
          {
            displayErrorMessage(R.string.error_message_pressure);
            return;
          }

          // The limit pressures come from the limit temperatures through the same lookup, so a
          // pressure derived from an in-range temperature normally lies between them.
          pressure = checkPressureIsWithinRange(pressure);

          etSuctionPressure.setText(String.format("%.02f", pressure));

          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(etSuctionSaturatedTemp.getWindowToken(), 0);
          computeSuperheat();
        }
      }
    });

    // The flags are set for any editor action, but the conversion runs only for Done.
    etSuctionSaturatedTemp.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        temperatureChanged = true;
        isFromPressure = false;

        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
          float pressure;
          float temperature = 0;

          try
          {
            temperature = parseReplace(etSuctionSaturatedTemp.getText().toString());
          }
          catch (NumberFormatException nfe)
          {
            nfe.printStackTrace();
          }

          temperature = checkTemperatureIsWithinRange(temperature);
          if (temperature == 9999)
          {
            etSuctionSaturatedTemp.setText("");
          }
          else
          {
            etSuctionSaturatedTemp.setText(String.format("%.01f", temperature));

            pressure = getPressureGivenTemperature(temperature, refrigerants[currentRefrigerantIndex]);
            if (pressure == constants.PRESSURE_OUT_OF_BOUNDS)
            {
              displayErrorMessage(R.string.error_message_pressure);
            }
            else
            {
              pressure = checkPressureIsWithinRange(pressure);

              etSuctionPressure.setText(String.format("%.02f", pressure));

              InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(etSuctionSaturatedTemp.getWindowToken(), 0);
              computeSuperheat();
            }
          }
        }

        return false;
      }
    });

    // Key listener for the saturated suction temperature; the conversion runs on Enter release,
    // and the flags change on every key event.
    etSuctionSaturatedTemp.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        temperatureChanged = true;
        isFromPressure = false;

        if (!(event.getAction() == KeyEvent.ACTION_DOWN))
        {
          if (keyCode == KeyEvent.KEYCODE_ENTER)
          {
            float pressure;
            float temperature = 0;

            try
            {
              temperature = parseReplace(etSuctionSaturatedTemp.getText().toString());
            }
            catch (NumberFormatException nfe)
            {
              nfe.printStackTrace();
            }

            temperature = checkTemperatureIsWithinRange(temperature);
            if (temperature == 9999)
            {
              etSuctionSaturatedTemp.setText("");
            }
            else
            {
              etSuctionSaturatedTemp.setText(String.format("%.01f", temperature));

              pressure = getPressureGivenTemperature(temperature, refrigerants[currentRefrigerantIndex]);
              if (pressure == constants.PRESSURE_OUT_OF_BOUNDS)
              {
                displayErrorMessage(R.string.error_message_pressure);
              }
              else
              {
                pressure = checkPressureIsWithinRange(pressure);

                etSuctionPressure.setText(String.format("%.02f", pressure));

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSuctionSaturatedTemp.getWindowToken(), 0);
                computeSuperheat();
              }
            }
          }
        }
        return false;
      }
    });



    // The liquid pair repeats the suction pair's flow against the liquid table and liquid
    // temperature limits, ending with computeSubcooling; no session save is made on this side.
    etLiquidPressure.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        etLiquidPressure.setText("");
      }
    });

    // Losing focus parses the liquid pressure, checks it against pressures derived from the liquid
    // limits, looks up the liquid table and rewrites both liquid fields.
    etLiquidPressure.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus)
      {
        if (hasFocus)
        {
          arrowLiquidPressure.setImageResource(R.drawable.ic_arrow_right_green);
          arrowLiquidSaturatedTemp.setImageResource(R.drawable.ic_arrow_left);
          etLiquidPressure.setText("");
        }
        else {
          arrowLiquidPressure.setImageResource(R.drawable.ic_arrow_right);
          arrowLiquidSaturatedTemp.setImageResource(R.drawable.ic_arrow_left);

          pressureChanged = true;
          isFromPressure = true;

          float pressure = 0;
          float temperature;

          String liquidTable = getCurrentRefrigerantLiquidTable();

          try
          {
            pressure = parseReplace(etLiquidPressure.getText().toString());
          }
          catch (NumberFormatException nfe)
          {
            nfe.printStackTrace();
          }

          // Returns 9999 after the range dialog when the pressure falls outside the liquid limits.
          pressure = checkPressureIsWithinRangeLiquid(pressure);

          if (pressure == 9999)
          {
            etLiquidPressure.setText("");
            return;
          }

          // The table name comes from the current refrigerant and may be null for a refrigerant
          // without a liquid table; the field is still editable unless setInputState has disabled
          // it.
          temperature = getTemperatureGivenPressure(pressure, liquidTable);

          temperature = checkTemperatureIsWithinRangeLiquid(temperature);

          etLiquidSaturatedTemp.setText(String.format("%.01f", temperature));
          etLiquidPressure.setText(String.format("%.02f", pressure));

          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(etLiquidPressure.getWindowToken(), 0);
          computeSubcooling();
        }
      }
    });
    // Done-action variant of the liquid pressure conversion; it returns false so default editor
    // handling continues.
    etLiquidPressure.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
          pressureChanged = true;
          isFromPressure = true;

          float pressure = 0;
          float temperature;

          String liquidTable = getCurrentRefrigerantLiquidTable();

          try
          {
            pressure = parseReplace(etLiquidPressure.getText().toString());
          }
          catch (NumberFormatException nfe)
          {
            nfe.printStackTrace();
          }

          pressure = checkPressureIsWithinRangeLiquid(pressure);

          if (pressure == 9999)
          {
            etLiquidPressure.setText("");
          }
          else
          {
            temperature = getTemperatureGivenPressure(pressure, liquidTable);

            temperature = checkTemperatureIsWithinRangeLiquid(temperature);

            etLiquidSaturatedTemp.setText(String.format("%.01f", temperature));
            etLiquidPressure.setText(String.format("%.02f", pressure));

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etLiquidPressure.getWindowToken(), 0);
            computeSubcooling();
          }
        }
        return false;
      }
    });

    // Key variant of the liquid pressure conversion, run only on Enter release.
    etLiquidPressure.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        pressureChanged = true;
        isFromPressure = true;

        if (!(event.getAction() == KeyEvent.ACTION_DOWN))
        {
          if (keyCode == KeyEvent.KEYCODE_ENTER)
          {
            float pressure = 0;
            float temperature;

            String liquidTable = getCurrentRefrigerantLiquidTable();

            try
            {
              pressure = parseReplace(etLiquidPressure.getText().toString());
            }
            catch (NumberFormatException nfe)
            {
              nfe.printStackTrace();
            }

            pressure = checkPressureIsWithinRangeLiquid(pressure);
            if (pressure == 9999)
            {
              etLiquidPressure.setText("");
            }
            else
            {
              temperature = getTemperatureGivenPressure(pressure, liquidTable);

              temperature = checkTemperatureIsWithinRangeLiquid(temperature);

              etLiquidSaturatedTemp.setText(String.format("%.01f", temperature));
              etLiquidPressure.setText(String.format("%.02f", pressure));

              InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(etLiquidPressure.getWindowToken(), 0);
              computeSubcooling();
            }
          }
        }
        return false;
      }
    });


    etLiquidSaturatedTemp.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        etLiquidSaturatedTemp.setText("");
      }
    });
    // Losing focus turns the typed saturated liquid temperature into a pressure through
    // getPressureGivenTemperatureLiquid, after checking it against the liquid limits.
    etLiquidSaturatedTemp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus)
      {
        if (hasFocus)
        {
          arrowLiquidPressure.setImageResource(R.drawable.ic_arrow_right);
          arrowLiquidSaturatedTemp.setImageResource(R.drawable.ic_arrow_left_green);
          etLiquidSaturatedTemp.setText("");
        }
        else
        {
          arrowLiquidPressure.setImageResource(R.drawable.ic_arrow_right);
          arrowLiquidSaturatedTemp.setImageResource(R.drawable.ic_arrow_left);

          temperatureChanged = true;
          isFromPressure = false;

          float pressure;
          float temperature = 0;

          try
          {
            temperature = parseReplace(etLiquidSaturatedTemp.getText().toString());
          }
          catch (NumberFormatException nfe)
          {
            nfe.printStackTrace();
          }

          temperature = checkTemperatureIsWithinRangeLiquid(temperature);
          if (temperature == 9999)
          {
            etLiquidSaturatedTemp.setText("");
            return;
          }

          etLiquidSaturatedTemp.setText(String.format("%.01f", temperature));

          pressure = getPressureGivenTemperatureLiquid(temperature, refrigerants[currentRefrigerantIndex]);
          // Out-of-table temperatures show the pressure error and leave the liquid pressure field
          // unchanged.
          if (pressure == constants.PRESSURE_OUT_OF_BOUNDS)
          {
            displayErrorMessage(R.string.error_message_pressure);
            return;
          }

          pressure = checkPressureIsWithinRangeLiquid(pressure);

          etLiquidPressure.setText(String.format("%.02f", pressure));

          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(etLiquidSaturatedTemp.getWindowToken(), 0);
          computeSubcooling();
        }
      }
    });
    // Done-action variant; after the pressure error dialog it returns false at once, skipping the
    // keyboard hide and the subcooling update.
    etLiquidSaturatedTemp.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        temperatureChanged = true;
        isFromPressure = false;

        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
          float pressure;
          float temperature = 0;

          try
          {
            temperature = parseReplace(etLiquidSaturatedTemp.getText().toString());
          }
          catch (NumberFormatException nfe)
          {
            nfe.printStackTrace();
          }

          temperature = checkTemperatureIsWithinRangeLiquid(temperature);
          if (temperature == 9999)
          {
            etLiquidSaturatedTemp.setText("");
          }
          else
          {
            etLiquidSaturatedTemp.setText(String.format("%.01f", temperature));

            pressure = getPressureGivenTemperatureLiquid(temperature, refrigerants[currentRefrigerantIndex]);
            if (pressure == constants.PRESSURE_OUT_OF_BOUNDS)
            {
              displayErrorMessage(R.string.error_message_pressure);
              return false;
            }
            pressure = checkPressureIsWithinRangeLiquid(pressure);

            etLiquidPressure.setText(String.format("%.02f", pressure));

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etLiquidSaturatedTemp.getWindowToken(), 0);
            computeSubcooling();
          }
        }
        return false;
      }
    });

    // Key variant of the saturated liquid conversion, run only on Enter release; the flags are set
    // for every key event.
    etLiquidSaturatedTemp.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        temperatureChanged = true;
        isFromPressure = false;

        if (!(event.getAction() == KeyEvent.ACTION_DOWN))
        {
          if (keyCode == KeyEvent.KEYCODE_ENTER)
          {
            float pressure;
            float temperature = 0;

            try
            {
              temperature = parseReplace(etLiquidSaturatedTemp.getText().toString());
            }
            catch (NumberFormatException nfe)
            {
              nfe.printStackTrace();
            }

            temperature = checkTemperatureIsWithinRangeLiquid(temperature);
            if (temperature == 9999)
            {
              etLiquidSaturatedTemp.setText("");
            }
            else
            {
              etLiquidSaturatedTemp.setText(String.format("%.01f", temperature));

              pressure = getPressureGivenTemperatureLiquid(temperature, refrigerants[currentRefrigerantIndex]);
              if (pressure == constants.PRESSURE_OUT_OF_BOUNDS)
              {
                displayErrorMessage(R.string.error_message_pressure);
              }
              else
              {
                pressure = checkPressureIsWithinRangeLiquid(pressure);

                etLiquidPressure.setText(String.format("%.02f", pressure));

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etLiquidSaturatedTemp.getWindowToken(), 0);

                computeSubcooling();
              }
            }
          }
        }

        return false;
      }
    });

    etSubcooling.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        etSubcooling.setText("");
      }
    });

    // The liquid line temperature must not exceed the saturated liquid temperature. With 95.0
    // saturated and 85 entered, computeSubcooling shows 10.0; with 100 entered the result is
    // cleared and the subcooling error shown.
    etSubcooling.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
          float sLT = 0;
          float subcooling = 0;
          try
          {
            // Both values are parsed in one try block, so a failure on the first leaves the second
            // at 0 as well.
            sLT = parseReplace(etLiquidSaturatedTemp.getText().toString());
            subcooling = parseReplace(etSubcooling.getText().toString());
          }
          catch (NumberFormatException nfe)
          {
            nfe.printStackTrace();
          }

          // An empty saturated field shows the pressure error rather than comparing against the 0
          // left by the failed parse.
          if (etLiquidSaturatedTemp.getText().toString().length() > 0)
          {
            if (sLT >= subcooling)
            {
              computeSubcooling();
            }
            else
            {
              etSubcoolingResult.setText("");
              displayErrorMessage(R.string.error_message_subcooling);
            }
          }
          else
          {
            displayErrorMessage(R.string.error_message_pressure);
          }
        }
        return false;
      }
    });
    // Key variant of the subcooling check, run only on Enter release.
    etSubcooling.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        if (!(event.getAction() == KeyEvent.ACTION_DOWN))
        {
          if (keyCode == KeyEvent.KEYCODE_ENTER)
          {

            float sLT = 0;
            float subcooling = 0;
            try
            {
              sLT = parseReplace(etLiquidSaturatedTemp.getText().toString());
              subcooling = parseReplace(etSubcooling.getText().toString());
            }
            catch (NumberFormatException nfe)
            {
              nfe.printStackTrace();
            }

            if (etLiquidSaturatedTemp.getText().toString().length() > 0)
            {
              if (sLT >= subcooling)
              {
                computeSubcooling();
              }
              else
              {
                etSubcoolingResult.setText("");
                displayErrorMessage(R.string.error_message_subcooling);
              }
            }
            else
            {
              displayErrorMessage(R.string.error_message_pressure);
            }
          }
        }
        return false;
      }
    });

    // Losing focus runs the same subcooling check as the Done and Enter paths.
    etSubcooling.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus)
      {
        if (hasFocus)
        {
          arrowSubcooling.setImageResource(R.drawable.ic_arrow_right_green);
          etSubcooling.setText("");
        }
        else
        {
          arrowSubcooling.setImageResource(R.drawable.ic_arrow_right);

          float sLT = 0;
          float subcooling = 0;

          try
          {
            sLT = parseReplace(etLiquidSaturatedTemp.getText().toString());
            subcooling = parseReplace(etSubcooling.getText().toString());
          }
          catch (NumberFormatException nfe)
          {
            nfe.printStackTrace();
          }

          if (etLiquidSaturatedTemp.getText().toString().length() > 0)
          {
            if (sLT >= subcooling)
            {
              computeSubcooling();
            }
            else
            {
              etSubcoolingResult.setText("");
              displayErrorMessage(R.string.error_message_subcooling);
            }
          }
          else
          {
            displayErrorMessage(R.string.error_message_pressure);
          }

        }
      }
    });

    // Tapping clears the suction line temperature field.
    etSuperheat.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        etSuperheat.setText("");
      }
    });

    // Superheat needs the line temperature strictly above saturated: 40.0 saturated and 52 entered
    // gives 12.0, while 40 entered gives the superheat error. Subcooling, by contrast, accepts
    // equal values.
    etSuperheat.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
          float superheat = 0;
          float sST = 0;
          try
          {
            sST = parseReplace(etSuctionSaturatedTemp.getText().toString());
            superheat = parseReplace(etSuperheat.getText().toString());

          }
          catch (NumberFormatException nfe)
          {
            nfe.printStackTrace();
          }

          if (etSuctionSaturatedTemp.getText().toString().length() > 0)
          {
            if (superheat > sST)
            {
              computeSuperheat();
            }
            else
            {
              etSuperheatResult.setText("");
              displayErrorMessage(R.string.error_message_superheat);
            }
          }
          else
          {
            displayErrorMessage(R.string.error_message_pressure);
          }
        }
        return false;
      }
    });

    // Key variant of the superheat check, run only on Enter release.
    etSuperheat.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        if (!(event.getAction() == KeyEvent.ACTION_DOWN))
        {
          if (keyCode == KeyEvent.KEYCODE_ENTER)
          {
            float superheat = 0;
            float sST = 0;


            try
            {
              sST = parseReplace(etSuctionSaturatedTemp.getText().toString());
              superheat = parseReplace(etSuperheat.getText().toString());
            }
            catch (NumberFormatException nfe)
            {
              nfe.printStackTrace();
            }

            if (etSuctionSaturatedTemp.getText().toString().length() > 0)
            {
              if (superheat > sST)
              {
                computeSuperheat();
              }
              else
              {
                etSuperheatResult.setText("");
                displayErrorMessage(R.string.error_message_superheat);
              }
            }
            else
            {
              displayErrorMessage(R.string.error_message_pressure);
            }
          }
        }
        return false;
      }
    });

    // Losing focus runs the same superheat check as the Done and Enter paths.
    etSuperheat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus)
      {
        if (hasFocus)
        {
          arrowSuperheat.setImageResource(R.drawable.ic_arrow_right_green);
          etSuperheat.setText("");
        }
        else
        {
          arrowSuperheat.setImageResource(R.drawable.ic_arrow_right);
          float superheat = 0;
          float sST = 0;

          try
          {
            sST = parseReplace(etSuctionSaturatedTemp.getText().toString());
            superheat = parseReplace(etSuperheat.getText().toString());
          }
          catch (NumberFormatException nfe)
          {
            nfe.printStackTrace();
          }

          if (etSuctionSaturatedTemp.getText().toString().length() > 0)
          {
            if (superheat > sST)
            {
              computeSuperheat();
            }
            else
            {
              etSuperheatResult.setText("");
              displayErrorMessage(R.string.error_message_superheat);
            }
          }
          else
          {
            displayErrorMessage(R.string.error_message_pressure);
          }

        }
      }
    });
  }

  /**
   * Disables all six inputs and greys the three liquid-side ones, then re-enables each side whose
   * table name on the current refrigerant is non-null. Re-enabling does not change the background
   * colour back.
   */
  private void setInputState()
  {
    etSuctionPressure.setEnabled(false);
    etSuctionSaturatedTemp.setEnabled(false);
    etSuperheat.setEnabled(false);

    etLiquidPressure.setEnabled(false);
    etLiquidPressure.setBackgroundColor(getResources().getColor(R.color.mid_grey));
    etLiquidSaturatedTemp.setEnabled(false);
    etLiquidSaturatedTemp.setBackgroundColor(getResources().getColor(R.color.mid_grey));
    etSubcooling.setEnabled(false);
    etSubcooling.setBackgroundColor(getResources().getColor(R.color.mid_grey));


    if (refrigerants[currentRefrigerantIndex].getTblVapor() != null)
    {
      etSuctionPressure.setEnabled(true);
      etSuctionSaturatedTemp.setEnabled(true);
      etSuperheat.setEnabled(true);
    }

    if (refrigerants[currentRefrigerantIndex].getTblLiquid() != null)
    {
      etLiquidPressure.setEnabled(true);
      etLiquidSaturatedTemp.setEnabled(true);
      etSubcooling.setEnabled(true);
    }
  }


  /**
   * Function <code>setDefaultValues()</code>
   * Description: performs the following operations:
   * (1) sets the temperature unit to Celsius unless Fahrenheit is selected and takes over the
   * pressure unit.
   * (2) instantiate all <code>Refrigerant</code> objects for each item in the
   * refrigerant spinner
   * (3) updates EditText with default values.
   * (4) updates the unit labels.
   */
  private void setDefaultValues()
  {
    // The loop needs refrigerants already sized by initRefrigerants and issues several database
    // queries per spinner item through addRefrigerant.
    isCelsius = !isFahrenheit;
    pressureUnitName = pressure_unit.toUpperCase();

    for (int i = 0; i < cbRefrigerants.getCount(); i++)
    {
      refrigerants[i] = addRefrigerant(cbRefrigerants.getItemAtPosition(i).toString());
    }

    // Both branches seed the suction pair, and the liquid pair when a liquid table exists, with
    // the refrigerant's minimum table temperature and its pressure in the display unit.
    if (isFahrenheit)
    {
      float pressure = getPressureGivenTemperature(refrigerants[currentRefrigerantIndex].getMinTempF(), refrigerants[currentRefrigerantIndex]);

      etSuctionSaturatedTemp.setText(String.format("%.01f", refrigerants[currentRefrigerantIndex].getMinTempF()));
      etSuctionPressure.setText(String.valueOf(pressure));

      // A refrigerant with no liquid table leaves the liquid fields as the layout has them.
      if (getCurrentRefrigerantLiquidTable() != null)
      {
        pressure = getPressureGivenTemperatureLiquid(refrigerants[currentRefrigerantIndex].getMinLiquidTempF(), refrigerants[currentRefrigerantIndex]);

        etLiquidSaturatedTemp.setText(String.format("%.01f", refrigerants[currentRefrigerantIndex].getMinLiquidTempF()));
        etLiquidPressure.setText(String.valueOf(pressure));
      }
    }
    else
    {

      float pressure = getPressureGivenTemperature(refrigerants[currentRefrigerantIndex].getMinTempC(), refrigerants[currentRefrigerantIndex]);

      etSuctionSaturatedTemp.setText(String.format("%.01f", refrigerants[currentRefrigerantIndex].getMinTempC()));
      etSuctionPressure.setText(String.valueOf(pressure));

      if (getCurrentRefrigerantLiquidTable() != null)
      {
        pressure = getPressureGivenTemperatureLiquid(refrigerants[currentRefrigerantIndex].getMinLiquidTempC(), refrigerants[currentRefrigerantIndex]);

        etLiquidSaturatedTemp.setText(String.format("%.01f", refrigerants[currentRefrigerantIndex].getMinLiquidTempC()));
        etLiquidPressure.setText(String.valueOf(pressure));

      }
    }

    setLabels();
  }

  /**
   * Function <code>computeSuperheat()</code>
   * Description: Obtain the value of the superheat based on the Suction Line Temperature and the
   * Suction Saturated Temperature.
   */
  private void computeSuperheat()
  {
    // Parse failures leave the values at 0. The result is line minus saturated, written only when
    // both fields are non-blank and the difference is positive: 45.5 line and 40.0 saturated give
    // 5.5, and equal values leave it blank.
    float suctionSaturatedTemp = 0;
    float suctionLineTemp = 0;
    try
    {
      suctionSaturatedTemp = parseReplace(etSuctionSaturatedTemp.getText().toString());
      suctionLineTemp = parseReplace(etSuperheat.getText().toString());

    }
    catch (NumberFormatException nfe)
    {
      nfe.printStackTrace();
    }

    etSuperheatResult.setText("");
    if ((etSuperheat.getText().toString().trim().length() > 0) && (etSuctionSaturatedTemp.getText().toString().trim().length() > 0) && (suctionLineTemp > suctionSaturatedTemp))
    {
      etSuperheatResult.setText(String.format("%.01f", suctionLineTemp - suctionSaturatedTemp));
    }

  }

  /**
   * Function <code>computeSubcooling()</code>
   * Description: Obtain the value of the subcooling based on the Liquid Saturated Temperature and
   * the Liquid Line Temperature.
   */
  private void computeSubcooling()
  {
    // The result is saturated minus line, shown when the line field is non-blank and not above
    // saturated: 95.0 and 85.0 give 10.0, and equal values give 0.0.
    float subcooling = 0;
    float liquidTemp = 0;

    try
    {
      liquidTemp = parseReplace(etLiquidSaturatedTemp.getText().toString());
      subcooling = parseReplace(etSubcooling.getText().toString());
    }
    catch (NumberFormatException nfe)
    {
      nfe.printStackTrace();
    }

    etSubcoolingResult.setText("");
    // Only the exact trimmed text "0.0" counts as an unset saturated value here; "0.00" or "0"
    // pass this test and go on to the subtraction.
    if ((etLiquidSaturatedTemp.getText().toString().trim().length() > 0) && !(etLiquidSaturatedTemp.getText().toString().trim().equals("0.0")))
    {
      if ((etSubcooling.getText().toString().trim().length() > 0) && (etLiquidSaturatedTemp.getText().toString().trim().length() > 0) && (liquidTemp >= subcooling))
      {
        etSubcoolingResult.setText(String.format("%.01f", liquidTemp - subcooling));
      }
    }
    else
    {
      displayErrorMessage(R.string.error_message_saturated_liquid);
    }
  }


  /**
   * Function <code>setTextViewValues()</code>
   * Description: This void method sets the default values for the EditText fields if they are
   * blank.
   */
  private void setTextViewValues()
  {
    // Only exactly empty text is replaced. setCurrentRefrigerantValues then overwrites both
    // suction fields, and the liquid fields only when a liquid table exists, so "0.00" stays
    // visible only in the liquid fields of a refrigerant without one.
    if (etSuctionPressure.getText().toString().equals(""))
    {
      etSuctionPressure.setText("0.00");
    }

    if (etSuctionSaturatedTemp.getText().toString().equals(""))
    {
      etSuctionSaturatedTemp.setText("0.00");
    }
    if (etLiquidPressure.getText().toString().equals(""))
    {
      etLiquidPressure.setText("0.00");
    }
    if (etLiquidSaturatedTemp.getText().toString().equals(""))
    {
      etLiquidSaturatedTemp.setText("0.00");
    }
  }

  /**
   * These getters read the entry at currentRefrigerantIndex; the vapor and liquid names may be
   * null, which callers test to decide whether a side exists.
   */
  public String getCurrentRefrigerantTable()
  {
    return refrigerants[currentRefrigerantIndex].getTableName();
  }


  public String getCurrentRefrigerantVaporTable()
  {
    return refrigerants[currentRefrigerantIndex].getTblVapor();
  }


  public String getCurrentRefrigerantLiquidTable()
  {
    return refrigerants[currentRefrigerantIndex].getTblLiquid();
  }

  // Settings Activity Menu
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Only the settings item opens another activity, with request code 1, the same code the
    // associated-links button uses; every item is also passed to the superclass handler.
    switch (item.getItemId())
    {
      case R.id.btnSettings:
        Intent intent = new Intent(this, settings.class);
        startActivityForResult(intent, 1);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause()
  {
    super.onPause();

    // Saves the field texts whenever the activity leaves the foreground, which also creates the
    // editor onDestroy uses.
    setCurrentSessionValues();
  }

  @Override
  protected void onResume()
  {
    super.onResume();

  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // Closes the database, then blanks every session key; with LAST_SELECTED_REFRIGERANT empty,
    // resetValuesBasedOnLastSession restores nothing afterwards.
    dbHelper.close();

    sharedPreferencesEditor.putString(constants.LAST_LIQUID_PRESSURE, "");
    sharedPreferencesEditor.putString(constants.LAST_LIQUID_SATURATED, "");
    sharedPreferencesEditor.putString(constants.LAST_SELECTED_REFRIGERANT, "");
    sharedPreferencesEditor.putString(constants.LAST_SUCTION_PRESSURE, "");
    sharedPreferencesEditor.putString(constants.LAST_SUCTION_SATURATED, "");
    sharedPreferencesEditor.putString(constants.LAST_SUPERHEAT_VALUE, "");
    sharedPreferencesEditor.putString(constants.LAST_SUBCOOL_VALUE, "");
    sharedPreferencesEditor.apply();
  }

  private void initLayout()
  {
    // Input fields and result views
    etSuctionPressure = findViewById(R.id.txtSuctionPressure);
    etLiquidPressure = findViewById(R.id.txtLiquidPressure);
    etSuctionSaturatedTemp = findViewById(R.id.txtSuctionSaturatedTemp);
    etLiquidSaturatedTemp = findViewById(R.id.txtLiquidSaturatedTemp);
    etSuperheat = findViewById(R.id.txtSuperheat);
    etSuperheatResult = findViewById(R.id.txtSuperHeatResult);
    etSubcooling = findViewById(R.id.txtSubcooling);
    etSubcoolingResult = findViewById(R.id.txtSubcoolingResult);

    arrowSuctionPressure = findViewById(R.id.arrowSuctionPressure);
    arrowSuctionSaturatedTemp = findViewById(R.id.arrowSuctionSaturatedTemp);
    arrowLiquidPressure = findViewById(R.id.arrowLiquidPressure);
    arrowLiquidSaturatedTemp = findViewById(R.id.arrowLiquidSaturatedTemp);
    arrowSuperheat = findViewById(R.id.arrowSuperheat);
    arrowSubcooling = findViewById(R.id.arrowSubcooling);

    lblSuctionPressure = findViewById(R.id.lblSuctionPressure);
    lblSuctionSaturatedTemp = findViewById(R.id.lblSuctionSaturatedTemp);
  }

  /**
   * Replaces the title with a custom view; setting DISPLAY_SHOW_CUSTOM as the only display option
   * hides the standard title and home button. The links button is looked up after setCustomView
   * has attached the custom view.
   */
  private void initAppBar()
  {
    ((TextView) findViewById(R.id.txtAppBarTitle)).setText("PT-PRO");
    toolbar = findViewById(R.id.BackToolBar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    View customNav = getLayoutInflater().inflate(R.layout.nav_associated_links, null);
    getSupportActionBar().setCustomView(customNav);

    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

    ImageButton button = findViewById(R.id.btnAssociatedLinks);

    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        Intent intent = new Intent(ptpro.this, associatedlinks.class);
        startActivityForResult(intent, 1);
      }
    });
  }


  private void initRefrigerants()
  {
    // The list comes from dbHelper and depends on the stored preferences; refrigerants is sized to
    // match, but its entries stay null until setDefaultValues fills them.
    ArrayList<String> refrigerantList = dbHelper.getRefrigerantList(sharedPreferences);
    this.refrigerants = new Refrigerant[refrigerantList.size()];
    cbRefrigerants = findViewById(R.id.cbRefrigerants);
    PTProRefrigerantsAdapter refrigerantsAdapter = new PTProRefrigerantsAdapter(this, R.layout.custom_spinner_ptpro, refrigerantList);

    cbRefrigerants.setAdapter(refrigerantsAdapter);
    // Right after setAdapter a non-empty spinner selects position 0; an empty list leaves no
    // selection, so getSelectedItem returns null.
    currentRefrigerantIndex = cbRefrigerants.getSelectedItemPosition();
    currentRefrigerantDisplayName = cbRefrigerants.getSelectedItem().toString();

    // Refrigerant selected listener
    cbRefrigerants.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
      {
        // A new selection resets the fields to that refrigerant's minimum-temperature defaults;
        // the superheat and subcooling inputs keep their text.
        currentRefrigerantIndex = pos;

        setTextViewValues();
        setCurrentRefrigerantValues();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });
  }

  private void setCurrentSessionValues()
  {
    // A new editor is made on each call; the texts are stored exactly as displayed, so they carry
    // the units in force when saved, and apply writes them asynchronously.
    sharedPreferencesEditor = sharedPreferences.edit();
    sharedPreferencesEditor.putString(constants.LAST_LIQUID_PRESSURE, String.valueOf(etLiquidPressure.getText()));
    sharedPreferencesEditor.putString(constants.LAST_LIQUID_SATURATED, etLiquidSaturatedTemp.getText().toString());
    sharedPreferencesEditor.putString(constants.LAST_SELECTED_REFRIGERANT, cbRefrigerants.getSelectedItem().toString());
    sharedPreferencesEditor.putString(constants.LAST_SUCTION_PRESSURE, etSuctionPressure.getText().toString());
    sharedPreferencesEditor.putString(constants.LAST_SUCTION_SATURATED, etSuctionSaturatedTemp.getText().toString());
    sharedPreferencesEditor.putString(constants.LAST_SUPERHEAT_VALUE, etSuperheat.getText().toString());
    sharedPreferencesEditor.putString(constants.LAST_SUBCOOL_VALUE, etSubcooling.getText().toString());

    sharedPreferencesEditor.apply();
  }

  private void resetValuesBasedOnLastSession()
  {
    // Restores only when a refrigerant name was saved; the spinner selection itself is not
    // restored here, so the texts apply to whichever refrigerant is selected.
    if (sharedPreferences.getString(constants.LAST_SELECTED_REFRIGERANT, "").length() > 0)
    {
      etSuctionPressure.setText(sharedPreferences.getString(constants.LAST_SUCTION_PRESSURE, "0.00"));
      etSuctionSaturatedTemp.setText(sharedPreferences.getString(constants.LAST_SUCTION_SATURATED, "0.00"));
      etLiquidPressure.setText(sharedPreferences.getString(constants.LAST_LIQUID_PRESSURE, "0.00"));
      etLiquidSaturatedTemp.setText(sharedPreferences.getString(constants.LAST_LIQUID_SATURATED, "0.00"));
      etSuperheat.setText(sharedPreferences.getString(constants.LAST_SUPERHEAT_VALUE, "0.00"));
      etSubcooling.setText(sharedPreferences.getString(constants.LAST_SUBCOOL_VALUE, "0.00"));
    }
  }


  private void displayErrorMessage(int resource)
  {
    // Each call builds and shows a new dialog, so one edit can open several in a row, for example
    // the range dialog and then a pressure error.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Error");

    builder.setMessage(resource);

    builder.setPositiveButton("OK", null);
    AlertDialog dialog = builder.create();

    dialog.show();
  }


  /**
   * Reads columns 4 and 5 of the info row as the vapor and liquid table names, then asks dbHelper
   * for each existing table's minimum and maximum in both units. Limits of a side without a table
   * stay at the Refrigerant defaults.
   */
  private Refrigerant addRefrigerant(String displayName)
  {
    Refrigerant tRef = new Refrigerant();

    Cursor cursorRefrigerant = dbHelper.getCursorRefrigerantInformation(displayName);

    // Table names are kept in fields, so a missing cursor reuses the previous values
    if (cursorRefrigerant != null)
    {
      tblVapor = cursorRefrigerant.getString(4);
      tblLiquid = cursorRefrigerant.getString(5);
      cursorRefrigerant.close();
    }

    tRef.setTblVapor(tblVapor);
    tRef.setTblLiquid(tblLiquid);

    if (tblVapor != null)
    {
      tRef.setMaxTempF(dbHelper.getMaxTempF(tRef.getTblVapor()));
      tRef.setMaxTempC(dbHelper.getMaxTempC(tRef.getTblVapor()));
      tRef.setMinTempF(dbHelper.getMinTempF(tRef.getTblVapor()));
      tRef.setMinTempC(dbHelper.getMinTempC(tRef.getTblVapor()));
    }

    if (tblLiquid != null)
    {
      tRef.setMaxLiquidTempF(dbHelper.getMaxTempF(tRef.getTblLiquid()));
      tRef.setMaxLiquidTempC(dbHelper.getMaxTempC(tRef.getTblLiquid()));
      tRef.setMinLiquidTempF(dbHelper.getMinTempF(tRef.getTblLiquid()));
      tRef.setMinLiquidTempC(dbHelper.getMinTempC(tRef.getTblLiquid()));
    }

    return tRef;
  }


  public void setCurrentRefrigerantValues()
  {
    // Reset flags
    temperatureChanged = false;
    // Resets the suction pair, and the liquid pair when a liquid table exists, to the minimum
    // table temperature and its pressure; the line temperatures and results are left unchanged.
    pressureChanged = false;

    float pressure = 0;
    float liquidPressure = 0;

    pressure = (isFahrenheit) ? getPressureGivenTemperature(refrigerants[currentRefrigerantIndex].getMinTempF(), refrigerants[currentRefrigerantIndex]) : getPressureGivenTemperature(refrigerants[currentRefrigerantIndex].getMinTempC(), refrigerants[currentRefrigerantIndex]);
    etSuctionPressure.setText(String.format("%.02f", pressure));

    if (isFahrenheit)
    {
      etSuctionSaturatedTemp.setText(String.format("%.01f", refrigerants[currentRefrigerantIndex].getMinTempF()));
    }
    else
    {
      etSuctionSaturatedTemp.setText(String.format("%.01f", refrigerants[currentRefrigerantIndex].getMinTempC()));
    }

    if (getCurrentRefrigerantLiquidTable() != null)
    {
      liquidPressure = (isFahrenheit) ? getPressureGivenTemperatureLiquid(refrigerants[currentRefrigerantIndex].getMinLiquidTempF(), refrigerants[currentRefrigerantIndex]) : getPressureGivenTemperatureLiquid(refrigerants[currentRefrigerantIndex].getMinLiquidTempC(), refrigerants[currentRefrigerantIndex]);

      etLiquidPressure.setText(String.format("%.02f", liquidPressure));

      if (isFahrenheit)
      {
        etLiquidSaturatedTemp.setText(String.format("%.01f", refrigerants[currentRefrigerantIndex].getMinLiquidTempF()));
      }
      else
      {
        etLiquidSaturatedTemp.setText(String.format("%.01f", refrigerants[currentRefrigerantIndex].getMinLiquidTempC()));
      }
    }
  }

  /**
   * Clamps the input between the pressures at the vapor temperature limits, and if clamping
   * changed it, shows the range dialog and returns 9999. Callers therefore get either the input
   * unchanged or the sentinel. With limits 10.00 and 400.00, 450 shows "10.00 to 400.00" and
   * returns 9999.
   */
  private float checkPressureIsWithinRange(float suctionPressureValue)
  {
    float minTemp = refrigerants[currentRefrigerantIndex].getMinTempF();
    float maxTemp = refrigerants[currentRefrigerantIndex].getMaxTempF();

    if (!isFahrenheit)
    {
      minTemp = refrigerants[currentRefrigerantIndex].getMinTempC();
      maxTemp = refrigerants[currentRefrigerantIndex].getMaxTempC();
    }


    // The pressure limits come from the refrigerant's temperature limits through the same table
    // lookup, so they are already in the selected pressure unit.
    float minPressure = getPressureGivenTemperature(minTemp, refrigerants[currentRefrigerantIndex]);
    // Each limit costs a full table lookup, and the pressure is then compared in the selected
    // unit.
    float maxPressure = getPressureGivenTemperature(maxTemp, refrigerants[currentRefrigerantIndex]);

    float res = (suctionPressureValue < minPressure) ? minPressure : (suctionPressureValue > maxPressure) ? maxPressure : suctionPressureValue;

    if (suctionPressureValue != res)
    {
      errorOutOfBounds(minPressure, maxPressure);
      return 9999;
    }
    return res;
  }

  /**
   * Same clamp-and-sentinel rule as the vapor check, with limit pressures taken from the liquid
   * table at the liquid temperature limits.
   */
  private float checkPressureIsWithinRangeLiquid(float value)
  {
    float minTemp = refrigerants[currentRefrigerantIndex].getMinLiquidTempF();
    float maxTemp = refrigerants[currentRefrigerantIndex].getMaxLiquidTempF();

    if (!isFahrenheit)
    {
      minTemp = refrigerants[currentRefrigerantIndex].getMinLiquidTempC();
      maxTemp = refrigerants[currentRefrigerantIndex].getMaxLiquidTempC();
    }

    float minPressure = getPressureGivenTemperatureLiquid(minTemp, refrigerants[currentRefrigerantIndex]);
    float maxPressure = getPressureGivenTemperatureLiquid(maxTemp, refrigerants[currentRefrigerantIndex]);

    float res = (value < minPressure) ? minPressure : (value > maxPressure) ? maxPressure : value;

    if (value != res)
    {
      errorOutOfBounds(minPressure, maxPressure);
      return 9999;
    }
    return res;
  }

  /**
   * Compares directly with the stored vapor limits in the display unit, with no table lookup; with
   * limits of -40.0 and 150.0, an input of 160 shows the dialog and returns 9999.
   */
  private float checkTemperatureIsWithinRange(float value)
  {


    float minTemp = refrigerants[currentRefrigerantIndex].getMinTempF();
    float maxTemp = refrigerants[currentRefrigerantIndex].getMaxTempF();


    if (!isFahrenheit)
    {
      minTemp = refrigerants[currentRefrigerantIndex].getMinTempC();
      maxTemp = refrigerants[currentRefrigerantIndex].getMaxTempC();
    }

    float res = (value < minTemp) ? minTemp : (value > maxTemp) ? maxTemp : value;
    if (value != res)
    {
      errorOutOfBounds(minTemp, maxTemp);
      return 9999;
    }

    return res;
  }

  /**
   * Same rule as checkTemperatureIsWithinRange, using the liquid temperature limits.
   */
  private float checkTemperatureIsWithinRangeLiquid(float value)
  {


    float minTemp = refrigerants[currentRefrigerantIndex].getMinLiquidTempF();
    float maxTemp = refrigerants[currentRefrigerantIndex].getMaxLiquidTempF();


    if (!isFahrenheit)
    {
      minTemp = refrigerants[currentRefrigerantIndex].getMinLiquidTempC();
      maxTemp = refrigerants[currentRefrigerantIndex].getMaxLiquidTempC();
    }

    float res = (value < minTemp) ? minTemp : (value > maxTemp) ? maxTemp : value;
    if (value != res)
    {
      errorOutOfBounds(minTemp, maxTemp);
      return 9999;
    }
    return res;
  }

  private void setLabels()
  {

    TextView lblSuctionPressure = findViewById(R.id.lblSuctionPressure);
    TextView lblSaturatedTemp = findViewById(R.id.lblSuctionSaturatedTemp);
    TextView lblLiquidPressure = findViewById(R.id.lblLiquidPressure);
    TextView lblLiquidSaturatedTemp = findViewById(R.id.lblSaturatedLiquidTemp);

    TextView lblSuctionLineTemp = findViewById(R.id.tvSuctionLine);
    TextView lblSuperheat = findViewById(R.id.tvSuperHeat);
    TextView lblLiquidLineTemp = findViewById(R.id.tvLiquidLine);
    TextView lblSubcooling = findViewById(R.id.tvSubcooling);

    if (pressure_unit.toUpperCase().equals("PSIG"))
    {
      lblSuctionPressure.setText("Suction Pressure (PSIG)");
      lblLiquidPressure.setText("Liquid Pressure (PSIG)");
    }
    else if (pressure_unit.toUpperCase().equals("BARG"))
    {
      lblSuctionPressure.setText("Suction Pressure (BARG)");
      lblLiquidPressure.setText("Liquid Pressure (BARG)");
    }
    else if (pressure_unit.toUpperCase().equals("KPA"))
    {
      lblSuctionPressure.setText("Suction Pressure (kPA)");
      lblLiquidPressure.setText("Liquid Pressure (kPA)");
    }


    if (isFahrenheit)
    {
      lblSaturatedTemp.setText("Saturated Temp (\u00b0" + "F)");
      lblLiquidSaturatedTemp.setText("Saturated Temp (\u00b0" + "F)");
      lblSuctionLineTemp.setText("Suction Line Temp (\u00b0" + "F)");
      lblSuperheat.setText("Superheat (\u00b0" + "F)");
      lblLiquidLineTemp.setText("Liquid Line Temp (\u00b0" + "F)");
      lblSubcooling.setText("Subcooling (\u00b0" + "F)");
    }
    else
    {
      lblSaturatedTemp.setText("Saturated Temp (\u00b0" + "C)");
      lblLiquidSaturatedTemp.setText("Saturated Temp (\u00b0" + "C)");
      lblSuctionLineTemp.setText("Suction Line Temp (\u00b0" + "C)");
      lblSuperheat.setText("Superheat (\u00b0" + "C)");
      lblLiquidLineTemp.setText("Liquid Line Temp (\u00b0" + "C)");
      lblSubcooling.setText("Subcooling (\u00b0" + "C)");
    }
  }

  /**
   * Labels the suction pressure by region: red and normal weight when negative, black bold for
   * liquid, black normal for vapor. For any unit other than PSIG the value first goes through
   * getPressureInPsigGivenPressureInBarg and the barg suffix is used.
   */
  public void setPressureUnitLabelGivenPressure(float pressure, String vaporTable)
  {
    String prefix = "";
    String suffix = "";

    if (pressureUnitName.equals("PSIG"))
    {
      suffix = (isPressureInPsigVacuum(pressure)) ? getResources().getString(R.string.unithg) : getResources().getString(R.string.unitpsig) + "       ";
    }
    else
    {
      pressure = getPressureInPsigGivenPressureInBarg(pressure);
      suffix = getResources().getString(R.string.unitbarg) + "       ";
    }

    int textColor = Color.BLACK;
    int typeface = Typeface.BOLD;

    if (isPressureInPsigVacuum(pressure))
    {
      // The space padding lines up the prefixes of different lengths in the label.
      prefix = (pressureUnitName.equals("PSIG")) ? getResources().getString(R.string.vacuum) : "      " + getResources().getString(R.string.vacuum);
      textColor = Color.RED;
      isVacuum = true;
      typeface = Typeface.NORMAL;
    }
    else
    {
      if (isPressureInPsigLiquid(pressure, vaporTable))
      {
        prefix = "      " + getResources().getString(R.string.liquid);
        isVacuum = false;
      }
      else
      {
        prefix = "         " + getResources().getString(R.string.vapor);
        isVacuum = false;
        typeface = Typeface.NORMAL;
      }
    }

    String unit = prefix + " " + suffix;

    lblSuctionPressure.setTextColor(textColor);
    lblSuctionPressure.setTypeface(null, typeface);
    lblSuctionPressure.setText(unit);
  }

  /**
   * True only when vaporTable equals the vapor table of entry 6, 4, 8 or 10 and the pressure
   * reaches that entry's threshold: 0 for entries 6 and 8, and 107.5 or 46.5 at sea level, 109.9
   * or 48.9 otherwise, for entries 4 and 10. Any other table gives false. The array must have at
   * least 11 entries and vaporTable must not be null.
   */
  public boolean isPressureInPsigLiquid(float pressure, String vaporTable)
  {
    boolean res = false;

    if (this.isSeaAltitude)
    {
      if (vaporTable.equals(refrigerants[6].getTblVapor()) && pressure >= 0)
      {
        res = true;
      }
      else if (vaporTable.equals(refrigerants[4].getTblVapor()) && pressure >= 107.5f)
      {
        res = true;
      }
      else if (vaporTable.equals(refrigerants[8].getTblVapor()) && pressure >= 0)
      {
        res = true;
      }
      else if (vaporTable.equals(refrigerants[10].getTblVapor()) && pressure >= 46.5f)
      {
        res = true;
      }
    }
    else
    {
      if (vaporTable.equals(refrigerants[6].getTblVapor()) && pressure >= 0)
      {
        res = true;
      }
      else if (vaporTable.equals(refrigerants[4].getTblVapor()) && pressure >= 109.9f)
      {
        res = true;
      }
      else if (vaporTable.equals(refrigerants[8].getTblVapor()) && pressure >= 0)
      {
        res = true;
      }
      else if (vaporTable.equals(refrigerants[10].getTblVapor()) && pressure >= 48.9f)
      {
        res = true;
      }
    }

    return res;
  }

  /**
   * Vapor is whatever is neither negative nor liquid, so for a table outside the four listed
   * entries every non-negative pressure counts as vapor.
   */
  public boolean isPressureInPsigVapor(float pressure, String vaporTable)
  {
    boolean res = false;

    if (!(isPressureInPsigVacuum(pressure)) && !(isPressureInPsigLiquid(pressure, vaporTable)))
    {
      res = true;
    }

    return res;
  }

  /**
   * Reads the psig column for the altitude setting from the cursor's current row; the
   * interpolation code works in these psig values whatever unit is displayed.
   */
  public float getPressureInPsigGivenCursor(Cursor cursor)
  {
    float res = 0;
    if (this.isSeaAltitude)
    {
      res = cursor.getFloat(cursor.getColumnIndex("PRESSURE_SEALEVEL_PSIG"));
    }
    else
    {
      res = cursor.getFloat(cursor.getColumnIndex("PRESSURE_ABOVESEALEVEL_PSIG"));
    }

    return res;
  }

  /**
   * Always reads the Fahrenheit column, so the bracketing temperatures are in Fahrenheit even in
   * Celsius mode.
   */
  public float getTemperatureInFahrenheitGivenCursor(Cursor cursor)
  {
    float res = 0;
    res = cursor.getFloat(cursor.getColumnIndex("TEMPERATURE_F"));
    return res;
  }

  /**
   * Starts from 1.8·C+32, so 25 gives 77.0, then takes TEMPERATURE_F from an exact Celsius row if
   * one exists. A null cursor shows the database error and returns 0.
   */
  public float getFahrenheitGivenCelsius(float temperatureC)
  {
    float res = 1.8f * temperatureC + 32;
    String vaporTable = getCurrentRefrigerantVaporTable();
    Cursor cursor = dbHelper.getCursorGivenExactTemperatureInCelsius(temperatureC, vaporTable);

    if (cursor != null)
    {
      if (cursor.getCount() > 0)
      {
        res = cursor.getFloat(cursor.getColumnIndex("TEMPERATURE_F"));
      }
      cursor.close();
    }
    else
    {
      displayErrorMessage(R.string.db_error);
      return 0;
    }

    return res;
  }

  public float getPressureInPsiaGivenPressureInPsig(float pressureInPsig)
  {
    float res = 0;

    // Zero and above take the plain offset; only negative values use the scaled branch.
    if (isPressureInPsigVacuum(pressureInPsig))
    {
      // A negative psig value is treated as a vacuum reading in inches of mercury, so -10 gives
      // 9.8 psia. A positive value is offset by 14.7, so 50 psig gives 64.7 psia.
      res = 14.7f + 0.49f * pressureInPsig;
    }
    else
    {
      res = 14.7f + pressureInPsig;
    }

    return res;
  }

  /**
   * Non-negative input is divided by 14.5, so 29 psig gives 2.0; a negative input is divided by
   * 29.9 and scaled by 14.7/14.5, so -29.9 gives about -1.01.
   */
  public float getPressureInBargGivenPressureInPsig(float pressureInPsig)
  {
    float res = 0;

    if (isPressureInPsigVacuum(pressureInPsig))
    {
      res = (pressureInPsig / 29.9f) * 14.7f / 14.5f;
    }
    else
    {
      res = pressureInPsig / 14.5f;
    }

    return res;
  }

  /**
   * Uses the psig column of an exact barg row when one exists; otherwise it multiplies, so 2.0
   * gives 29.0, and a negative value is scaled by 14.5/14.7·29.92, so -1.0 gives about -29.51.
   */
  public float getPressureInPsigGivenPressureInBarg(float bargPressure)
  {
    float res = 0;

    String vaporTable = getCurrentRefrigerantVaporTable();

    Cursor cursor = dbHelper.getCursorGivenExactPressureInBarg(bargPressure, vaporTable, this.isSeaAltitude);

    if (cursor != null)
    {
      if (cursor.getCount() == 0)
      {
        if (isPressureInPsigVacuum(bargPressure))
        {
          res = bargPressure * 14.5f / 14.7f * 29.92f;
        }
        else
        {
          res = bargPressure * 14.5f;
        }
      }
      else
      {

        if (isSeaAltitude)
        {
          res = cursor.getFloat(cursor.getColumnIndex("PRESSURE_SEALEVEL_PSIG"));
        }
        else
        {
          res = cursor.getFloat(cursor.getColumnIndex("PRESSURE_ABOVESEALEVEL_PSIG"));
        }
      }
      cursor.close();
    }
    else
    {
      displayErrorMessage(R.string.db_error);
      return 0;
    }

    return res;
  }

  /**
   * An exact row gives that row's KPA column; otherwise a non-negative value is multiplied by
   * 0.14503, so 100 gives 14.503, and a negative one by 0.03937.
   */
  public float getPressureInPsigGivenPressureInKPA(float kpaPressure)
  {
    float res = 0;
    String vaporTable = getCurrentRefrigerantVaporTable();
    Cursor cursor = dbHelper.getCursorGivenExactPressureInKPA(kpaPressure, vaporTable, this.isSeaAltitude);

    if (cursor != null)
    {
      if (cursor.getCount() == 0)
      {
        if (isPressureInPsigVacuum(kpaPressure))
        {
          res = kpaPressure * 0.03937f;
        }
        else
        {
          res = kpaPressure * 0.14503f;
        }
      }
      else
      {
        if (this.isSeaAltitude)
        {
          res = cursor.getFloat(cursor.getColumnIndex("PRESSURE_SEALEVEL_KPA"));
        }
        else
        {
          res = cursor.getFloat(cursor.getColumnIndex("PRESSURE_ABOVESEALEVEL_KPA"));
        }
      }
      cursor.close();
    }
    else
    {
      displayErrorMessage(R.string.db_error);
      return 0;
    }
    return res;
  }

  /**
   * An exact psig row gives its KPA column; otherwise a non-negative value is multiplied by
   * 6.89476, so 10 gives 68.95, and a negative one by 25.4, so -10 gives -254.0.
   */
  public float getPressureInKPAGivenPressureInPsig(float psigPressure)
  {
    float res = 0;
    String vaporTable = getCurrentRefrigerantVaporTable();
    Cursor cursor = dbHelper.getCursorGivenExactPressureInPsig(psigPressure, vaporTable, this.isSeaAltitude);

    if (cursor != null)
    {
      if (cursor.getCount() == 0)
      {
        if (isPressureInPsigVacuum(psigPressure))
        {
          res = psigPressure * 25.4f;
        }
        else
        {
          res = psigPressure * 6.89476f;
        }
      }
      else
      {
        if (this.isSeaAltitude)
        {
          res = cursor.getFloat(cursor.getColumnIndex("PRESSURE_SEALEVEL_KPA"));
        }
        else
        {
          res = cursor.getFloat(cursor.getColumnIndex("PRESSURE_ABOVESEALEVEL_KPA"));
        }
      }
      cursor.close();
    }
    else
    {
      displayErrorMessage(R.string.db_error);
      return 0;
    }
    return res;
  }


  /**
   * Same as getPressureInKPAGivenPressureInPsig, but the exact-row query searches the current
   * liquid table.
   */
  public float getPressureInKPAGivenPressureInPsigLiquid(float psigPressure)
  {
    float res = 0;
    String liquidTable = getCurrentRefrigerantLiquidTable();

    Cursor cursor = dbHelper.getCursorGivenExactPressureInPsig(psigPressure, liquidTable, this.isSeaAltitude);

    if (cursor != null)
    {
      if (cursor.getCount() == 0)
      {
        if (isPressureInPsigVacuum(psigPressure))
        {
          res = psigPressure * 25.4f;
        }
        else
        {
          res = psigPressure * 6.89476f;
        }
      }
      else
      {
        if (this.isSeaAltitude)
        {
          res = cursor.getFloat(cursor.getColumnIndex("PRESSURE_SEALEVEL_KPA"));
        }
        else
        {
          res = cursor.getFloat(cursor.getColumnIndex("PRESSURE_ABOVESEALEVEL_KPA"));
        }
      }
      cursor.close();
    }
    else
    {
      displayErrorMessage(R.string.db_error);
      return 0;
    }
    return res;
  }

  /**
   * Returns the saturation pressure for a temperature given in the display temperature unit,
   * converted to the selected pressure unit. Returns PRESSURE_OUT_OF_BOUNDS when the temperature
   * falls outside the table rows and 0 on a null cursor.
   */
  public float getPressureGivenTemperature(float temperature, Refrigerant refrigerant)
  {
    float res = 0;
    float pressureLower = 0;
    float pressureUpper = 0;

    float maxVal = 0;
    float minVal = 0;

    String refrigerantTable = refrigerant.getTblVapor();
    // An exact row for the temperature in the display unit returns its psig pressure without
    // interpolation.
    Cursor cursor = dbHelper.getCursorGivenExactTemperature(temperature, refrigerantTable, this.isFahrenheit);

    if (cursor != null)
    {
      if (cursor.getCount() == 1)
      {
        res = this.getPressureInPsigGivenCursor(cursor);
        cursor.close();
      }
      else
      {
        cursor.close();
        // Without an exact row, the nearest rows below and above bracket the temperature; missing
        // either one means the temperature is outside the table.
        cursor = dbHelper.getCursorForLowerRangeTemperature(temperature, refrigerantTable, this.isFahrenheit);

        if (cursor != null)
        {
          if (cursor.getCount() == 0)
          {
            cursor.close();
            // PRESSURE_OUT_OF_BOUNDS means no row lies below the temperature. Callers that test
            // for it show the pressure error instead of a value.
            return constants.PRESSURE_OUT_OF_BOUNDS;
          }
          else
          {
            // The bracketing temperatures are read in Fahrenheit, which is why a Celsius input is
            // converted to tempValueF before interpolating.
            minVal = this.getTemperatureInFahrenheitGivenCursor(cursor);
            pressureLower = this.getPressureInPsigGivenCursor(cursor);
            cursor.close();
          }
        }
        else
        {
          displayErrorMessage(R.string.db_error);
          return 0;
        }

        cursor = dbHelper.getCursorForHigherRangeTemperature(temperature, refrigerantTable, this.isFahrenheit);
        if (cursor != null)
        {
          if (cursor.getCount() == 0)
          {
            cursor.close();
            return constants.PRESSURE_OUT_OF_BOUNDS;
          }
          else
          {
            maxVal = this.getTemperatureInFahrenheitGivenCursor(cursor);
            pressureUpper = this.getPressureInPsigGivenCursor(cursor);
            cursor.close();
          }
        }
        else
        {
          // A null cursor here returns PRESSURE_OUT_OF_BOUNDS, where a null cursor for the lower
          // row returns 0, so callers that test for the constant stop without writing a pressure.
          displayErrorMessage(R.string.db_error);
          return constants.PRESSURE_OUT_OF_BOUNDS;
        }

        // Compared with the Fahrenheit limits in either display unit, because minVal and maxVal
        // are Fahrenheit values.
        if (maxVal > refrigerant.getMaxTempF())
        {
          return constants.PRESSURE_OUT_OF_BOUNDS;
        }
        if (minVal < refrigerant.getMinTempF())
        {
          return constants.PRESSURE_OUT_OF_BOUNDS;
        }

        float tempValueF = (this.isCelsius) ? this.getFahrenheitGivenCelsius(temperature) : temperature;
        // Rows in the same region (vapor, liquid or vacuum) are interpolated directly, and rows on
        // both sides of the vacuum boundary in psia. Rows in two non-vacuum regions return
        // PRESSURE_OUT_OF_BOUNDS.
        if (this.isPressureInPsigVapor(pressureUpper, refrigerant.getTblVapor()) && this.isPressureInPsigVapor(pressureLower, refrigerant.getTblVapor()))
        {
          // Rows at 40°F with 68.5 psig and 45°F with 75.5 psig give 68.5 + 2·7/5 = 71.3 psig for
          // 42°F.
          res = this.getPressureGivenTemperatureUsingLinearInterpolation(tempValueF, pressureLower, pressureUpper, minVal, maxVal);
        }
        else if (this.isPressureInPsigLiquid(pressureUpper, refrigerant.getTblVapor()) && this.isPressureInPsigLiquid(pressureLower, refrigerant.getTblVapor()))
        {
          res = this.getPressureGivenTemperatureUsingLinearInterpolation(tempValueF, pressureLower, pressureUpper, minVal, maxVal);
        }
        else if (this.isPressureInPsigVacuum(pressureUpper) && this.isPressureInPsigVacuum(pressureLower))
        {
          res = this.getPressureGivenTemperatureUsingLinearInterpolation(tempValueF, pressureLower, pressureUpper, minVal, maxVal);
        }
        else if (this.isPressureInPsigVacuum(pressureUpper) || this.isPressureInPsigVacuum(pressureLower))
        {
          // Only reached when exactly one bracketing row is negative, because both-negative is
          // handled just above.
          res = this.getPressureGivenTemperatureAcrossVacuum(tempValueF, pressureLower, pressureUpper, minVal, maxVal);
        }
        else
        {

          return constants.PRESSURE_OUT_OF_BOUNDS;
        }
      }
    }
    else
    {
      displayErrorMessage(R.string.db_error);
      return 0;
    }

    // Both conversions run whatever unit is selected, so the kPa conversion queries the database
    // even in PSIG mode.
    float bargPressure = this.getPressureInBargGivenPressureInPsig(res);
    float kpaPressure = this.getPressureInKPAGivenPressureInPsig(res);

    // Anything other than "PSIG" or "BARG" is returned as kPa.
    if (pressureUnitName.equals("PSIG"))
    {
      return res;
    }
    else if (pressureUnitName.equals("BARG"))
    {
      return bargPressure;
    }

    return kpaPressure;
  }


  /**
   * Mirrors getPressureGivenTemperature over the liquid table and liquid limits; the region tests
   * still pass the vapor table name, and the kPa conversion searches the liquid table.
   */
  public float getPressureGivenTemperatureLiquid(float temperature, Refrigerant refrigerant)
  {
    float res = 0;
    float pressureLower = 0;
    float pressureUpper = 0;

    float maxVal = 0;
    float minVal = 0;


    float tempValueF = temperature;

    String liquidTable = refrigerant.getTblLiquid();
    Cursor cursor = dbHelper.getCursorGivenExactTemperature(temperature, liquidTable, this.isFahrenheit);

    if (cursor != null)
    {
      if (cursor.getCount() == 1)
      {
        res = this.getPressureInPsigGivenCursor(cursor);
        cursor.close();
      }
      else
      {
        cursor.close();
        cursor = dbHelper.getCursorForLowerRangeTemperature(temperature, liquidTable, this.isFahrenheit);
        if (cursor != null)
        {
          if (cursor.getCount() == 0)
          {
            cursor.close();
            return constants.PRESSURE_OUT_OF_BOUNDS;
          }
          else
          {
            minVal = this.getTemperatureInFahrenheitGivenCursor(cursor);
            pressureLower = this.getPressureInPsigGivenCursor(cursor);
            cursor.close();
          }
        }
        else
        {
          displayErrorMessage(R.string.db_error);
          return 0;
        }

        cursor = dbHelper.getCursorForHigherRangeTemperature(temperature, liquidTable, this.isFahrenheit);

        if (cursor != null)
        {
          if (cursor.getCount() == 0)
          {
            cursor.close();
            return constants.PRESSURE_OUT_OF_BOUNDS;
          }
          else
          {
            maxVal = this.getTemperatureInFahrenheitGivenCursor(cursor);
            pressureUpper = this.getPressureInPsigGivenCursor(cursor);
            cursor.close();
          }
        }
        else
        {
          displayErrorMessage(R.string.db_error);
          return constants.PRESSURE_OUT_OF_BOUNDS;
        }

        if (maxVal > refrigerant.getMaxLiquidTempF())
        {
          return constants.PRESSURE_OUT_OF_BOUNDS;
        }
        if (minVal < refrigerant.getMinLiquidTempF())
        {
          return constants.PRESSURE_OUT_OF_BOUNDS;
        }

        // The bracketing rows are in Fahrenheit, so a Celsius input is converted before
        // interpolating, as on the vapor side.
        tempValueF = (this.isCelsius) ? this.getFahrenheitGivenCelsius(temperature) : temperature;

        if (this.isPressureInPsigVapor(pressureUpper, refrigerant.getTblVapor()) && this.isPressureInPsigVapor(pressureLower, refrigerant.getTblVapor()))
        {
          res = this.getPressureGivenTemperatureUsingLinearInterpolation(tempValueF, pressureLower, pressureUpper, minVal, maxVal);
        }
        else if (this.isPressureInPsigLiquid(pressureUpper, refrigerant.getTblVapor()) && this.isPressureInPsigLiquid(pressureLower, refrigerant.getTblVapor()))
        {
          res = this.getPressureGivenTemperatureUsingLinearInterpolation(tempValueF, pressureLower, pressureUpper, minVal, maxVal);
        }
        else if (this.isPressureInPsigVacuum(pressureUpper) && this.isPressureInPsigVacuum(pressureLower))
        {
          res = this.getPressureGivenTemperatureUsingLinearInterpolation(tempValueF, pressureLower, pressureUpper, minVal, maxVal);
        }
        else if (this.isPressureInPsigVacuum(pressureUpper) || this.isPressureInPsigVacuum(pressureLower))
        {
          res = this.getPressureGivenTemperatureAcrossVacuum(tempValueF, pressureLower, pressureUpper, minVal, maxVal);
        }
        else
        {
          return constants.PRESSURE_OUT_OF_BOUNDS;
        }
      }
    }
    else
    {
      displayErrorMessage(R.string.db_error);
      return 0;
    }

    float bargPressure = this.getPressureInBargGivenPressureInPsig(res);
    float kpaPressure = this.getPressureInKPAGivenPressureInPsigLiquid(res);

    if (pressureUnitName.equals("PSIG"))
    {
      return res;
    }
    else if (pressureUnitName.equals("BARG"))
    {
      return bargPressure;
    }

    return kpaPressure;
  }

  /**
   * Returns the saturation temperature, in the display unit, for a pressure in the selected unit.
   * Returns TEMP_OUT_OF_BOUNDS_FLOAT when no row brackets the pressure and 0 on a null cursor.
   */
  public float getTemperatureGivenPressure(float pressure, String refrigerantTable)
  {
    float temperature_f = 0;
    float maxVal = 0;
    float minVal = 0;
    float pressureLower = 0;
    float pressureUpper = 0;

    // The exact match uses the selected unit through pressure_unit, but the bracketing rows give
    // psig values, so the input is converted to psig before interpolating.
    Cursor cursor = dbHelper.getCursorGivenExactPressure(pressure, refrigerantTable, this.pressure_unit, this.isSeaAltitude);

    if (cursor != null)
    {
      if (cursor.getCount() == 1)
      {
        // An exact row gives its Fahrenheit temperature, which the code below converts to Celsius
        // when needed.
        temperature_f = this.getTemperatureInFahrenheitGivenCursor(cursor);
        cursor.close();
      }
      else
      {
        cursor.close();
        cursor = dbHelper.getCursorForLowerRangePressure(pressure, refrigerantTable, this.pressure_unit, this.isSeaAltitude);
        if (cursor != null)
        {
          if (cursor.getCount() == 0)
          {
            cursor.close();
            // TEMP_OUT_OF_BOUNDS_FLOAT means the pressure lies beyond the table. No dialog is shown
            // here; the value is handed to the caller's temperature range check.
            return constants.TEMP_OUT_OF_BOUNDS_FLOAT;
          }
          else
          {
            minVal = this.getTemperatureInFahrenheitGivenCursor(cursor);
            pressureLower = this.getPressureInPsigGivenCursor(cursor);
            cursor.close();
          }
        }
        else
        {
          displayErrorMessage(R.string.db_error);
          return 0;
        }

        cursor = dbHelper.getCursorForHigherRangePressure(pressure, refrigerantTable, this.pressure_unit, this.isSeaAltitude);

        if (cursor != null)
        {
          if (cursor.getCount() == 0)
          {
            cursor.close();
            return constants.TEMP_OUT_OF_BOUNDS_FLOAT;
          }
          else
          {
            maxVal = this.getTemperatureInFahrenheitGivenCursor(cursor);
            pressureUpper = this.getPressureInPsigGivenCursor(cursor);
            cursor.close();
          }
        }
        else
        {
          displayErrorMessage(R.string.db_error);
          return 0;
        }

        // PSIG input is used as is; the BARG and KPA helpers both look up the current
        // refrigerant's vapor table for an exact row.
        if (this.pressureUnitName.equals("BARG"))
        {
          pressure = this.getPressureInPsigGivenPressureInBarg(pressure);
        }
        else if (this.pressureUnitName.equals("KPA"))
        {
          pressure = this.getPressureInPsigGivenPressureInKPA(pressure);
        }

        // Rows at 68.5 psig with 40°F and 75.5 psig with 45°F give 40 + 3.5·5/7 = 42.5°F for 72.0
        // psig.
        temperature_f = this.getTemperatureGivenPressureUsingLinearInterpolation(pressure, pressureLower, pressureUpper, minVal, maxVal);
      }
    }
    else
    {
      displayErrorMessage(R.string.db_error);
      return 0;
    }

    // The Celsius value comes from the formula, not from a table column, so 42.5°F gives about
    // 5.83°C.
    float temperature_c = this.getCelsiusGivenFahrenheit(temperature_f);

    return (this.isFahrenheit) ? temperature_f : temperature_c;
  }

  /**
   * Every comma becomes a point, so "12,5" gives 12.5; empty or non-numeric text throws
   * NumberFormatException, which each caller catches, keeping its 0 default.
   */
  public float parseReplace(String value)
  {
    return Float.parseFloat(value.replace(",", "."));
  }

  /**
   * Limits are shown with two decimals in the current unit, so -40 and 150 read "between -40.00 to
   * 150.00".
   */
  private void errorOutOfBounds(float min, float max)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Input Out of Range");
    builder.setMessage("Input is outside of acceptable range. Input value between "
      + String.format("%.2f", min) + " to " + String.format("%.2f", max));
    builder.setPositiveButton("OK", null);
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /*
    * Convert temperature in fahrenheit to celsius.
    *
    * @param temperatureF temperature in fahrenheit to convert
    *
    * @return temperature in celsius equivalent of passed in temperature
    *         fahrenheit

    */
  public float getCelsiusGivenFahrenheit(float temperatureF)
  {
    // 0.5555556 approximates 5/9: 212 gives 100.0 and 32 gives 0.
    return 0.5555556f * (temperatureF - 32);
  }

  /**
   * Straight line through the two bracketing points; equal bracketing temperatures make the float
   * division give infinity or NaN.
   */
  public float getPressureGivenTemperatureUsingLinearInterpolation(float temperature, float pressureLower, float pressureUpper, float temperatureLower, float temperatureUpper)
  {
    return pressureLower + (temperature - temperatureLower) * (pressureUpper - pressureLower) / (temperatureUpper - temperatureLower);
  }

  /**
   * Interpolates two rows on both sides of the vacuum boundary in psia, and turns the result back
   * into psig, or inches of mercury below 0.
   */
  private float getPressureGivenTemperatureAcrossVacuum(float temperature, float pressureLower, float pressureUpper, float temperatureLower, float temperatureUpper)
  {
    // Lower -10 psig becomes 9.8 psia and upper 5 psig becomes 19.7 psia; halfway between the two
    // temperatures gives 14.75 psia, which converts back to 0.05 psig.
    float psiaLower = getPressureInPsiaGivenPressureInPsig(pressureLower);
    float psiaUpper = getPressureInPsiaGivenPressureInPsig(pressureUpper);
    return getPressureInPsigGivenPressureInPsia(getPressureGivenTemperatureUsingLinearInterpolation(temperature, psiaLower, psiaUpper, temperatureLower, temperatureUpper));
  }

  /**
   * At or above 14.7 it subtracts 14.7, so 64.7 gives 50.0; below that the shortfall is scaled to
   * 29.92 at zero psia, so 7.35 gives -14.96, and -10 sent through
   * getPressureInPsiaGivenPressureInPsig and back comes out near -9.97.
   */
  public float getPressureInPsigGivenPressureInPsia(float psiaPressure)
  {
    float val = 0;

    if (psiaPressure >= 14.7f)
    {
      val = psiaPressure - 14.7f;
    }
    else
    {
      val = (14.7f - psiaPressure) / 14.7f * 29.92f * -1;
    }

    return val;
  }

  /**
   * Inverse of the pressure interpolation; equal bracketing pressures make the division give
   * infinity or NaN.
   */
  public float getTemperatureGivenPressureUsingLinearInterpolation(float pressure, float pressureLower, float pressureUpper, float temperatureLower, float temperatureUpper)
  {
    return temperatureLower + (pressure - pressureLower) * (temperatureUpper - temperatureLower) / (pressureUpper - pressureLower);
  }

  /**
   * Only the sign is tested: any negative value counts as vacuum and zero does not. The barg and
   * kPa helpers apply the same test to values in those units.
   */
  public boolean isPressureInPsigVacuum(float pressure)
  {
    boolean res = false;
    if (pressure < 0)
    {
      res = true;
    }
    return res;
  }
}
