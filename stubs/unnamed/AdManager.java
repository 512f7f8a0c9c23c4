package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service, which can't be had here: showAd puts a plain placeholder over the
 * attached activity instead of an ad.
 */
public class AdManager {
    private static AdManager instance;

    public Activity activity;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void showAd() {
        TextView placeholder = new TextView(activity);
        placeholder.setText("AD");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setGravity(Gravity.CENTER);
        activity.addContentView(placeholder, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 200, Gravity.BOTTOM));
    }
}
