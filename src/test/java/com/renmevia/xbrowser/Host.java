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
    /**
     * Each row holds a package, an activity class and a label.
     */
    public static final String[][] APPS = {
            {"com.example.mail", "com.example.mail.Inbox", "Mail"},
            {"com.example.maps", "com.example.maps.Map", "Maps"},
            {"com.example.notes", "com.example.notes.Notes", "Notes"},
    };

    public static void setUp() {
        // Registers the providers under their authorities. The lifecycle initializer is what lets
        // ProcessLifecycleOwner follow activity starts and stops.
        Robolectric.setupContentProvider(BrowserProvider.class, BrowserProvider.AUTHORITY);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.x.webshuttle.lifecycle-process");
        for (String[] app : APPS) {
            install(app[0], app[1], app[2]);
        }
    }

    /** Installs a launchable app whose activity cls is named label. */
    public static void install(String pkg, String cls, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(pkg, cls);
        // nonLocalizedLabel is what loadLabel returns for this activity.
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // MAIN with LAUNCHER is what LocalAppSource queries, so the app appears in its list.
        pm.addIntentFilterForActivity(component, filter);
    }

    /** The browser as its first page shows it, the agreement already accepted. */
    public static BrowserActivity startBrowser() {
        setUp();
        // Set before the activity is built, so the agreement dialog is not shown.
        AppSettings.getInstance().putInt("eula_accepted", 1);
        return Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    /**
     * Long-presses child from of grid at its centre, moves the finger through path (x, y pairs
     * from the grid's top left) and lets go where the finger is.
     */
    public static void press(ViewGroup grid, int from, float... path) {
        View child = grid.getChildAt(from);
        float x = (child.getLeft() + child.getRight()) / 2f, y = (child.getTop() + child.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Longer than the long-press timeout, so the press has become a long press before any
        // move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // path holds x, y pairs. An odd length throws ArrayIndexOutOfBoundsException on the last
        // x.
        for (int i = 0; i < path.length; i += 2) {
            x = path[i];
            y = path[i + 1];
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Released at the last point of path, or at the child's centre if path is empty.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lets the work the grid posts after the release run before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Long-presses child from of grid, drags it to x, y and a little further, and lets it go. */
    public static void drag(ViewGroup grid, int from, float x, float y) {
        // The second point, 2 px right and 5 px down, keeps the finger moving inside the target,
        // as DragableGridViewTest.dragTo does.
        press(grid, from, x, y, x + 2, y + 5);
    }

    /** The text of every shown TextView below view, one per line. */
    public static String text(View view) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Empty text shows the hint in brackets instead. With no hint either, the view adds
            // nothing.
            if (t.length() > 0) {
                out.append(t).append('\n');
            } else if (hint != null) {
                out.append('[').append(hint).append("]\n");
            }
        }
        // Depth first, in child order, so the lines follow the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
