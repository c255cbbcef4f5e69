/*
 * Holds the shared numeric limits and the preference file and key names that several screens use.
 */
package com.meldarex.ptpro;

public class constants {
    /**
     * These values lie far outside the valid ranges below, so they cannot be mistaken for a real
     * reading.
     */
    public static final float TEMP_OUT_OF_BOUNDS_FLOAT = 1000f;
    public static final int TEMP_OUT_OF_BOUNDS = 1000;
    public static final float PRESSURE_OUT_OF_BOUNDS = 999999f;
    public static final float MAX_TEMP_IN_FAHRENHEIT = 150f;
    public static final float MIN_TEMP_IN_FAHRENHEIT = -50f;
    /**
     * The Celsius limits match the Fahrenheit ones: (150 − 32) × 5/9 ≈ 65.6 and (−50 − 32) × 5/9 ≈
     * −45.6.
     */
    public static final float MAX_TEMP_IN_CELSIUS = 65.6f;
    public static final float MIN_TEMP_IN_CELSIUS = -45.6f;

    public static String LAST_SELECTED_REFRIGERANT = "CURRENT_REFRIGERANT";
    public static String LAST_SUPERHEAT_VALUE = "CURRENT_SUPERHEAT_VALUE";
    public static String LAST_SUBCOOL_VALUE = "LAST_SUBCOOL_VALUE";
    public static String LAST_SUCTION_PRESSURE = "LAST_SUCTION_PRESSURE";
    public static String LAST_LIQUID_PRESSURE = "LAST_LIQUID_PRESSURE";
    public static String LAST_LIQUID_SATURATED = "LAST_LIQUID_SATURATED";
    public static String LAST_SUCTION_SATURATED = "LAST_SUCTION_SATURATED";

    public static String PTPRO_LASTREFRIGERANTINDEX = "PTPRO_LASTREFRIGERANTINDEX";


    /**
     * The string values, not the field names, are what gets saved on the device, so changing a
     * value such as "MyRefrigerants" leaves data already stored under the old key unread.
     */
    public static String USER_PREFERENCES = "USER_PREFERENCES";
    public static String SHARED_PREFERENCES_DISCLAIMER = "Disclaimer";
    public static String SHARED_PREFERENCES_IS_FIRST_LAUNCH = "BooleanValue";
    public static String SHARED_PREFERENCES_PRESSURE_UNIT = "PressureUnit";
    public static String SHARED_PREFERENCES_IS_TEMP_FAHRENHEIT = "IsFahrenheit";
    public static String SHARED_PREFERENCES_IS_ALTITUDE_SEA = "IsSeaAltitude";
    public static String SHARED_PREFERENCES_FAVORITE_REFRIGERANTS = "MyRefrigerants";

}
