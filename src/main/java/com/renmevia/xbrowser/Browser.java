package com.renmevia.xbrowser;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import unnamed.AddonManager;
import unnamed.AppSettings;
import unnamed.DatabaseHelper;
import unnamed.DeviceInfo;
import unnamed.SearchEngineManager;
import unnamed.TunnelManager;

/**
 * The application: sets up the app-wide managers and watches the process come to the foreground.
 */
public class Browser extends Application implements LifecycleObserver {

    @Override
    public void onCreate() {
        super.onCreate();
        // AppSettings is set up first: the other code here reads AppSettings.getInstance(), which
        // is null until init has run.
        AppSettings.init(this);
        DatabaseHelper.init(this);
        DeviceInfo.init(this);
        AddonManager.init(this);
        SearchEngineManager.init(this);
        // Browser_LifecycleAdapter is found by name and forwards ON_START to onMoveToForeground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * With auto-connect on, the tunnel is connected whenever the app comes to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // autoConnect is read once, when AppSettings is built in Browser.onCreate, so a changed
        // stored flag only counts from the next process start.
        if (AppSettings.getInstance().autoConnect) {
            TunnelManager.getInstance().connect();
        }
    }
}
