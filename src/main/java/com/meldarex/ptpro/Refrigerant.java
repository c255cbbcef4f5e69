/*
 * Carries one refrigerant's table names and the temperature limits of its vapor and liquid tables
 * as independent fields, each read and written by its own getter and setter with no checks.
 * Nothing ties a Fahrenheit limit to its Celsius twin or keeps a minimum under its maximum, so
 * callers must set each pair consistently themselves. Until set, the names are null and every
 * limit is 0.
 */
package com.meldarex.ptpro;

/**
 * One refrigerant of ptpro's spinner: its vapor and liquid table names and the lowest and highest
 * temperature of each table, in Fahrenheit and Celsius.
 */
public class Refrigerant {
    /**
     * Both names default to null, and getTableName returns tblVapor only, whatever tblLiquid
     * holds.
     */
    private String tblVapor;
    private String tblLiquid;
    /**
     * The unprefixed limits belong to the vapor table and the Liquid ones to tblLiquid; both units
     * are stored, so neither is converted from the other here.
     */
    private float maxTempF;
    private float maxTempC;
    private float minTempF;
    private float minTempC;
    private float maxLiquidTempF;
    private float maxLiquidTempC;
    private float minLiquidTempF;
    private float minLiquidTempC;

    /**
     * Nothing sets a table name of its own, so the vapor table stands for the refrigerant.
     */
    public String getTableName() {
        return tblVapor;
    }

    public String getTblVapor() {
        return tblVapor;
    }

    public void setTblVapor(String tblVapor) {
        this.tblVapor = tblVapor;
    }

    public String getTblLiquid() {
        return tblLiquid;
    }

    public void setTblLiquid(String tblLiquid) {
        this.tblLiquid = tblLiquid;
    }

    public float getMaxTempF() {
        return maxTempF;
    }

    public void setMaxTempF(float maxTempF) {
        this.maxTempF = maxTempF;
    }

    public float getMaxTempC() {
        return maxTempC;
    }

    public void setMaxTempC(float maxTempC) {
        this.maxTempC = maxTempC;
    }

    public float getMinTempF() {
        return minTempF;
    }

    public void setMinTempF(float minTempF) {
        this.minTempF = minTempF;
    }

    public float getMinTempC() {
        return minTempC;
    }

    public void setMinTempC(float minTempC) {
        this.minTempC = minTempC;
    }

    public float getMaxLiquidTempF() {
        return maxLiquidTempF;
    }

    public void setMaxLiquidTempF(float maxLiquidTempF) {
        this.maxLiquidTempF = maxLiquidTempF;
    }

    public float getMaxLiquidTempC() {
        return maxLiquidTempC;
    }

    public void setMaxLiquidTempC(float maxLiquidTempC) {
        this.maxLiquidTempC = maxLiquidTempC;
    }

    public float getMinLiquidTempF() {
        return minLiquidTempF;
    }

    public void setMinLiquidTempF(float minLiquidTempF) {
        this.minLiquidTempF = minLiquidTempF;
    }

    public float getMinLiquidTempC() {
        return minLiquidTempC;
    }

    public void setMinLiquidTempC(float minLiquidTempC) {
        this.minLiquidTempC = minLiquidTempC;
    }
}
