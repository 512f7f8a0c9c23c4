/*
 * Shows a splash screen that, when SplashController is enabled at creation, counts down three
 * seconds on a text view and then opens BrowserActivity; when it is disabled, the browser opens at
 * once. The timer is kept in a field so onDestroy can cancel it.
 */
package com.renmevia.xbrowser;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.x.webshuttle.R;

import unnamed.SplashController;

public class SplashActivity extends AppCompatActivity {

    public long remainingSeconds;//剩余秒数
    public CountDownTimer timer;
    /**
     * 开始倒计时。
     * @param seconds 倒计时秒数。此方法启动一个显示剩余秒数的倒计时器。
     * 每秒钟回调一次(onTick)。倒计时结束后回调(onFinish)，
     * 随后打开浏览器。
     * */
    public final void startCountdown(long seconds) {
        TextView timerView = findViewById(R.id.timer);
        // The total is in milliseconds and ticks come once a second; onTick stores
        // millisUntilFinished / 1000 + 1, so 2400 ms left shows 2 + 1 = 3.
        timer = new CountDownTimer(seconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // 存储剩余秒数并更新文本
                remainingSeconds = millisUntilFinished / 1000 + 1;
                String str = getString(R.string.splash_loading);
                String timeStr = str + remainingSeconds;
                timerView.setText(timeStr);
            }

            @Override
            public void onFinish() {
                remainingSeconds = 0;
                timerView.setText(R.string.splash_finished);
                // The controller is checked again here, and only when the application is a
                // Browser; either way the browser opens, directly or once the controller reports
                // done.
                if (getApplication() instanceof Browser) {
                    if (SplashController.getInstance().isEnabled()) {
                        SplashController.getInstance().show(SplashActivity.this, new SplashController.Listener() {
                            @Override
                            public void onDone() {
                                openBrowser();
                            }
                        });
                    } else {
                        openBrowser();
                    }
                } else {
                    openBrowser();
                }
            }
        }.start();
    }

    /**
     * Starts BrowserActivity and leaves this activity running beneath it.
     */
    public void openBrowser(){
        Intent intent = new Intent(this, BrowserActivity.class);
        startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (SplashController.getInstance().isEnabled()) {
            startCountdown(3);
        } else {
            openBrowser();
        }
    }

    @Override
    protected void onDestroy() {
        // A splash that is gone opens no browser.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
