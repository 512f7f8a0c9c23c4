/*
 * Checks the launcher page, which lists installed apps in a draggable grid backed by the APPS_URI
 * table of BrowserProvider. Each test clears AppSourceManager's sources before starting the
 * browser. The helpers open the launcher URL and read back either the labels on screen or the
 * stored order, so tests can compare what the grid shows with what was saved after taps, edit-mode
 * drags and back presses.
 */
package com.renmevia.xbrowser.controllers;

import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevia.widget.DragableGridView;
import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserActivityTest;
import com.renmevia.xbrowser.Host;
import com.renmevia.xbrowser.provider.BrowserProvider;
import com.x.webshuttle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppSourceManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test needs the main looper drained after navigation, which open does, before the grid's
 * children exist.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherBrowserControllerTest {

    /**
     * Opening the launcher URL again returns the controller's grid, and the second test checks
     * that it is the same grid object as before.
     */
    static DragableGridView open(BrowserActivity activity) {
        activity.openUrl(BrowserActivity.LAUNCHER_URL);
        shadowOf(Looper.getMainLooper()).idle();
        return ((LauncherBrowserController) activity.controller).gridView;
    }

    /**
     * Reads only the children currently laid out, so on a scrolled grid the index is relative to
     * getFirstVisiblePosition.
     */
    static ArrayList<String> labels(DragableGridView grid) {
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
        }
        return labels;
    }

    @Test
    public void launcherListsAppsOnceAndTapStartsApp() {
        AppSourceManager.getInstance().sources.clear();
        BrowserActivity activity = Host.startBrowser();
        // The launcher is opened twice so the test can check that reopening does not list any app
        // a second time.
        open(activity);
        DragableGridView grid = open(activity);
        assertEquals(activity.getString(R.string.launcher_controller_title), activity.getTitle().toString());
        ArrayList<String> labels = labels(grid);
        for (String[] app : Host.APPS) {
            // The span from first to last occurrence of the app's label (the third field of a
            // Host.APPS entry) is 1 when it appears once. Example: first at 4 and last at 4 gives
            // 4 - 4 + 1 = 1.
            assertEquals(1, labels.lastIndexOf(app[2]) - labels.indexOf(app[2]) + 1);
            View item = grid.getChildAt(labels.indexOf(app[2]));
            assertNotNull(((ImageView) item.findViewById(R.id.item_icon)).getDrawable());
        }
        Cursor rows = activity.getContentResolver().query(BrowserProvider.APPS_URI, null, null, null, null);
        // One stored row per grid cell, so the table holds no duplicates either.
        assertEquals(labels.size(), rows.getCount());
        rows.close();
        int maps = labels.indexOf("Maps");
        grid.performItemClick(grid.getChildAt(maps), maps, grid.getItemIdAtPosition(maps));
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Map"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void longPressEditsOrderAndBackLeavesEditFirst() {
        AppSourceManager.getInstance().sources.clear();
        BrowserActivity activity = Host.startBrowser();
        DragableGridView grid = open(activity);
        Host.press(grid, 0);
        // A long press enters edit state 11 and hides the address panel.
        assertEquals(11, grid.getState());
        assertEquals(View.GONE, activity.getBrowserFrame().addressPanel.getVisibility());

        ArrayList<String> expected = labels(grid);
        // Dragging position 1 onto its neighbour at 2 amounts to swapping the two labels.
        Collections.swap(expected, 1, 2);
        Host.drag(grid, 1, grid.getChildAt(2).getLeft() + 10, grid.getChildAt(2).getTop() + 10);
        assertEquals(expected, labels(grid));

        // The first back press leaves edit mode (state 10, panel visible) and keeps the launcher
        // page and its grid. The reordered labels persist when the launcher is reopened.
        BrowserActivityTest.back(activity);
        assertEquals(10, grid.getState());
        assertEquals(View.VISIBLE, activity.getBrowserFrame().addressPanel.getVisibility());
        assertSame(grid, ((LauncherBrowserController) activity.controller).gridView);
        assertEquals(expected, labels(open(activity)));
    }

    /** Every shown app's name, in the order the page lists them. */
    static ArrayList<String> stored(BrowserActivity activity) {
        ArrayList<String> names = new ArrayList<String>();
        // Rows with negative status are left out, and the DESC order matches the page's order, so
        // the list can be compared position by position with list slots.
        Cursor rows = activity.getContentResolver().query(BrowserProvider.APPS_URI, new String[]{"app_name"},
                "status >= ?", new String[]{"0"}, "item_order DESC");
        while (rows.moveToNext()) {
            names.add(rows.getString(0));
        }
        rows.close();
        return names;
    }

    /** Forty more launchable apps, App10 to App49, enough for the grid to scroll. */
    static void installMany() {
        // Host.setUp runs before the installs so the extra apps are added to the package setup
        // that startBrowser then sees.
        Host.setUp();
        for (int i = 10; i < 50; i++) {
            Host.install("com.example.app" + i, "com.example.app" + i + ".Main", "App" + i);
        }
    }

    @Test
    public void scrolledDownReorderKeepsListSlotsAndAppNotInstalledOpensNothing() {
        AppSourceManager.getInstance().sources.clear();
        installMany();
        BrowserActivity activity = Host.startBrowser();
        ContentValues gone = new ContentValues();
        gone.put("app_name", "Gone");
        gone.put("package_name", "com.example.gone");
        // Order -1 is lower than any installed app's order, so this row sorts to the very end of
        // the list.
        gone.put("item_order", -1);
        activity.getContentResolver().insert(BrowserProvider.APPS_URI, gone);
        DragableGridView grid = open(activity);
        // Scrolled to the end, Gone is shown in a cell that showed an app before.
        grid.scrollListBy(grid.getHeight() - 1);
        // Two scrolls of almost a full height reach the end of the list, after the looper has run.
        grid.scrollListBy(grid.getHeight() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        int last = grid.getChildCount() - 1;
        assertEquals("Gone", labels(grid).get(last));
        // The Gone package is not installed, so its cell has no icon and tapping it starts no
        // activity.
        assertNull(((ImageView) grid.getChildAt(last).findViewById(R.id.item_icon)).getDrawable());
        grid.performItemClick(grid.getChildAt(last), last, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ArrayList<String> expected = stored(activity);
        int first = grid.getFirstVisiblePosition();
        Host.press(grid, last);
        Host.drag(grid, 1, grid.getChildAt(2).getLeft() + 10, grid.getChildAt(2).getTop() + 10);
        // Visible children 1 and 2 are list slots first + 1 and first + 2. Example: with first
        // visible position 30, the drag swaps stored entries 31 and 32.
        Collections.swap(expected, first + 1, first + 2);
        assertEquals(expected, stored(activity));
    }
}
