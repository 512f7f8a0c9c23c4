/*
 * Routes each url the activity is asked to open to a dialog, to another app's activity, or to a
 * new page controller that replaces the previous one in the frame's content. The activity holds
 * one current controller, created in onCreate, and forwards its own lifecycle, key and
 * configuration callbacks to it. Back works from a list of earlier urls, each reopened by building
 * a fresh controller. Page events arrive through the listener methods, and only those from the
 * current controller change the title or the address bar.
 */
package com.renmevia.xbrowser;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.renmevia.xbrowser.controllers.AbsBrowserController;
import com.renmevia.xbrowser.controllers.HelloBrowserController;
import com.renmevia.xbrowser.controllers.HomeBrowserController;
import com.renmevia.xbrowser.controllers.LauncherBrowserController;
import com.renmevia.xbrowser.dialogs.EulaDlg;
import com.x.webshuttle.R;

import java.util.ArrayList;

import unnamed.AddQuickAccessDialog;
import unnamed.AppSettings;
import unnamed.BrowserManager;
import unnamed.BrowserTab;
import unnamed.ContextMenuHelper;

/**
 * The browser: maps each url to a controller, shows the current controller's view in its frame
 * and passes it the activity's lifecycle, keys and configuration changes.
 */
public class BrowserActivity extends AppCompatActivity implements BrowserControllerListener {
    /**
     * Opened on start and again after a quick access item is added.
     */
    public static final String HOME_URL = "x:home";
    public static final String LAUNCHER_URL = "x:launcher";

    public boolean keepAddressBarText = false;
    public BrowserFrameLayout frame;
    public AbsBrowserController controller;
    /** Urls of the pages left for another one; Back returns to the last. */
    public ArrayList<String> history = new ArrayList<String>();
    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        frame = findViewById(R.id.browser_frame);
        BrowserManager.init(this);
        ((TextView) frame.getAddressBar().getView()).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                openUrl(v.getText().toString().trim());
                return true;
            }
        });
        // The agreement is shown on every start until it is accepted once.
        if (AppSettings.getInstance().getInt("eula_accepted", 0) == 0) {
            new EulaDlg(this) {
                @Override
                public void onAgree() {
                    AppSettings.getInstance().putInt("eula_accepted", 1);
                }
            }.show();
        }
        // There is no controller yet, so nothing enters history whatever the flag says.
        openPage(HOME_URL, false, 0);
    }

    public void openUrl(String url) {
        // Typed urls record the page they replace, so Back can return to it.
        openPage(url, true, 0);
    }

    public void loadUrl(String url, String referrer, int openMode, boolean addToHistory) {
        // openMode becomes the new controller's openType.
        openPage(url, addToHistory, openMode);
    }

    /**
     * Shows the page for url: the home and launcher pages have their own controllers, app://pkg/cls
     * starts that activity, x:add-qa asks for a new quick access item, and any other url goes to
     * the hello page.
     */
    public void openPage(String url, boolean addToHistory, int openType) {
        // Only the dialog opens; the current page stays and history is untouched.
        if (url.equals("x:add-qa")) {
            new AddQuickAccessDialog(this).show();
            return;
        }
        if (url.startsWith("app://")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(uri.getHost(), uri.getPath().substring(1));
            startActivity(intent);
            return;
        }
        // The next controller is built before the old one is torn down; any url that is neither
        // home nor launcher gets the hello page.
        AbsBrowserController next = url.equals(HOME_URL) ? new HomeBrowserController(this, this)
                : url.equals(LAUNCHER_URL) ? new LauncherBrowserController(this, this)
                : new HelloBrowserController(this, this);
        if (controller != null) {
            // Back passes false, so reopening a popped url does not push it again.
            if (addToHistory) {
                history.add(controller.getUrl());
            }
            // Pause comes before destroy, in the same order the activity itself goes through.
            controller.onPause();
            controller.destroy();
        }
        controller = next;
        // Set before onShow and loadUrl because getUrl and the default getTitle read these fields.
        next.url = url;
        next.openType = openType;
        frame.content.removeAllViews();
        frame.content.addView(next.getView());
        // Shown on every page switch, which undoes hiding by setEditMode or restoreToolbar.
        frame.addressPanel.setVisibility(View.VISIBLE);
        frame.getAddressBar().setUrlText(url);
        next.onShow();
        next.loadUrl(url);
        setTitle(next.getTitle());
        // During onCreate the state is below RESUMED, so the activity's own onResume resumes the
        // controller later; this check keeps it from being resumed twice.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            next.onResume();
        }
    }

    public BrowserFrameLayout getBrowserFrame() {
        return frame;
    }

    /**
     * The frame also serves as the toolbar because it holds the address panel.
     */
    public BrowserFrameLayout getToolbar() {
        return frame;
    }

    public Handler getHandler() {
        return handler;
    }

    public void updateMenuState() {
        invalidateOptionsMenu();
    }

    /**
     * Shows the address panel again; in toolbar mode 8193 the home page keeps it hidden until the
     * search bar asks for it.
     */
    public void restoreToolbar() {
        frame.addressPanel.setVisibility(AppSettings.getInstance().getToolbarMode() == 8193 ? View.GONE : View.VISIBLE);
    }

    /**
     * An item dropped on the header: the current page's context menu is shown for it.
     */
    public void handleItemDrop(String url, String title, int openMode) {
        // The current controller must implement OnContextMenuListener; it fills the menu and
        // handles the chosen item.
        new ContextMenuHelper(this, (ContextMenuHelper.OnContextMenuListener) controller).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    protected void onDestroy() {
        controller.destroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controller.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees keys first; if it returns true, Back is not handled here.
        if (controller.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && !history.isEmpty()) {
            // The last url is popped and opened without being pushed again; for example, history
            // [home, launcher] opens launcher and leaves [home]. With empty history the key goes
            // to the default handling.
            openPage(history.remove(history.size() - 1), false, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageStarted(BrowserTab tab, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(BrowserTab tab, String url, boolean isReload) {
    }

    @Override
    public boolean shouldOverrideUrl(BrowserTab tab, String url, boolean isDownload, boolean handled) {
        // False leaves every url to the page itself.
        return false;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, String filename, long contentLength) {
    }

    @Override
    public void onCloseRequested() {
        // A close request from any page finishes the whole activity.
        finish();
    }

    @Override
    public void onProgressChanged(BrowserTab tab, int newProgress, boolean isMainFrame) {
    }

    @Override
    public void onTitleChanged(BrowserTab tab, String title) {
        // An identity check, so events from a controller that is no longer current are ignored.
        if (tab == controller) {
            setTitle(title);
        }
    }

    @Override
    public void onUrlChanged(BrowserTab tab, String url, boolean isReload) {
        // The same check keeps a replaced page from overwriting the address bar.
        if (tab == controller) {
            frame.getAddressBar().setUrlText(url);
        }
    }

    @Override
    public void onReceivedError(BrowserTab tab, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onFaviconReceived(BrowserTab tab, Bitmap icon, boolean isMainFrame) {
    }

    @Override
    public void onTabClosed(BrowserTab tab) {
    }
}
