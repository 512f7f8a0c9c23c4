/*
 * Checks the home page that BrowserActivity opens first, through HomeBrowserController. Each test
 * starts a fresh browser and inserts quick-access rows through BrowserProvider. It then reopens
 * the home URL so the grid rebuilds from those rows, and compares the grid's flattened text, the
 * stored row status, the views and the logged analytics events. The helpers below share the field
 * a and must run on the main looper, so idle is called after any action whose effects are posted.
 */
package com.renmevia.xbrowser.controllers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.Host;
import com.renmevia.xbrowser.provider.BrowserProvider;
import com.sun.net.httpserver.HttpServer;
import com.x.webshuttle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import unnamed.AddQuickAccessDialog;
import unnamed.AnalyticsTracker;
import unnamed.AppSettings;
import unnamed.RoundedBitmapDrawable;
import unnamed.TunnelManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home page as BrowserActivity opens it first. */
@RunWith(RobolectricTestRunner.class)
public class HomeBrowserControllerTest {
    /**
     * Browser under test, replaced before every test by start; the helpers all reach the page
     * through it.
     */
    BrowserActivity a;

    @Before
    public void start() {
        // The tunnel and analytics singletons are static and keep their state from test to test.
        // They are reset so that each test starts disconnected and with no logged events.
        TunnelManager.getInstance().status = 0;
        AnalyticsTracker.getInstance().events.clear();
        a = Host.startBrowser();
        idle();
    }

    static void idle() {
        // Runs main-looper tasks due within the next 300 simulated milliseconds, enough for the
        // posted rebuilds these tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    HomeBrowserController home() {
        return (HomeBrowserController) a.controller;
    }

