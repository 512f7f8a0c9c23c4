package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Add-ons are separate apps; the QR scanner is the one with package com.x.addon.qrscan.
 */
public class AddonManager {
    private static AddonManager instance;

    public Context context;

    public AddonManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new AddonManager(context);
    }

    public static AddonManager getInstance() {
        return instance;
    }

    public boolean isAddonInstalled(String packageName) {
        try {
            // Flags 0 only checks that the package exists; NameNotFoundException means it does
            // not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the QR scanner add-on; nothing happens while it is not installed.
     */
    public void launchQrScanner() {
        // null when the add-on is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.x.addon.qrscan");
        if (intent != null) {
            // The context is the Application, given in Browser.onCreate, and starting an activity
            // from a non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
