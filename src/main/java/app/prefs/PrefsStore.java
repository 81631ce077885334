/*
 * Wraps one SharedPreferences instance. Every read and write is guarded against a null key: reads
 * then return the caller's default, and writes return false without touching storage. Each put
 * opens its own editor and calls commit(), which writes synchronously and returns whether the
 * write reached storage.
 */
package app.prefs;

import android.content.SharedPreferences;

/**
 * A class to store key value pairs that the app should persist.
 * This is basically a wrapper around SharedPrefences that encapsulates some intricacies about null-keys
 */
public class PrefsStore {
    public final SharedPreferences prefs;

    public PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean isIgnoreCacheEnabled() {
        final String configKey = "sg_sp_app_config_ignore_cache";
        final int flagEnabled = 1;
        // The flag is on only when the stored int is exactly 1. A missing key reads as 0, and any
        // other number, such as 2, reads as off.
        return getInt(configKey, 0) == flagEnabled;
    }

    public boolean putString(String key, String value) {
        if (key != null) {
            SharedPreferences.Editor editor =  prefs.edit();
            editor.putString(key, value);
            return editor.commit();
        } else {
            // can't store a value for a null-key
            return false;
        }
    }

    public String getString(String key, String defaultValue) {
        if (key != null) {
            // SharedPreferences getters throw ClassCastException if the key holds a value of
            // another type, which the null-key guard does not catch.
            return prefs.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        if (key != null) {
            return prefs.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (key != null) {
            return prefs.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public boolean putInt(String key, int value) {
        if(key != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            return editor.commit();
        } else return false;
    }

    public boolean putBoolean(String key, boolean value) {
        if(key != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        } else return false;
    }
}
