package com.example.aspirationpc_3.videostatusdemowhatsapp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, such as the RATE flag of the rate prompt.
 */
public class Preferen {
    private SharedPreferences preferences;

    public Preferen(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
