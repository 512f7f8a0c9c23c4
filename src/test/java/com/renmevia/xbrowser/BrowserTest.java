/*
 * Checks that the process coming to the foreground makes TunnelManager connect only while
 * AppSettings.autoConnect is set. The first test goes through real activity lifecycles; the second
 * calls the generated lifecycle adapter directly. Status 0 is set before each check, and 2 is what
 * a foreground event with autoConnect on leaves.
 */
package com.renmevia.xbrowser;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import unnamed.AppSettings;
import unnamed.TunnelManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /** The process comes to the foreground when its first activity starts, and again after all stopped. */
    @Test
    public void foregroundConnectsTunnelOnlyWithAutoConnect() throws Exception {
        // A new process: activities that earlier tests in this JVM left started still count.
        Object process = ProcessLifecycleOwner.get();
        // Resets ProcessLifecycleOwner's private counters and flags by reflection: int fields to 0
        // and the others to true.
        for (String name : new String[]{"mStartedCounter", "mResumedCounter", "mStopSent", "mPauseSent"}) {
            Field f = ProcessLifecycleOwner.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(process, f.getType() == int.class ? (Object) 0 : (Object) true);
        }
        Host.setUp();
        AppSettings.getInstance().autoConnect = false;
        TunnelManager.getInstance().status = 0;
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        // autoConnect was off at this first start, so the status stays 0.
        assertEquals(0, TunnelManager.getInstance().getStatus());
        browser.pause().stop();
        // ProcessLifecycleOwner sends its stop only after a delay, so the looper is run a second
        // ahead before the state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        AppSettings.getInstance().autoConnect = true;
        // Starting the stopped activity again is a second foreground event, now with autoConnect
        // on.
        browser.start();
        assertEquals(2, TunnelManager.getInstance().getStatus());
    }

    /** Only ON_START calls onMoveToForeground, and once per event when a logger counts the calls. */
    @Test
    public void adapterForwardsOnlyOnStartOnce() {
        Browser app = (Browser) RuntimeEnvironment.getApplication();
        Browser_LifecycleAdapter adapter = new Browser_LifecycleAdapter(app);
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        AppSettings.getInstance().autoConnect = true;
        TunnelManager.getInstance().status = 0;
        MethodCallsLogger logger = new MethodCallsLogger();
        // Sent with onAny true, this ON_START leaves the status at 0, and so does the ON_STOP
        // after it.
        adapter.callMethods(owner, Lifecycle.Event.ON_START, true, logger);
        adapter.callMethods(owner, Lifecycle.Event.ON_STOP, false, logger);
        assertEquals(0, TunnelManager.getInstance().getStatus());
        // The first ON_START with onAny false connects.
        adapter.callMethods(owner, Lifecycle.Event.ON_START, false, logger);
        assertEquals(2, TunnelManager.getInstance().getStatus());
        TunnelManager.getInstance().status = 0;
        // The logger has already counted onMoveToForeground once, so a repeated ON_START does not
        // call it again and the reset status stays 0.
        adapter.callMethods(owner, Lifecycle.Event.ON_START, false, logger);
        assertEquals(0, TunnelManager.getInstance().getStatus());
    }
}
