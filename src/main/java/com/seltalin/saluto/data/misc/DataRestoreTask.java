/*
 * Reads the JSON file that DataBackupTask writes, replaces the database's contacts, days and texts
 * with its contents, then applies its settings, all on a background thread behind a progress
 * dialog. onPreExecute opens the dialog, doInBackground runs restoreData, and onPostExecute closes
 * it, shows a toast and hands mErrorText to the OnFinished callback. Each section deletes its
 * table's rows and adds one model per JSON object, updating the counters that onProgressUpdate
 * turns into a percentage on the UI thread. Settings are restored after the database transaction
 * ends, so they are applied even when the table sections were rolled back.
 */
package com.seltalin.saluto.data.misc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.data.models.DbModelContact;
import com.seltalin.saluto.data.models.DbModelDay;
import com.seltalin.saluto.data.models.DbModelText;
import com.seltalin.saluto.utils.AppLog;
import com.seltalin.saluto.utils.MySettings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asynchronous task that restores db data
 */
public class DataRestoreTask extends AsyncTask<String, Void, String> {

    /** Debugging tag used by the Android logger. */
    protected static final String TAG = DataRestoreTask.class.getSimpleName();

    ProgressDialog mProgress;
    private Activity mActivity;
    /**
     * May be null; onPostExecute then skips the notification.
     */
    OnFinished mCallBack;

    int mDataCrrCnt;
    int mDataTotalCnt;
    /**
     * Null until restoreData sets it to empty; afterwards it holds the last error message, or
     * stays empty on success, and is what the callback receives.
     */
    String mErrorText;
    String mDataType;


    public DataRestoreTask(Activity activity, OnFinished callBack)
    {
        mActivity = activity;
        mCallBack = callBack;
    }

    /**
     * Show progress dialog to inform user about restore progress
     */
    public void showProgress()
    {
        mProgress = new ProgressDialog(mActivity);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("Atstatomi duomenys. Minutėlę...");
        mProgress.show();
    }

    /**
     * When restore is finished, hide & dismiss progress dialog
     */
    public void hideProgress()
    {
        if(mProgress != null)
            mProgress.dismiss();

        // show toast
        Toast.makeText(getContext(), "Duomenų atstatymas baigtas.", Toast.LENGTH_SHORT).show();
    }

    public Activity getActivity()
    {
        return mActivity;
    }

    public Context getContext()
    {
        return getActivity().getBaseContext();
    }

