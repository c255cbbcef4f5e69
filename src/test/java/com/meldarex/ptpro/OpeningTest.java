/*
 * Robolectric tests for the opening screen and the EULA screen. opening reads
 * SHARED_PREFERENCES_IS_FIRST_LAUNCH, which a fresh Robolectric run leaves unset, so the first
 * test is a first launch with no setup. On a first launch opening shows the preference and default
 * buttons and the EULA link, and it clears the flag during setup. On a later launch it hides them
 * and starts ptpro after SPLASH_TIME_OUT milliseconds on the main looper.
 */
package com.meldarex.ptpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OpeningTest {

    /**
     * Pops the next recorded intent and returns its target class name; it fails with a
     * NullPointerException if nothing was started.
     */
    private static String nextStarted(opening activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheChoiceScreenOnce() {
        opening activity = Robolectric.buildActivity(opening.class).setup().get();

        View preferences = activity.findViewById(R.id.btnSetPreferences);
        View defaults = activity.findViewById(R.id.btnUseDefault);
        View eulaLink = activity.findViewById(R.id.divEULA);
        assertEquals(View.VISIBLE, preferences.getVisibility());
        assertEquals(View.VISIBLE, defaults.getVisibility());
        assertEquals(View.VISIBLE, eulaLink.getVisibility());
        // The flag is already false right after setup, before any button is pressed, so leaving
        // the choice screen still counts the first launch as done.
        assertFalse(activity.getSharedPreferences(constants.USER_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(constants.SHARED_PREFERENCES_IS_FIRST_LAUNCH, true));

        preferences.performClick();
        assertEquals(settings.class.getName(), nextStarted(activity));
        defaults.performClick();
        assertEquals(ptpro.class.getName(), nextStarted(activity));
        eulaLink.performClick();
        assertEquals(eula.class.getName(), nextStarted(activity));
    }

    @Test
    public void laterLaunchShowsTheSplashThenStartsPtpro() {
        // commit writes synchronously, so the flag is stored before opening's onCreate reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(constants.USER_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(constants.SHARED_PREFERENCES_IS_FIRST_LAUNCH, false).commit();
        opening activity = Robolectric.buildActivity(opening.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.btnSetPreferences).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.divEULA).getVisibility());
        // The looper is paused, so time moves only through idleFor: 100 ms before the timeout
        // nothing has started, and the last 100 ms runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opening.SPLASH_TIME_OUT - 100));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ptpro.class.getName(), nextStarted(activity));
    }

    @Test
    public void eulaShowsItsText() {
        eula activity = Robolectric.buildActivity(eula.class).setup().get();

        assertEquals("EULA", ((TextView) activity.findViewById(R.id.txtAppBarTitle)).getText().toString());
        String text = ((TextView) activity.findViewById(R.id.txtEula)).getText().toString();
        assertTrue(text.startsWith("End User License Agreement"));
    }
}
