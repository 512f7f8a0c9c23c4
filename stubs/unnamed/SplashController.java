package unnamed;

import android.app.Activity;

/**
 * Stand-in for the splash ad service, which can't be had here: it shows no ad and calls back at
 * once. The splash is on unless a caller turns it off.
 */
public class SplashController {
    private static SplashController instance;

    public boolean enabled = true;

    public static SplashController getInstance() {
        if (instance == null) {
            instance = new SplashController();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void show(Activity activity, Listener listener) {
        listener.onDone();
    }

    public interface Listener {
        void onDone();
    }
}
