/*
 * Opens the dashboard two seconds after creation. onCreate posts a Runnable on a main-looper
 * Handler, and that Runnable starts DashboardNewActivity and finishes this screen. onDestroy
 * removes the pending Runnable, so a splash closed early does not launch the dashboard.
 */
package com.app.golden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.golden.R;

/**
 * The launcher screen: shows the splash, then opens the home screen and closes itself.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Milliseconds, as postDelayed expects, so 2000 is two seconds.
     */
    private static final long SPLASH_TIME = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openDashboard = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, DashboardNewActivity.class));
            // finish drops the splash from the back stack, so Back from the dashboard does not
            // return here.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        handler.postDelayed(openDashboard, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openDashboard);
        super.onDestroy();
    }
}
