#!/usr/bin/env python3
"""Writes PT_Chart.sqlite, the refrigerant database that DatabaseHelper copies from the assets.

Saturation pressures come from the Lee-Kesler vapour-pressure correlation (critical temperature,
critical pressure and acentric factor of each pure fluid). A blend's liquid (bubble) and vapor
(dew) curves come from its components' pressures by Raoult's law over its mass composition.
Gauge and unit conventions follow ptpro's converters. Run from this folder: python3 pt_chart.py
"""
import math
import os
import sqlite3

# name: (critical temperature K, critical pressure kPa, acentric factor, molar mass g/mol)
FLUIDS = {
    "R32": (351.26, 5782.0, 0.2769, 52.02),
    "R125": (339.17, 3617.7, 0.3052, 120.02),
    "R134a": (374.21, 4059.3, 0.3268, 102.03),
    "R143a": (345.86, 3761.0, 0.2615, 84.04),
    "R22": (369.30, 4990.0, 0.2208, 86.47),
    "R290": (369.89, 4251.2, 0.1521, 44.10),
    "R600a": (407.81, 3629.0, 0.1840, 58.12),
    "R1234yf": (367.85, 3382.2, 0.2760, 114.04),
    "R1234ze": (382.51, 3634.9, 0.3130, 114.04),
}

# REFRIGERANT, display name, class, safety group, GWP (100 years), mass composition in %
REFRIGERANTS = [
    ("R1234YF", "R-1234yf", "HFO", "A2L", 4, {"R1234yf": 100}),
    ("R1234ZE", "R-1234ze(E)", "HFO", "A2L", 6, {"R1234ze": 100}),
    ("R134A", "R-134a", "HFC", "A1", 1430, {"R134a": 100}),
    ("R22", "R-22", "HCFC", "A1", 1810, {"R22": 100}),
    ("R290", "R-290", "HC", "A3", 3, {"R290": 100}),
    ("R32", "R-32", "HFC", "A2L", 675, {"R32": 100}),
    ("R404A", "R-404A", "HFC Blend", "A1", 3922, {"R125": 44, "R143a": 52, "R134a": 4}),
    ("R407A", "R-407A", "HFC Blend", "A1", 2107, {"R32": 20, "R125": 40, "R134a": 40}),
    ("R407C", "R-407C", "HFC Blend", "A1", 1774, {"R32": 23, "R125": 25, "R134a": 52}),
    ("R410A", "R-410A", "HFC Blend", "A1", 2088, {"R32": 50, "R125": 50}),
    ("R448A", "R-448A", "HFO Blend", "A1", 1387,
     {"R32": 26, "R125": 26, "R1234yf": 20, "R134a": 21, "R1234ze": 7}),
    ("R449A", "R-449A", "HFO Blend", "A1", 1397,
     {"R32": 24.3, "R125": 24.7, "R1234yf": 25.3, "R134a": 25.7}),
    ("R454B", "R-454B", "HFO Blend", "A2L", 466, {"R32": 68.9, "R1234yf": 31.1}),
    ("R513A", "R-513A", "HFO Blend", "A1", 631, {"R1234yf": 56, "R134a": 44}),
    ("R600A", "R-600a", "HC", "A3", 3, {"R600a": 100}),
]

SEA_LEVEL_PSIA = 14.7
HIGH_ALTITUDE_PSIA = 14.7 - 2.4  # above 5,000 ft
KPA_PER_PSI = 6.894757
COLUMNS = ["TEMPERATURE_C", "TEMPERATURE_F", "PRESSURE_SEALEVEL_PSIG", "PRESSURE_ABOVESEALEVEL_PSIG",
           "PRESSURE_SEALEVEL_BARG", "PRESSURE_ABOVESEALEVEL_BARG", "PRESSURE_SEALEVEL_KPA",
           "PRESSURE_ABOVESEALEVEL_KPA"]


def lee_kesler_kpa(fluid, kelvin):
    tc, pc, omega, _ = FLUIDS[fluid]
    tr = kelvin / tc
    f0 = 5.92714 - 6.09648 / tr - 1.28862 * math.log(tr) + 0.169347 * tr ** 6
    f1 = 15.2518 - 15.6875 / tr - 13.4721 * math.log(tr) + 0.43577 * tr ** 6
    return pc * math.exp(f0 + omega * f1)


def mole_fractions(composition):
    moles = {f: w / FLUIDS[f][3] for f, w in composition.items()}
    total = sum(moles.values())
    return {f: n / total for f, n in moles.items()}


def bubble_kpa(composition, kelvin):
    return sum(x * lee_kesler_kpa(f, kelvin) for f, x in mole_fractions(composition).items())


def dew_kpa(composition, kelvin):
    return 1 / sum(y / lee_kesler_kpa(f, kelvin) for f, y in mole_fractions(composition).items())


def gauge(psia, atmosphere):
    """psig, or below the atmosphere the vacuum in inches of mercury as a negative number."""
    if psia >= atmosphere:
        return psia - atmosphere
    return (atmosphere - psia) / 14.7 * 29.92 * -1


def barg(psig):
    return (psig / 29.9) * 14.7 / 14.5 if psig < 0 else psig / 14.5


def kpa(psig):
    return psig * 25.4 if psig < 0 else psig * 6.89476


def rows(curve, composition):
    for fahrenheit in range(-50, 151):
        kelvin = (fahrenheit - 32) * 5 / 9 + 273.15
        psia = curve(composition, kelvin) / KPA_PER_PSI
        sea = round(gauge(psia, SEA_LEVEL_PSIA), 2)
        high = round(gauge(psia, HIGH_ALTITUDE_PSIA), 2)
        yield (round((fahrenheit - 32) * 5 / 9, 1), float(fahrenheit), sea, high,
               round(barg(sea), 2), round(barg(high), 2), round(kpa(sea), 2), round(kpa(high), 2))


def main():
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)), "PT_Chart.sqlite")
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE REFRIGERANTS (REFRIGERANT TEXT PRIMARY KEY, REFRIGERANT_DISPLAY_NAME TEXT, "
               "CLASS TEXT, SAFETY_GROUP TEXT, GWP TEXT, VAPOR_TABLE TEXT, LIQUID_TABLE TEXT, "
               "IS_REFRIGERANT_VAPOR INTEGER)")
    for name, display, kind, safety, gwp, composition in REFRIGERANTS:
        if len(composition) == 1:
            tables = {name: bubble_kpa}
            vapor = liquid = name
        else:
            vapor, liquid = name + "_VAPOR", name + "_LIQUID"
            tables = {vapor: dew_kpa, liquid: bubble_kpa}
        db.execute("INSERT INTO REFRIGERANTS VALUES (?, ?, ?, ?, ?, ?, ?, 1)",
                   (name, display, kind, safety, str(gwp), vapor, liquid))
        for table, curve in tables.items():
            db.execute("CREATE TABLE %s (%s)" % (table, ", ".join(c + " REAL" for c in COLUMNS)))
            db.executemany("INSERT INTO %s VALUES (%s)" % (table, ", ".join("?" * len(COLUMNS))),
                           rows(curve, composition))
    db.commit()
    db.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    main()
