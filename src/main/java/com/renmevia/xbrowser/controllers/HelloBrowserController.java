/*
 * Shows a single TextView as a browser page. It starts with a greeting, loadUrl replaces the text
 * with the requested URL, and the title is read back from that same text. It keeps no state to
 * save or restore and gives no icon.
 */
package com.renmevia.xbrowser.controllers;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserControllerListener;

public class HelloBrowserController extends AbsBrowserController {
    public TextView textView = null;

    public HelloBrowserController(BrowserActivity activity, BrowserControllerListener listener) {
        super(activity, listener);
        textView = new TextView(activity);
        textView.setText("Hello World");
    }

    @Override
    public void loadUrl(String url) {
        textView.setText("you load url is:" + url);
    }

    @Override
    public String getTitle() {
        // The title follows whatever loadUrl last wrote, so it changes with each load.
        return textView.getText().toString();
    }

    @Override
    public Drawable getIcon(int iconType) {
        return null;
    }

    @Override
    public View getView() {
        return textView;
    }


    @Override
    public void saveState(String tag, SharedPreferences state) {

    }


    @Override
    public boolean restoreState(String tag, SharedPreferences state) {
        return false;
    }


    @Override
    public void onDestroy() {

    }
}
