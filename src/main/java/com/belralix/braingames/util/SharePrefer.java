/*
 * Wraps SharedPreferences reads and writes, opening the named private file on each call.
 */
package com.belralix.braingames.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores strings in the SharedPreferences file named by the caller; numbers are stored as text.
 */
public class SharePrefer {
    Context context;

    public SharePrefer(Context context) {
        this.context = context;
    }

    public void savingPreferences(String file, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply writes to disk in the background, and a read right after already sees the new
        // value.
        editor.apply();
    }

    public String restoringPreferencesStr(String file, String key, String defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public int restoringPreferencesInt(String file, String key, String defaultValue) {
        // The stored value, or defaultValue when the key is absent, must be integer text such as
        // "3", or parseInt throws NumberFormatException.
        return Integer.parseInt(restoringPreferencesStr(file, key, defaultValue));
    }
}
