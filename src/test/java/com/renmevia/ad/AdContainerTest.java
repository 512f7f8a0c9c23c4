/*
 * Builds the ad activity and checks that its show-ad button makes a line reading AD appear.
 */
package com.renmevia.ad;

import com.renmevia.xbrowser.Host;
import com.x.webshuttle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdContainerTest {

    @Test
    public void showAdButtonShowsPlaceholder() {
        AdContainer ad = Robolectric.buildActivity(AdContainer.class).setup().get();
        assertFalse(Host.text(ad.getWindow().getDecorView()).contains("AD\n"));
        ad.findViewById(R.id.btn_show_ad).performClick();
        // Host.text writes one TextView per line, so the newlines on both sides require AD as a
        // whole line, not as part of longer text.
        assertTrue(Host.text(ad.getWindow().getDecorView()).contains("\nAD\n"));
    }
}
