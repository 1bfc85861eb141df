/*
 * Static helpers over SharedPreferences. getPref opens either a named private file or the default
 * file with the application context. The typed setters, getters, remove and clear all act on a
 * preferences object the caller passes in. Every write uses commit, which writes synchronously:
 * the value is on disk when the call returns, but the calling thread is blocked while it writes.
 */
package com.torretra.insurance.sharepref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torretra.insurance.ApplicationMain;

// SharePreferences 工具类
public class SharePrefUtil {

    /**
     * These are returned for absent keys. A stored value equal to one of them cannot be told apart
     * from a missing key without contains.
     */
    public static final Float DEFAULT_FLOAT = -0.999999f;
    public static final Integer DEFAULT_INT = 0;
    public static final Long DEFAULT_LONG = 999999L;
    public static final String DEFAULT_STRING = "string_default";
    public static final boolean DEFAULT_BOOLEAN = false;

    public static SharedPreferences getPref(String appName) {
        return ApplicationMain.getContext().getSharedPreferences(appName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPref() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationMain.getContext());
    }

    public static void setBoolean(SharedPreferences pref, String key, boolean value) {
        pref.edit().putBoolean(key, value).commit();
    }

    public static void setFloat(SharedPreferences pref, String key, Float value) {
        pref.edit().putFloat(key, value).commit();
    }

    /**
     * A null Integer throws a NullPointerException when it is unboxed for putInt; the same holds
     * for setFloat and setLong.
     */
    public static void setInt(SharedPreferences pref, String key, Integer value) {
        pref.edit().putInt(key, value).commit();
    }

    public static void setLong(SharedPreferences pref, String key, Long value) {
        pref.edit().putLong(key, value).commit();
    }

    public static void setString(SharedPreferences pref, String key, String value) {
        pref.edit().putString(key, value).commit();
    }

    /**
     * The result is boxed but never null, because the default applies whenever the key is absent.
     */
    public static Boolean getBoolean(SharedPreferences pref, String key) {
        return pref.getBoolean(key, DEFAULT_BOOLEAN);
    }

    public static Float getFloat(SharedPreferences pref, String key) {
        return pref.getFloat(key, DEFAULT_FLOAT);
    }

    public static int getInt(SharedPreferences pref, String key) {
        return pref.getInt(key, DEFAULT_INT);
    }

    public static Long getLong(SharedPreferences pref, String key) {
        return pref.getLong(key, DEFAULT_LONG);
    }

    public static String getString(SharedPreferences pref, String key) {
        // Gives "string_default" for an absent key, which is not an empty string.
        return pref.getString(key, DEFAULT_STRING);
    }

    public static void remove(SharedPreferences pref, String key) {
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Drops every key in the given file in a single commit.
     */
    public static void clear(SharedPreferences pref) {
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    public static boolean contains(SharedPreferences pref, String key) {
        return pref.contains(key);
    }
}
