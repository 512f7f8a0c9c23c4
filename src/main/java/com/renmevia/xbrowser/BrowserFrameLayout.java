package com.renmevia.xbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.x.webshuttle.R;

import unnamed.AddressBar;

/**
 * The browser's frame: the address panel (the toolbar) above the content, where the current
 * controller's view is shown.
 */
public class BrowserFrameLayout extends LinearLayout {
    public View addressPanel;
    public FrameLayout content;
    public AddressBar addressBar;

    public BrowserFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addressPanel = findViewById(R.id.address_panel);
        content = findViewById(R.id.content_frame);
        // The panel must contain the address_bar and address_action views that AddressBar looks
        // up.
        addressBar = new AddressBar(addressPanel);
    }

    public AddressBar getAddressBar() {
        return addressBar;
    }

    /**
     * While a page edits its items the address panel is hidden, so it cannot be used meanwhile.
     */
    public void setEditMode(boolean editMode) {
        addressPanel.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    public void showAddressPanel(final OnPanelShownListener listener) {
        addressPanel.setVisibility(View.VISIBLE);
        // The listener runs later on the UI thread, not inside this call. It must not be null.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onShown();
            }
        });
    }

    public interface OnPanelShownListener {
        void onShown();
    }
}
