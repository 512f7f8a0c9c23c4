/*
 * Tests the browser activity's agreement dialog on first start, its link and cancel button, and
 * navigation from the address bar with back-key history. Host.setUp registers the providers and
 * launcher apps before each activity is built. Host.startBrowser also stores the agreement as
 * accepted, so no dialog stands in the way.
 */
package com.renmevia.xbrowser;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renmevia.xbrowser.dialogs.EulaDlg;
import com.x.webshuttle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void agreementShownUntilAccepted() {
        Host.setUp();
        BrowserActivity first = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // getLatestDialog gives the most recently shown dialog in this test.
        Dialog eula = ShadowDialog.getLatestDialog();
        assertTrue(eula instanceof EulaDlg && eula.isShowing());
        eula.findViewById(R.id.btn_ok).performClick();
        assertFalse(eula.isShowing());
        assertFalse(first.isFinishing());
        // A second start after accepting must show no new dialog, so the latest dialog is still
        // the first one.
        Robolectric.buildActivity(BrowserActivity.class).setup();
        assertSame(eula, ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementLinkOpensViewAndCancelCloses() {
        Host.setUp();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        Dialog eula = ShadowDialog.getLatestDialog();
        TextView info = eula.findViewById(R.id.elua_info);
        Spanned text = (Spanned) info.getText();
        // Clicks the first link span in the agreement text directly, as a tap on the link would.
        text.getSpans(0, text.length(), URLSpan.class)[0].onClick(info);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/eula", view.getDataString());
        // Declining closes the dialog and, unlike accepting, finishes the activity.
        eula.findViewById(R.id.btn_cancel).performClick();
        assertFalse(eula.isShowing());
        assertTrue(activity.isFinishing());
    }

    /** A typed url and an x: url without a page of their own show the hello page. */
    @Test
    public void addressBarOpensUrlAndBackReturns() {
        BrowserActivity activity = Host.startBrowser();
        EditText bar = (EditText) activity.getToolbar().getAddressBar().getView();
        bar.setText("http://127.0.0.1:1/a");
        // Sends the Go action as the keyboard would, which makes the bar open the typed url.
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        String typed = "you load url is:http://127.0.0.1:1/a";
        assertEquals(typed, activity.getTitle().toString());
        // The page holds one TextView with the same text as the title, so Host.text returns it
        // with a single trailing newline.
        assertEquals(typed + "\n", Host.text(activity.getBrowserFrame().content));
        activity.openUrl("x:priv");
        assertEquals("you load url is:x:priv", activity.getTitle().toString());
        assertEquals("you load url is:x:priv\n", Host.text(activity.getBrowserFrame().content));
        // Each back press goes one page back: first to the typed url, then to the home page with
        // its own title.
        back(activity);
        assertEquals(typed, activity.getTitle().toString());
        back(activity);
        assertEquals(activity.getString(R.string.home_controller_title), activity.getTitle().toString());
    }

    public static void back(BrowserActivity activity) {
        // A down and then an up event, as a real key press sends.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
