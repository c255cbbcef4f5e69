/*
 * Checks that DatabaseHelper lists favourites first. The favourite string is committed before the
 * helper is built and createDB runs, and getRefrigerantList reads it from the preferences passed
 * to each call. Of the saved names, r410a and R22 come out in saved order and in the table's
 * spelling, followed by the other names in table order. The two-argument call narrows the list to
 * names matching r4 and still puts the favourite first.
 */
package com.meldarex.ptpro;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void favouritesComeFirstInTheirSavedOrder() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(constants.USER_PREFERENCES, Context.MODE_PRIVATE);
        // Saved names match without regard to case, and a name not in the table is dropped.
        preferences.edit().putString(constants.SHARED_PREFERENCES_FAVORITE_REFRIGERANTS, "r410a|R999|R22|").commit();
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.createDB();

        List<String> all = helper.getRefrigerantList(preferences);
        assertEquals(15, all.size());
        assertEquals(List.of("R410A", "R22", "R1234YF", "R1234ZE", "R134A", "R290"), all.subList(0, 6));
        assertEquals(List.of("R410A", "R404A", "R407A", "R407C", "R448A", "R449A", "R454B"),
                helper.getRefrigerantList(preferences, "r4"));
        helper.close();
    }
}
