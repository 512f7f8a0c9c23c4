package com.renmevia.xbrowser;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.x.webshuttle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import unnamed.SplashController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void countsDownThenAsksSplashAndOpensBrowser() throws Exception {
        Host.setUp();
        final boolean[] asked = {false};
        Field instance = SplashController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new SplashController() {
            @Override
            public void show(Activity activity, Listener listener) {
                asked[0] = true;
                super.show(activity, listener);
            }
        });
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView timer = splash.findViewById(R.id.timer);
        for (int left = 3; left >= 1; left--) {
            assertEquals(splash.getString(R.string.splash_loading) + left, timer.getText().toString());
            assertFalse(asked[0]);
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(splash.getString(R.string.splash_finished), timer.getText().toString());
        assertTrue(asked[0]);
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disabledSplashOpensBrowserAtOnce() {
        Host.setUp();
        SplashController.getInstance().enabled = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