    /**
     * Restore data
     *
     * @param aurl Unused
     * @return Always null
     */
    @Override
    protected String doInBackground(String... aurl) {

        // Exceptions are caught here as well as inside restoreData; only the stack trace is
        // printed, and onPostExecute still runs.
        try
        {
            // populate data
            restoreData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When restore is done hide the progress dialog and notify the callback
     *
     * @param unused
     */
    @Override
    protected void onPostExecute(String unused) {
        hideProgress();
        // The callback gets an empty string on success and the last error message otherwise, and
        // runs on the UI thread after the toast is queued.
        if(mCallBack != null)
            mCallBack.OnFinished(mErrorText);
    }

    /**
     * Before restore begins shows progress dialog
     */
    @Override
    protected void onPreExecute() {
        showProgress();
    }

    /**
     * Updates progress message
     */
    @Override
    protected void onProgressUpdate(Void... progress) {
        // Table sections publish only inside their loops, where the total is at least 1, e.g. 2 of
        // 5 days gives 0.4, shown as 40%; the settings step publishes with a count of 0, which
        // shows 0% whatever its total.
        float percentage = (float)mDataCrrCnt / (float)mDataTotalCnt;
        if(mProgress != null)
            mProgress.setMessage("Atstatomi duomenys [" + mDataType + "]: " + String.valueOf((int) (percentage * 100.0)) + "%");
    }

    /**
     * Reads the file line by line and joins the lines without separators, which still parses as
     * JSON because line breaks between tokens carry no meaning; a missing file throws IOException
     * to the caller, and the finally block closes the reader even when a read fails.
     */
    public static String file2String(String filePath) throws IOException {
        String returnStr;
        BufferedReader reader = new BufferedReader(
                new FileReader(filePath));
        try {
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            returnStr = stringBuilder.toString();
        } finally {
            reader.close();
        }
        return returnStr;
    }

    /**
     * Restore data
     *
     */
    public void restoreData()
    {
        try
        {
            // Cleared first so that any non-empty value afterwards means some step failed.
            mErrorText = "";

            String strDirPath = Environment.getExternalStorageDirectory().toString() + "/Download/";
            String strFileName = "geraproga_backup.json";
            // A failure to read or parse the file lands in the outer catch before the transaction
            // begins, so the database is not touched.
            String jsonStr = file2String(strDirPath + strFileName);
            mDataCrrCnt = 0;
            mDataTotalCnt = 0;
            JSONObject jObj = new JSONObject(jsonStr);
            // Contacts, days and texts are restored in one transaction: the old rows are removed
            // for good only when every section was found and added, else the data stays as it was.
            SQLiteDatabase db = MyDataBase.getInstance(this.getContext()).getWritableDatabase();
            db.beginTransaction();

            // Contacts
            try
            {
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case ends this section before its rows are deleted.
                if(jObj.isNull("contacts"))
                    throw new Exception("Contacts json element not found in backuped data file!");
                JSONArray ja = jObj.getJSONArray("contacts");
                // remove old data
                DbModelContact.executeDeleteAllSQLScript(db, this.getContext());
                mDataType = "kontaktai";
                mDataTotalCnt = ja.length();
                mDataCrrCnt = 0;
                // Each row is counted before it is added, so the percentage reaches 100% on the
                // last row.
                for (int x = 0; x < ja.length(); x++) {
                    mDataCrrCnt++;
                    publishProgress();

                    JSONObject jo = ja.getJSONObject(x);

                    // Add contact to DB
                    DbModelContact cn = DbModelContact.newInstance(jo);
                    MyDataBase.getInstance(mActivity.getBaseContext()).addContact(cn);
                }
            }
            catch (Exception e)
            {
                AppLog.d(TAG, "11x22 Restore contacts error: " + e.getMessage());
                mErrorText = "Restore contacts error: " + e.getMessage();
            }


            // Days
            try
            {
                if(jObj.isNull("days"))
                    throw new Exception("Days json element not found in backuped data file!");

                JSONArray ja = jObj.getJSONArray("days");
                // remove old data
                DbModelDay.executeDeleteAllSQLScript(db, this.getContext());
                mDataType = "dienos";
                mDataTotalCnt = ja.length();
                mDataCrrCnt = 0;
                for (int x = 0; x < ja.length(); x++) {
                    mDataCrrCnt++;
                    publishProgress();

                    JSONObject jo = ja.getJSONObject(x);

                    // Add day to DB
                    DbModelDay day = DbModelDay.newInstance(jo);
                    MyDataBase.getInstance(mActivity.getBaseContext()).addDay(day);
                }
            }
            catch (Exception e)
            {
                AppLog.d(TAG, "11x22 Restore days error: " + e.getMessage());
                mErrorText = "Restore days error: " + e.getMessage();
            }


            // Texts
            try
            {
                if(jObj.isNull("texts"))
                    throw new Exception("Texts json element not found in backuped data file!");
                JSONArray ja = jObj.getJSONArray("texts");
                // remove old data
                DbModelText.executeDeleteAllSQLScript(db, this.getContext());
                mDataType = "tekstai";
                mDataTotalCnt = ja.length();
                mDataCrrCnt = 0;
                for (int x = 0; x < ja.length(); x++) {
                    mDataCrrCnt++;
                    publishProgress();

                    JSONObject jo = ja.getJSONObject(x);

                    // Add text to DB
                    DbModelText text = DbModelText.newInstance(jo);
                    MyDataBase.getInstance(mActivity.getBaseContext()).addText(text);
                }
            }
            catch (Exception e)
            {
                AppLog.d(TAG, "11x22 Restore texts error: " + e.getMessage());
                mErrorText = "Restore texts error: " + e.getMessage();
            }
            if (mErrorText.isEmpty())
                db.setTransactionSuccessful();
            // endTransaction is reached whether or not a section failed, because each of the three
            // sections catches its own exceptions.
            db.endTransaction();


            // Settings
            try
            {
                // Settings are checked for presence like the tables, but an error here only sets
                // mErrorText; the database changes were already committed or rolled back above.
                if(jObj.isNull("settings"))
                    throw new Exception("Settings json element not found in backuped data file!");
                JSONArray ja = jObj.getJSONArray("settings");
                mDataType = "nustatymai";
                mDataTotalCnt = ja.length();
                mDataCrrCnt = 0;
                // The whole array is handed to MySettings at once, so progress is published a
                // single time, after it returns.
                MySettings.restoreSettingsFromJSONArray (this.getActivity(), ja);
                publishProgress();
            }
            catch (Exception e)
            {
                AppLog.d(TAG, "11x22 Restore settings error: " + e.getMessage());
                mErrorText = "Restore settings error: " + e.getMessage();
            }

        }
        catch (Exception e)
        {
            // Catches read and parse errors of the backup file and any failure opening the
            // database or starting the transaction.
            AppLog.d(TAG, "11x22 Restore data error: " + e.getMessage());
            mErrorText = "Restore data error: " + e.getMessage();
        }
    }

    /**
     * Implemented by the caller to learn the outcome on the UI thread; the argument is empty when
     * every step succeeded.
     */
    public interface OnFinished {
        void OnFinished(String iErrorText);
    }
}
