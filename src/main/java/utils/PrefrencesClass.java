/*
 * Wraps Android SharedPreferences in static getters and setters for string, boolean, int and float
 * values, each call taking the context, the preferences file name and a key. Getters return a
 * fixed default when the key is absent, and setters write one key per call and commit it.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor reopens the named preferences file in private mode, so a value written
 * here is read back only by calls that pass the same appPreferenceName.
 */
public class PrefrencesClass {

    // Get String Preference
    public static final String getStringPreference(Context context,
                                                   String appPreferenceName, String key) {
        // If the same key holds a value of another type, getString throws ClassCastException
        // rather than returning the default.
        SharedPreferences preferences = context.getSharedPreferences(
                appPreferenceName, Context.MODE_PRIVATE);
        // An absent key and a stored empty string both yield "", so callers cannot tell them
        // apart.
        return preferences.getString(key, "");
    }

    // Set String Preference
    public static final void setStringPreference(Context context,
                                                 String appPreferenceName, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(
                appPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so a read right after sees the value, at
        // the cost of blocking the calling thread on disk I/O.
        editor.commit();
    }

    // Set Bool Preference
    public static final void setBoolPreference(Context context,
                                               String appPreferenceName, String key, boolean flag) {
        SharedPreferences preferences = context.getSharedPreferences(
                appPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, flag);
        editor.commit();
    }

    // Get Bool Preference
    public static final boolean getBoolPreference(Context context,
                                                  String appPreferenceName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                appPreferenceName, Context.MODE_PRIVATE);
        // An absent key reads as false, the same as a flag explicitly stored as false.
        return preferences.getBoolean(key, false);
    }

    // Set Int Preference
    public static final void setIntPreference(Context context,
                                              String appPreferenceName, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(
                appPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // Each set call opens its own editor and commits alone, so storing several keys means
        // several separate disk writes.
        editor.commit();
    }

    // Get Int Preference
    public static final int getIntPreference(Context context,
                                             String appPreferenceName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                appPreferenceName, Context.MODE_PRIVATE);
        // Missing keys read as 0, so a stored 0 and an unset key look alike.
        return preferences.getInt(key, 0);
    }

    // Set Float Preference
    public static final void setFloatPreference(Context context,
                                                String appPreferenceName, String key, float value) {
        SharedPreferences preferences = context.getSharedPreferences(
                appPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    // Get Float Preference
    public static final float getFloatPreference(Context context,
                                                 String appPreferenceName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                appPreferenceName, Context.MODE_PRIVATE);
        // The int literal 0 widens to 0.0f as the default for a missing key.
        return preferences.getFloat(key, 0);
    }


}