    /**
     * Adds a quick-access row. The grid lists higher item_order first, and rows with status -1 are
     * not shown, as the first test checks.
     */
    void tile(String title, String url, int order, int status) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("url", url);
        v.put("item_order", order);
        v.put("status", status);
        a.getContentResolver().insert(BrowserProvider.QUICK_ACCESS_URI, v);
    }

    void reopen() {
        // Loading the home URL again rebuilds the controller's grid from the provider, so rows
        // inserted after start become visible.
        a.openPage(BrowserActivity.HOME_URL, false, 0);
        idle();
    }

    String tiles() {
        return Host.text(home().gridView);
    }

    View child(int i) {
        return home().gridView.getChildAt(i);
    }

    Drawable icon(int i) {
        return ((ImageView) child(i).findViewById(R.id.item_icon)).getDrawable();
    }

    /**
     * Reads the status column of the first row whose url matches. The tests use it to see a
     * deleted tile marked -1 rather than removed.
     */
    int status(String url) {
        Cursor c = a.getContentResolver().query(BrowserProvider.QUICK_ACCESS_URI, new String[]{"status"},
                "url = ?", new String[]{url}, null);
        c.moveToFirst();
        int s = c.getInt(0);
        c.close();
        return s;
    }

    String page() {
        return Host.text(a.getBrowserFrame().content);
    }

    void click(int position) {
        // performItemClick calls the grid's item-click listener directly; the id argument of 0 is
        // not checked by these tests.
        home().gridView.performItemClick(child(position), position, 0);
        idle();
    }

    @Test
    public void gridShowsStoredTilesWithIconsFaviconsAndNightMode() throws Exception {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        // Port 0 lets the system pick a free port, which is read back below to build the News
        // tile's URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            tile("Mail", "mail.example", 2, 0);
            tile("News", "http://127.0.0.1:" + server.getAddress().getPort() + "/news", 5, 0);
            tile("Gone", "gone.example", 9, -1);
            reopen();
            // News (order 5) comes before Mail (order 2), Gone (status -1) is left out, and the
            // add tile "+" comes last.
            assertEquals("News\nMail\n+\n", tiles());
            // Mail has no favicon to fetch, so it gets a 64-wide bitmap icon with no color filter
            // while night mode is off.
            assertTrue(icon(1) instanceof BitmapDrawable);
            assertEquals(64, icon(1).getIntrinsicWidth());
            assertNull(icon(1).getColorFilter());
            // The favicon for News arrives asynchronously. The loop sleeps and drains the looper
            // until the icon becomes a RoundedBitmapDrawable, or gives up after ten seconds. Its
            // bitmap is then the server's 16×16 image.
            long end = System.currentTimeMillis() + 10000;
            while (!(icon(0) instanceof RoundedBitmapDrawable) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                idle();
            }
            assertEquals(16, ((RoundedBitmapDrawable) icon(0)).bitmap.getWidth());

            // With night mode on, both kinds of icon get a color filter after the grid is rebuilt.
            AppSettings.getInstance().nightMode = true;
            reopen();
            assertNotNull(icon(1).getColorFilter());
            assertNotNull(((RoundedBitmapDrawable) icon(0)).paint.getColorFilter());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tappingTileOpensItsUrlAndLogsTheClick() {
        tile("Local", "127.0.0.1/page", 5, 0);
        reopen();
        click(0);
        assertTrue(a.controller instanceof HelloBrowserController);
        assertEquals("you load url is:http://127.0.0.1/page\n", page());
        assertEquals(Arrays.asList("quick_access_click title=Local"), AnalyticsTracker.getInstance().events);
    }

    @Test
    public void mobileBaiduUrlsLoseFromOnlyWithoutWordOrAnchor() {
        // Each row pairs a stored URL with the URL expected to be opened. The from parameter is
        // dropped only for the m. and 3g. hosts here. It is kept when a word parameter is present,
        // when there is a #anchor, and on the www host.
        String[][] cases = {
                {"m.baidu.com/s?from=1&q=a", "http://m.baidu.com/s?q=a"},
                {"3g.baidu.com/s?q=a&from=1", "http://3g.baidu.com/s?q=a"},
                {"wap.baidu.com/s?word=a&from=1", "http://wap.baidu.com/s?word=a&from=1"},
                {"m.baidu.com/s?from=1#top", "http://m.baidu.com/s?from=1#top"},
                {"www.baidu.com/s?from=1", "http://www.baidu.com/s?from=1"},
        };
        for (int i = 0; i < cases.length; i++) {
            // Order 100 - i puts case i at grid position i, since higher orders are listed first.
            tile("T" + i, cases[i][0], 100 - i, 0);
        }
        for (int i = 0; i < cases.length; i++) {
            // Tapping a tile moves to another page, so the home page is reopened before each tap.
            reopen();
            click(i);
            assertEquals(cases[i][0], "you load url is:" + cases[i][1] + "\n", page());
        }
    }

    @Test
    public void addTileDialogStoresFilledFieldsOnly() {
        tile("Mail", "mail.example", 2, 0);
        reopen();
        // A long press on the fake search bar opens the add-tile dialog.
        a.findViewById(R.id.fake_search_bar).performLongClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AddQuickAccessDialog);
        ((EditText) d.findViewById(R.id.qa_title)).setText("Docs");
        d.findViewById(R.id.btn_ok).performClick();
        // With only the title filled, OK shows a toast and leaves the dialog open with nothing
        // stored.
        assertEquals("Please fill in both fields", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.qa_url)).setText("docs.example");
        d.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(d.isShowing());
        // The new tile lands after the existing Mail tile and is stored with status 0.
        assertEquals("Mail\nDocs\n+\n", tiles());
        assertEquals(0, status("docs.example"));

        // Position 2 is the "+" tile, which opens a new add-tile dialog rather than reusing the
        // dismissed one.
        click(2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddQuickAccessDialog);
        assertNotSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void editStateDeletesAndReordersTilesUntilBack() {
        tile("A", "a.example", 4, 0);
        tile("B", "b.example", 3, 0);
        tile("C", "c.example", 2, 0);
        tile("D", "d.example", 1, 0);
        reopen();
        // A long press on a tile puts the grid in state 11 with the overlay shown. In this state
        // the "+" tile is not listed and every tile shows its delete button.
        Host.press(home().gridView, 0);
        assertEquals(11, home().gridView.getState());
        assertTrue(home().overlayShown);
        assertEquals("A\nB\nC\nD\n", tiles());
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, child(i).findViewById(R.id.delete_item).getVisibility());
        }

        // Dragging B from position 1 onto D's cell at position 3 moves B there and shifts C and D
        // up, giving A, C, D, B rather than a swap.
        Host.drag(home().gridView, 1, child(3).getLeft() + 10, child(3).getTop() + 10);
        assertEquals("A\nC\nD\nB\n", tiles());
        // Deleting C marks its row -1 instead of removing it.
        child(1).findViewById(R.id.delete_item).performClick();
        idle();
        assertEquals("A\nD\nB\n", tiles());
        assertEquals(-1, status("c.example"));

        // Back is consumed while editing: the grid returns to state 10, the overlay hides, the
        // delete buttons become invisible, and the new order survives a reopen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertEquals(10, home().gridView.getState());
        assertFalse(home().overlayShown);
        assertEquals(View.INVISIBLE, child(0).findViewById(R.id.delete_item).getVisibility());
        reopen();
        assertEquals("A\nD\nB\n+\n", tiles());

        // With toolbar_mode set to 4096, entering edit hides the address panel and back shows it
        // again.
        AppSettings.getInstance().prefs.edit().putInt("toolbar_mode", 4096).commit();
        Host.press(home().gridView, 0);
        assertEquals(View.GONE, a.getBrowserFrame().addressPanel.getVisibility());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, a.getBrowserFrame().addressPanel.getVisibility());
    }

    /**
     * Drags the tile to window y = 1, just below the window's top edge and above the grid. The
     * grid's top in the window is subtracted because the drag takes grid coordinates. Example: a
     * grid at window y 300 gives a target y of -299.
     */
    void dropOnHeader(int position) {
        int[] at = new int[2];
        home().gridView.getLocationInWindow(at);
        Host.drag(home().gridView, position, child(position).getLeft() + 10, 1 - at[1]);
    }

    @Test
    public void tileDroppedOnHeaderOffersRemoveAndSendToDesktop() {
        tile("A", "a.example", 2, 0);
        tile("B", "b.example", 1, 0);
        reopen();
        Host.press(home().gridView, 1);
        assertTrue(home().overlayShown);
        dropOnHeader(1);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Dropping a tile on the header offers two actions. Item 1 sends a shortcut and only shows
        // a toast. Item 0 removes the tile, marking its row -1 so that it is gone after a reopen.
        assertEquals("[Remove, Send to desktop]", Arrays.toString(shadowOf(menu).getItems()));
        shadowOf(menu).clickOnItem(1);
        assertEquals("Shortcut \"B\" sent to the desktop", ShadowToast.getTextOfLatestToast());

        dropOnHeader(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(-1, status("b.example"));
        reopen();
        assertEquals("A\n+\n", tiles());
    }

    @Test
    public void tunnelLauncherConnectsDisconnectsAndStatusFollows() {
        TextView txt = a.findViewById(R.id.txt_tunnel_status);
        ImageView slogan = a.findViewById(R.id.slogan);
        // Status 0 shows "Tap to connect". Tapping the launcher connects, and a second tap
        // disconnects. The text, the progress drawable and the slogan's color filter follow each
        // change.
        assertEquals("Tap to connect", txt.getText().toString());
        ProgressBar progress = a.findViewById(R.id.connect_progress_bar);
        a.findViewById(R.id.ws_launcher).performClick();
        assertEquals("Connected", txt.getText().toString());
        assertEquals(R.drawable.progress_connected_bg, shadowOf(progress.getIndeterminateDrawable()).getCreatedFromResId());
        assertNotNull(slogan.getDrawable().getColorFilter());

        a.findViewById(R.id.ws_launcher).performClick();
        assertEquals("Tunnel closed", ShadowToast.getTextOfLatestToast());
        assertEquals("Tap to connect", txt.getText().toString());
        assertEquals(R.drawable.progress_disconnect_bg, shadowOf(progress.getIndeterminateDrawable()).getCreatedFromResId());
        assertNull(slogan.getDrawable().getColorFilter());

        // bindTunnelStatus rereads the manager's status. -1 shows "Connecting…", and 3 shows the
        // same text as disconnected, so a tap from status 3 connects and leaves status 2.
        TunnelManager.getInstance().status = -1;
        home().bindTunnelStatus(null);
        assertEquals("Connecting…", txt.getText().toString());
        TunnelManager.getInstance().status = 3;
        home().bindTunnelStatus(null);
        assertEquals("Tap to connect", txt.getText().toString());
        a.findViewById(R.id.ws_launcher).performClick();
        assertEquals(2, TunnelManager.getInstance().getStatus());

        // The tunnel settings link opens the x:priv page.
        a.findViewById(R.id.txt_tunnel_setting).performClick();
        idle();
        assertEquals("you load url is:x:priv\n", page());
    }

    @Test
    public void fakeSearchBarFocusesAddressBarAndScanIconStartsAddon() {
        View bar = a.getToolbar().getAddressBar().getView();
        assertFalse(bar.hasFocus());
        // Clicking the fake search bar moves focus to the real address bar.
        a.findViewById(R.id.fake_search_bar).performClick();
        assertTrue(bar.hasFocus());

        // With toolbar_mode set to 8193, the address panel is gone after a reopen. The fake bar's
        // click first shows the panel and then focuses the bar.
        AppSettings.getInstance().prefs.edit().putInt("toolbar_mode", 8193).commit();
        reopen();
        assertFalse(bar.hasFocus());
        assertEquals(View.GONE, a.getBrowserFrame().addressPanel.getVisibility());
        a.findViewById(R.id.fake_search_bar).performClick();
        idle();
        assertEquals(View.VISIBLE, a.getBrowserFrame().addressPanel.getVisibility());
        assertTrue(bar.hasFocus());

        a.findViewById(R.id.fake_search_icon).performClick();
        // No scanner add-on is installed yet, so tapping the scan icon starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Once a device manufacturer is set, the scan icon is hidden after a reopen.
        ShadowBuild.setManufacturer("HUAWEI");
        reopen();
        assertEquals(View.GONE, a.findViewById(R.id.fake_search_icon).getVisibility());

        ComponentName scanner = new ComponentName("com.x.addon.qrscan", "com.x.addon.qrscan.Scan");
        // After the add-on component is installed, the same tap starts that exact component.
        Host.install(scanner.getPackageName(), scanner.getClassName(), null);
        reopen();
        a.findViewById(R.id.fake_search_icon).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(scanner, started.getComponent());
    }

    @Test
    public void addressBarShowsEngineHintAndIncognitoIndicatorFollowsSetting() {
        EditText bar = (EditText) a.getToolbar().getAddressBar().getView();
        // The empty address bar shows the selected engine's name both as text and as hint, and the
        // incognito indicator stays invisible until incognito is enabled.
        assertEquals("Search with Google", bar.getText().toString());
        assertEquals("Search with Google", bar.getHint().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.incognito_indicator).getVisibility());

        AppSettings.getInstance().putInt("search_engine", 1);
        AppSettings.getInstance().incognitoEnabled = true;
        reopen();
        assertEquals("Search with Bing", bar.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.incognito_indicator).getVisibility());
    }
}
