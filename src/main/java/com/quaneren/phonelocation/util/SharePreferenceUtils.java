/*
 * Wraps one SharedPreferences file opened in private mode. put picks the storage type from the
 * runtime class of the value, and get picks the read type from the runtime class of the default.
 * initSharePreference must run before any other call, because every other method uses the static
 * field it sets.
 */
package com.quaneren.phonelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and flags; the type of a value follows the default it is read with.
 */
public class SharePreferenceUtils {
    private static SharedPreferences preferences;

    public static void initSharePreference(Context context) {
        preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Every other type, null included, is stored as its String.valueOf text, so put(key,
            // null) stores the string "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after put already sees the new value.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        }
        // Defaults reaching this line must be String or null, and a null default returns null for
        // a missing key. If a key is read with a default of a different type than it was stored
        // with, SharedPreferences throws ClassCastException.
        return preferences.getString(key, (String) defaultValue);
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
