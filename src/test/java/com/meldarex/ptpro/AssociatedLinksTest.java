/*
 * Robolectric tests for the associated-links screen and the contact screen. Each test builds the
 * activity through setup, clicks a list row or a view, and reads the intent its shadow recorded.
 * getNextStartedActivity removes the intent it returns, so every click is read before the next
 * one. A store row opens its web page with ACTION_VIEW unless the test has registered a launcher
 * activity for that package; then the intent names the installed app instead.
 */
package com.meldarex.ptpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssociatedLinksTest {

    /**
     * performItemClick on the ListView shadow calls the item-click listener for that position; the
     * result is null if the click started nothing.
     */
    private static Intent clickRow(associatedlinks activity, int position) {
        ListView list = activity.findViewById(R.id.listAssocLinks);
        shadowOf(list).performItemClick(position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertViews(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void rowsOpenStorePagesWebPagesAndContactUs() {
        associatedlinks activity = Robolectric.buildActivity(associatedlinks.class).setup().get();
        ListView list = activity.findViewById(R.id.listAssocLinks);

        // Row 4 can be reached as a TextView by getChildAt because setup has laid out all five
        // rows.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Contact Us  >", ((TextView) list.getChildAt(4)).getText().toString());
        assertEquals("ASSOCIATED LINKS", ((TextView) activity.findViewById(R.id.txtAppBarTitle)).getText().toString());
        assertViews("https://play.google.com/store/apps/details?id=com.emergeinteractive.whiterodgers", clickRow(activity, 0));
        assertViews("https://webapps.vendor.example/productselector", clickRow(activity, 1));
        assertViews("https://play.google.com/store/apps/details?id=com.emerson.checkncharge", clickRow(activity, 2));
        assertViews("https://www.vendor.example/en-us/contractor/contractor-rewards", clickRow(activity, 3));
        assertEquals(contactus.class.getName(), clickRow(activity, 4).getComponent().getClassName());
    }

    @Test
    public void installedAppsAreLaunched() {
        associatedlinks activity = Robolectric.buildActivity(associatedlinks.class).setup().get();
        // A MAIN/LAUNCHER filter lets the package manager find a launch intent for each package,
        // so rows 0 and 2 start that app rather than a view intent.
        for (String pkg : new String[]{"com.emergeinteractive.whiterodgers", "com.emerson.checkncharge"}) {
            ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        }

        assertEquals("com.emergeinteractive.whiterodgers", clickRow(activity, 0).getComponent().getPackageName());
        assertEquals("com.emerson.checkncharge", clickRow(activity, 2).getComponent().getPackageName());
    }

    @Test
    public void eulaAndHomeLinks() {
        associatedlinks activity = Robolectric.buildActivity(associatedlinks.class).setup().get();

        // The EULA link and the home button sit outside the list, so a plain performClick reaches
        // their listeners.
        activity.findViewById(R.id.divEULA).performClick();
        assertEquals(eula.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnGotoHome).performClick();
        assertEquals(ptpro.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactUsShowsItsContent() {
        contactus activity = Robolectric.buildActivity(contactus.class).setup().get();

        // Only the start of txtContactUs is checked, so the rest of the text may change freely.
        assertEquals("CONTACT US", ((TextView) activity.findViewById(R.id.txtAppBarTitle)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.txtContactUs)).getText().toString().startsWith("Contact Us."));
    }
}
