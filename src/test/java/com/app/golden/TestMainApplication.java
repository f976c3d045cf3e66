package com.app.golden;

import android.provider.Settings;

/**
 * Robolectric starts this in place of MainApplication: it gives the device the Android id a phone
 * has before the app reads it.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        super.onCreate();
    }
}
