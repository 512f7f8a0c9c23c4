package com.renmevia.xbrowser;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.renmevia.xbrowser.provider.BrowserProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import unnamed.AppSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part under Robolectric: the manifest's providers, a few launchable apps, and the
 * browser started with its agreement accepted.
 */
public class Host {
    public static final String[][] APPS = {
            {"com.example.mail", "com.example.mail.Inbox", "Mail"},
            {"com.example.maps", "com.example.maps.Map", "Maps"},
            {"com.example.notes", "com.example.notes.Notes", "Notes"},
    };

    public static void setUp() {
        Robolectric.setupContentProvider(BrowserProvider.class, BrowserProvider.AUTHORITY);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.x.webshuttle.lifecycle-process");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String[] app : APPS) {
            ComponentName component = new ComponentName(app[0], app[1]);
            pm.addActivityIfNotPresent(component).nonLocalizedLabel = app[2];
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    /** The browser as its first page shows it, the agreement already accepted. */
    public static BrowserActivity startBrowser() {
        setUp();
        AppSettings.getInstance().putInt("eula_accepted", 1);
        return Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    /**
     * Long-presses child from of grid, drags it past the touch slop to x, y (from the grid's top
     * left) and a little further, and lets it go there.
     */
    public static void drag(ViewGroup grid, int from, float x, float y) {
        View child = grid.getChildAt(from);
        float fromX = (child.getLeft() + child.getRight()) / 2f, fromY = (child.getTop() + child.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float[][] moves = {{fromX + 3, fromY + 20}, {x, y}, {x + 2, y + 5}};
        for (float[] at : moves) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at[0], at[1], 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + 2, y + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The text of every shown TextView below view, one per line. */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (t.length() > 0) {
                out.append(t).append('\n');
            } else if (hint != null) {
                out.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
