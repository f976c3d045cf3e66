/*
 * Wraps one private preferences file in static methods; init must run before any put or get, since
 * both use the static field it sets.
 */
package com.app.golden.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPrefs {

    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("golden_prefs", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }
}
