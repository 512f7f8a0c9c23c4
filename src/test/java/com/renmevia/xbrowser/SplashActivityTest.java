/*
 * Tests the splash activity with its controller turned on and off. Turned on, the timer view
 * counts down three seconds before the browser starts. Turned off, the browser starts during
 * create.
 */
package com.renmevia.xbrowser;

import android.os.Looper;
import android.widget.TextView;

import com.x.webshuttle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.SplashController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The browser opens through the splash controller's callback, only once the countdown is out. */
    @Test
    public void countsDownThenAsksSplashAndOpensBrowser() {
        Host.setUp();
        SplashController.getInstance().enabled = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView timer = splash.findViewById(R.id.timer);
        // Each second the timer shows the loading text followed by the seconds left (3, 2, then
        // 1), and no activity has started yet.
        for (int left = 3; left >= 1; left--) {
            assertEquals(splash.getString(R.string.splash_loading) + left, timer.getText().toString());
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(splash.getString(R.string.splash_finished), timer.getText().toString());
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disabledSplashOpensBrowserAtOnce() {
        Host.setUp();
        SplashController.getInstance().enabled = false;
        // Only create is run, so the browser must start without waiting for start or resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
