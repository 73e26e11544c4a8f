/*
 * Persists small settings in Android SharedPreferences. A lazily created singleton holds one
 * preferences handle and one editor, both opened on first use and reused. Each setValue overload
 * calls edit, puts the value and then save, which applies it asynchronously. The static getSetting
 * and setSetting reopen their file on every call and write with a blocking commit. The
 * notification hour and minute go through the singleton as ints.
 */
package com.seltalin.saluto.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Uses two stores. Instance methods read and write the "Cfg" file. getSetting and setSetting use
 * "com.seltalin.saluto.prefs". A key written through one store is not seen by the other.
 */
public class AppConfig {

    protected static final String PREFERENCE_key = "Cfg";
    /**
     * Built on the first getInstance call; the Context passed then is the one used by all later
     * calls.
     */
    protected static AppConfig mInstance = null;
    protected SharedPreferences mSettings = null;
    protected SharedPreferences.Editor mEditor = null;
    protected Context mContext = null;

    public static final String KEY_NOTIFICATION_TIME_HOUR = "NTF_TIME_HOUR";
    public static final String KEY_NOTIFICATION_TIME_MINUTE = "NTF_TIME_MINUTE";

    protected AppConfig(Context context) {
        mContext = context;
    }

    public static void saveNotificationTime(Context ctx, int hr, int mnt) {
        getInstance(ctx).setValue(KEY_NOTIFICATION_TIME_HOUR, hr);
        getInstance(ctx).setValue(KEY_NOTIFICATION_TIME_MINUTE, mnt);
    }

    // Returns an empty string when the key is not set
    public static synchronized String getSetting(final Context ctx, final String key_name) {
        String rc;
        SharedPreferences pref = ctx.getSharedPreferences("com.seltalin.saluto.prefs", Context.MODE_PRIVATE);
        rc = pref.getString(key_name, null);
        if (rc == null) rc = "";
        return rc;
    }

    public static synchronized void setSetting(final Context ctx, final String key_name, String value) {
        SharedPreferences pref = ctx.getSharedPreferences("com.seltalin.saluto.prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key_name, value);
        // commit writes to disk before returning, unlike the singleton's apply.
        editor.commit();
    }

    public static int getNotificationTimeHour(Context ctx) {
        // 9 is returned only when reading throws, for example if the key holds a non-int; a key
        // never set yields 0 from getIntValue instead.
        int rc = 9;
        try {
            rc = getInstance(ctx).getIntValue(KEY_NOTIFICATION_TIME_HOUR);
        }
        catch (Exception ignored) {}
        return rc;
    }

    public static int getNotificationTimeMinute(Context ctx) {
        // 0 serves both as the fallback on failure and as the default for a missing key.
        int rc = 0;

        try {
            rc = getInstance(ctx).getIntValue(KEY_NOTIFICATION_TIME_MINUTE);
        }
        catch (Exception ignored) {}
        return rc;
    }

    public static AppConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppConfig(context);
        }
        return mInstance;
    }

    public void setValue(String key, String value) {
        edit();
        mEditor.putString(key, value);
        save();
    }

    protected void init() {
        try {
            // Opened once; if getSharedPreferences throws, mSettings stays null and the error is
            // swallowed.
            if (mSettings == null) {
                mSettings = mContext.getSharedPreferences(PREFERENCE_key, Context.MODE_PRIVATE);
            }
        }
        catch (Exception ignored) {}
    }

    protected void edit() {
        init();

        try {
            // With mSettings null the edit call throws and is swallowed, leaving mEditor null so
            // save also fails silently and the value is not stored.
            if (mEditor == null) {
                // The same editor is kept for every later write, so each apply commits whatever it
                // holds at that moment.
                mEditor = mSettings.edit();
            }
        }
        catch (Exception ignored) {}
    }

    protected void save() {
        try {
            // apply updates memory at once and writes to disk in the background, so no result is
            // reported here.
            mEditor.apply();
        }
        catch (Exception ignored) {}
    }

    public void setValue(String key, boolean value) {
        edit();
        mEditor.putBoolean(key, value);
        save();
    }

    public void setValue(String key, long value) {
        edit();
        mEditor.putLong(key, value);
        save();
    }

    public void setValue(String key, float value) {
        edit();
        mEditor.putFloat(key, value);
        save();
    }


    public int getIntValue(String key) {
        init();
        // A missing key returns 0; a key stored with another type throws ClassCastException.
        return mSettings.getInt(key, 0);
    }


    public long getLongValue(String key) {
        init();
        return mSettings.getLong(key, 0L);
    }

    public String getStringValue(String key) {
        init();
        return mSettings.getString(key, "");
    }

    public boolean getBooleanValue(String key) {
        init();
        return mSettings.getBoolean(key, false);
    }

    public float getFloatValue(String key) {
        init();
        return mSettings.getFloat(key, 0.0f);
    }



    public void setValue(String key, int value) {
        edit();
        mEditor.putInt(key, value);
        save();
    }
}
