package com.renmevia.xbrowser.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserControllerListener;
import com.x.webshuttle.R;

import unnamed.BrowserTab;

/**
 * A page of the browser: BrowserActivity creates one for a url, shows its view and passes it the
 * activity's lifecycle, keys and configuration changes. Every hook does nothing by default.
 */
public abstract class AbsBrowserController implements BrowserTab {
    public BrowserActivity activity;
    public BrowserControllerListener listener;
    /** The url this controller was opened for; set by BrowserActivity before loadUrl. */
    public String url;
    /**
     * 0 unless openPage passes another open type.
     */
    public int openType = 0;

    public AbsBrowserController(BrowserActivity activity, BrowserControllerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return activity;
    }

    public BrowserActivity getBrowserActivity() {
        return activity;
    }

    public BrowserControllerListener getListener() {
        return listener;
    }

    public BrowserControllerListener getBrowserListener() {
        return listener;
    }

    /**
     * The address bar's action icon: type 0 is the search action.
     */
    public Drawable getActionIcon(int type) {
        // Every type gets the search icon here; subclasses override for others.
        return activity.getResources().getDrawable(R.drawable.ic_action_search);
    }

    public void loadUrl(String url) {
    }

    public String getTitle() {
        // The activity title shows the url unless a subclass gives one.
        return url;
    }

    public Drawable getIcon(int iconType) {
        return null;
    }

    public View getView() {
        // Subclasses must return a view: openPage adds it to the frame's content, and
        // ViewGroup.addView throws on null.
        return null;
    }

    public void saveState(String tag, SharedPreferences state) {
    }

    public boolean restoreState(String tag, SharedPreferences state) {
        return false;
    }

    public void onDestroy() {
    }

    public void destroy() {
        // Subclasses put cleanup in onDestroy; BrowserActivity calls destroy after onPause.
        onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, and BrowserActivity then skips its Back handling.
        return false;
    }

    public void onShow() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRefresh() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onUrlChanged(String url) {
    }

    public boolean shouldRefreshOnPrefChange(String key, SharedPreferences prefs) {
        return false;
    }

    public void savePreferences(String key, SharedPreferences.Editor editor) {
    }

    public void refreshItems() {
    }
}
