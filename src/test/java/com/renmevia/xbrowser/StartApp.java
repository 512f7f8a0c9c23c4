/*
 * Drives the app's start-up under Robolectric and prints what appears, instead of asserting
 * anything. The splash activity is set up and its timer is read while the main looper advances in
 * simulated seconds. The intent the splash started is then used to build the browser. The
 * browser's decor view, and any dialog still showing, are flattened to text by Host.text. The
 * decor view is also drawn into a bitmap.
 */
package com.renmevia.xbrowser;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would: the launcher activity under the Browser application, the
 * splash countdown run out and the started browser followed. Prints what each screen shows and
 * writes the browser's screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.setUp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView timer = splash.findViewById(com.x.webshuttle.R.id.timer);
        // Four one-second steps, each printing before it advances, plus the print after the loop,
        // give five timer readings. These cover the countdown from its first value to four
        // simulated seconds later.
        for (int i = 0; i < 4; i++) {
            System.out.println("splash: " + timer.getText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("splash: " + timer.getText());
        // Under Robolectric the started activity is not launched; the shadow only records the
        // intent, so the browser is built from it below and gets the same component and extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("started: " + next.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        // One more simulated second lets work that the browser posts during setup run before its
        // title and views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("browser title: " + browser.getTitle());
        View screen = browser.getWindow().getDecorView();
        System.out.print("browser shows:\n" + Host.text(screen));
        // Dialogs live in their own windows, outside the activity's decor view, so one raised at
        // start-up is found through ShadowDialog and printed separately.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.print("dialog shows:\n" + Host.text(dialog.getWindow().getDecorView()));
        }
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // fill it with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // try-with-resources closes the stream even when compress throws. PNG is lossless, so the
        // quality argument of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }
}
