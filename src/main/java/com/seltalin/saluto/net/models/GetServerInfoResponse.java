/*
 * Turns the server-info reply into lists of day and text models and writes them to the local
 * database. newInstance must run first to fill mDaysList and mTextsList. applyBatch then adds or
 * updates each day, runs the text delete script, and inserts the new texts. The reply may carry
 * its whole payload as base64-encoded gzip in a "data" field, which is unpacked before parsing.
 */
package com.seltalin.saluto.net.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.data.models.DbModelDay;
import com.seltalin.saluto.data.models.DbModelText;
import com.seltalin.saluto.utils.AppJson;
import com.seltalin.saluto.utils.AppLog;
import com.seltalin.saluto.utils.TimeHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServerInfoResponse {
    protected static final String TAG = GetServerInfoResponse.class.getSimpleName();

    public ArrayList<DbModelDay> mDaysList = new ArrayList<DbModelDay>();
    public ArrayList<DbModelText> mTextsList = new ArrayList<DbModelText>();

    /**
     * If "data" is present and non-empty, it holds base64 gzip JSON that replaces the whole input
     * object. Otherwise "days" and "texts" are read from the input itself. An IOException during
     * gunzip is thrown on as a JSONException.
     */
    public static GetServerInfoResponse newInstance(JSONObject json) throws JSONException {
        GetServerInfoResponse rp = new GetServerInfoResponse();


        AppLog.d(TAG, "22x22 getDays begin process response | " + TimeHelper.getMilis());
        String jsonCompressed = AppJson.getString(json, "data");

        if(jsonCompressed != null && !jsonCompressed.isEmpty()) {
            // base64 decode
            AppLog.d(TAG, "22x22 getDays before b64 decode | " + TimeHelper.getMilis());
            byte[] compressed = Base64.decode(jsonCompressed, Base64.DEFAULT);

            // deGZip
            AppLog.d(TAG, "22x22 getDays before degzip | " + TimeHelper.getMilis());
            String jsonString;
            ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
            // The 32 is the inflater's input buffer size, and each read below returns at most 32
            // decompressed bytes; baos grows to hold the full output.
            try (GZIPInputStream gis = new GZIPInputStream(bais, 32)) {
                // collect all bytes first so multi-byte characters are not split between reads
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len = 32;
                byte[] buff = new byte[len];
                while((len = gis.read(buff))!=-1){
                    baos.write(buff, 0, len);
                }
                bais.close();
                // Decodes with the platform default charset, which is UTF-8 on Android.
                jsonString = baos.toString();
                json = new JSONObject(jsonString);

            } catch (IOException e) {
                e.printStackTrace();
                throw new JSONException("Compressed data error: " + e.getMessage());
            }
        }

        // days
        AppLog.d(TAG, "22x22 getDays before json parsing | " + TimeHelper.getMilis());
        JSONArray vals = AppJson.getJsonArray(json, "days");


        for(int i = 0; i < vals.length(); i++) {
            // getJSONObject throws a JSONException if an element is not an object, which aborts
            // the whole parse, so no partial response is returned.
            rp.mDaysList.add(DbModelDay.newInstance(vals.getJSONObject(i)));
        }
        AppLog.d(TAG, "22x22 getDays after days json parsing | " + TimeHelper.getMilis());


        // texts
        JSONArray txtvals = AppJson.getJsonArray(json, "texts");

        for(int i = 0; i < txtvals.length(); i++) {
            rp.mTextsList.add(DbModelText.newInstance(txtvals.getJSONObject(i)));
        }
        AppLog.d(TAG, "22x22 getDays after texts json parsing | " + TimeHelper.getMilis());



        return rp;
    }

    public int applyBatch(Context context, SQLiteDatabase db) {
        AppLog.d(TAG, "22x22 getDays applyBatch start | " + TimeHelper.getMilis());

        try {
            // The try wraps the whole loop, so the first day that throws stops it: later days are
            // skipped while earlier ones stay written.
            for(DbModelDay day : mDaysList) {
                MyDataBase.getInstance(context).addOrUpdateDay(day);
            }
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
        }
        AppLog.d(TAG, "22x22 getDays applyBatch end | " + TimeHelper.getMilis());

        // Runs after the days and before any text is added, on the db argument, while the inserts
        // below go through MyDataBase.getInstance(context).
        DbModelText.executeDeleteAllSQLScript(db, context);

        try{
            for(DbModelText txt : mTextsList) {
                MyDataBase.getInstance(context).addText(txt);
            }
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
        }
        AppLog.d(TAG, "22x2233 getDays applyBatch end | " + TimeHelper.getMilis());

        // Returns 1 whatever happened in the loops, so the value carries no count or success flag.
        return 1;
    }
}
