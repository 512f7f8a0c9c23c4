/*
 * Forwards lifecycle events from the observed owner to the held Browser; only ON_START calls its
 * onMoveToForeground, and the onAny pass returns at once.
 */
package com.renmevia.xbrowser;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class Browser_LifecycleAdapter implements GeneratedAdapter {

    public final Browser browser;

    public Browser_LifecycleAdapter(Browser browser) {
        this.browser = browser;
    }
    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, the call runs only if the logger approves it; without one, it always
            // runs.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                browser.onMoveToForeground();
                return;
            }
        }
    }
}
