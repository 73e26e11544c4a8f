package com.seltalin.saluto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Backup and restore of the string settings kept in "com.seltalin.saluto.prefs".
 */
public class MySettings {

    private static final String PREFS_NAME = "com.seltalin.saluto.prefs";
    private static final String jKey = "key";
    private static final String jValue = "value";

    /**
     * One {"key", "value"} object per string setting.
     */
    public static JSONArray backupSettings2JSONArray(Context aCtx) throws JSONException {
        JSONArray rc = new JSONArray();
        for (Map.Entry<String, ?> entry : aCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                JSONObject json = new JSONObject();
                json.put(jKey, entry.getKey());
                json.put(jValue, entry.getValue());
                rc.put(json);
            }
        }
        return rc;
    }

    /**
     * Writes back what backupSettings2JSONArray gave; settings not in the array stay as they are.
     */
    public static void restoreSettingsFromJSONArray(Context aCtx, JSONArray aSettings) throws JSONException {
        SharedPreferences.Editor editor = aCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < aSettings.length(); i++) {
            JSONObject json = aSettings.getJSONObject(i);
            editor.putString(json.getString(jKey), json.getString(jValue));
        }
        editor.commit();
    }
}
