/*
 * Launch screen that shows the splash layout for DEFAULT_WAITING_TIME milliseconds. After that it
 * opens MainActivity and finishes itself.
 */
package com.lorvelia.tuku;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

/**
 * 启动页，等待一段时间后进入主页面
 */
public class SplashActivity extends Activity {

    //默认等待时间
    private static final long DEFAULT_WAITING_TIME = 2000;
    //倒计时
    private CountDownTimer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Full screen and the transparent status bar apply only on API 21 and up; older devices
        // keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // requestWindowFeature has to run before setContentView below, because the framework
            // throws once content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_splash);
        initTimer();
    }

    private void initTimer() {
        // The interval equals the total, so the empty onTick does nothing. Only onFinish matters:
        // about 2000 ms after start it calls init.
        timer = new CountDownTimer(DEFAULT_WAITING_TIME, DEFAULT_WAITING_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                init();
            }
        };


        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Back before the wait ends leaves the app, so the countdown must not open MainActivity.
        timer.cancel();
        super.onDestroy();
    }

    private void init() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }
}
