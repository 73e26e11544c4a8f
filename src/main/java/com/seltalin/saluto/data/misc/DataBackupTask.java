/*
 * Exports contacts, days, texts and settings into one JSON file in the shared Download folder on a
 * background thread, while a progress dialog reports the section and percentage being read.
 * onPreExecute opens the dialog, doInBackground runs backupData, and onPostExecute closes the
 * dialog and shows a toast. backupData walks one database cursor per section and turns each row
 * into a JSON object. The counters and section name are written by the worker thread and read by
 * onProgressUpdate on the UI thread. A failed section sets mErrorText, which stops the file from
 * being written and becomes the toast text.
 */
package com.seltalin.saluto.data.misc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.data.models.DbModelContact;
import com.seltalin.saluto.data.models.DbModelDay;
import com.seltalin.saluto.data.models.DbModelText;
import com.seltalin.saluto.utils.AppLog;
import com.seltalin.saluto.utils.MySettings;

import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asynchronous task that exports db data
 */
public class DataBackupTask extends AsyncTask<String, Void, String> {

    /** Debugging tag used by the Android logger. */
    protected static final String TAG = DataBackupTask.class.getSimpleName();

    /**
     * Null until showProgress runs; hideProgress and onProgressUpdate both check for that before
     * touching it.
     */
    ProgressDialog mProgress;
    private Activity mActivity;

    /**
     * Rows read so far in the current section, and that section's row total; both are reset at the
     * start of each section and only read by onProgressUpdate.
     */
    int mDataCrrCnt;
    int mDataTotalCnt;
    /**
     * Section label shown inside the progress message.
     */
    String mDataType;
    /**
     * Starts empty; each failing section overwrites it, so only the last error is kept, and any
     * non-empty value both blocks the file write and replaces the success toast.
     */
    String mErrorText = "";


    /**
     * The activity hosts the dialog and supplies the context for the database, settings and toast
     * calls.
     */
    public DataBackupTask(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * Show progress dialog to inform user about backup progress
     */
    public void showProgress()
    {
        mProgress = new ProgressDialog(mActivity);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("Išsaugomi duomenys. Minutėlę...");
        mProgress.show();
    }

    /**
     * When backup is finished, hide & dismiss progress dialog
     */
    public void hideProgress()
    {
        if(mProgress != null)
            mProgress.dismiss();

        // show toast, or the error when the file was not written whole
        Toast.makeText(getContext(), mErrorText.isEmpty() ? "Duomenų išsaugojimas baigtas." : mErrorText, Toast.LENGTH_SHORT).show();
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
     * Backup data
     *
     * @param aurl Unused
     * @return Always null
     */
    @Override
    protected String doInBackground(String... aurl) {

        // Exceptions are caught here as well as inside backupData; only the stack trace is
        // printed, and the task still finishes through onPostExecute.
        try
        {
            // populate data
            backupData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When backup is done hide the progress dialog
     *
     * @param unused
     */
    @Override
    protected void onPostExecute(String unused) {
        // Runs on the UI thread after doInBackground returns, so mErrorText already holds its
        // final value for the toast.
        hideProgress();
    }

    /**
     * Before backup begins shows progress dialog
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
        // Worked example: 3 of 8 contacts gives 0.375, shown as 37% because the int cast
        // truncates; a total of 0 keeps 0% instead of dividing by zero.
        float percentage = 0;
        if(mDataTotalCnt > 0)
            percentage = (float)mDataCrrCnt / (float)mDataTotalCnt;
        if(mProgress != null)
            mProgress.setMessage("Išsaugomi duomenys [" + mDataType + "]: " + String.valueOf((int) (percentage * 100.0)) + "%");
    }

    /**
     * Backup data
     *
     */
    public void backupData()
    {
        try
        {
            // Collects one array per section under the keys contacts, days, texts and settings; a
            // section whose cursor is null, or that fails, is left out of the object.
            JSONObject jsonObj = new JSONObject();

            // Contacts
            try
            {
                Cursor cursor;
                JSONArray jsonArrayContacts = new JSONArray();
                // A null cursor skips the section without setting an error, so the backup can
                // still be written without it.
                cursor = MyDataBase.getContactsCursorForBackup(getActivity());
                if (cursor != null) {
                    // Counter is reset before the new total is read so each section's percentage
                    // starts again from zero.
                    mDataCrrCnt = 0;
                    mDataType = "kontaktai";
                    mDataTotalCnt = cursor.getCount();
                    // On an empty cursor isAfterLast is already true, so the loop body never runs
                    // and an empty array is stored under the key.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Counting before publishing means the first row already reports 1 of the
                        // total and the last row reports 100%.
                        mDataCrrCnt++;
                        publishProgress();

                        DbModelContact tmpContact = new DbModelContact(cursor);
                        JSONObject jObjContact = tmpContact.toJSON();
                        jsonArrayContacts.put(jObjContact);

                        cursor.moveToNext();
                    }
                    cursor.close();

                    jsonObj.put("contacts", jsonArrayContacts);
                }
            }
            catch (Exception e)
            {
                AppLog.d(TAG, "11x33 Backup contacts error: " + e.getMessage());
                mErrorText = "Backup contacts error: " + e.getMessage();
            }

            // Days
            try
            {
                Cursor cursor;
                JSONArray jsonArrayDays = new JSONArray();
                cursor = MyDataBase.getDaysCursorForBackup(getActivity());
                if (cursor != null) {
                    mDataCrrCnt = 0;
                    mDataType = "dienos";
                    mDataTotalCnt = cursor.getCount();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        mDataCrrCnt++;
                        publishProgress();

                        DbModelDay tmpDay = new DbModelDay(cursor);
                        JSONObject jObjDay = tmpDay.toJSON();
                        jsonArrayDays.put(jObjDay);

                        cursor.moveToNext();
                    }
                    cursor.close();

                    jsonObj.put("days", jsonArrayDays);
                }
            }
            catch (Exception e)
            {
                AppLog.d(TAG, "11x33 Backup days error: " + e.getMessage());
                mErrorText = "Backup days error: " + e.getMessage();
            }

            // Texts
            try
            {
                Cursor cursor;
                JSONArray jsonArrayTexts = new JSONArray();
                cursor = MyDataBase.getTextsCursorForBackup(getActivity());
                if (cursor != null) {
                    mDataCrrCnt = 0;
                    mDataType = "tekstai";
                    mDataTotalCnt = cursor.getCount();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        mDataCrrCnt++;
                        publishProgress();

                        DbModelText tmpText = new DbModelText(cursor);
                        JSONObject jObjText = tmpText.toJSON();
                        jsonArrayTexts.put(jObjText);

                        cursor.moveToNext();
                    }
                    cursor.close();

                    jsonObj.put("texts", jsonArrayTexts);
                }
            }
            catch (Exception e)
            {
                AppLog.d(TAG, "11x3344 Backup texts error: " + e.getMessage());
                mErrorText = "Backup texts error: " + e.getMessage();
            }


            // Settings
            try
            {
                // Settings come back as a single array from MySettings, so there is no row count;
                // the total from the texts section stays, and the one progress update shows 0% for
                // this step.
                mDataCrrCnt = 0;
                mDataType = "nustatymai";
                jsonObj.put("settings", MySettings.backupSettings2JSONArray(getActivity()));
                publishProgress();
            }
            catch (Exception e)
            {
                AppLog.d(TAG, "11x3355 Backup settings error: " + e.getMessage());
                mErrorText = "Backup settings error: " + e.getMessage();
            }

            // write data into text file, unless a section failed: an earlier whole backup then stays
            if (!mErrorText.isEmpty())
                return;
            // toString gives compact JSON with no indentation, written as one string.
            String jsonStr = jsonObj.toString();
            // The file always goes to the Download folder of primary external storage under a
            // fixed name, the same path DataRestoreTask reads from.
            String strDirPath = Environment.getExternalStorageDirectory().toString() + "/Download/";
            String strFileName = "geraproga_backup.json";
            try {
                FileWriter fileWriter = new FileWriter(strDirPath + strFileName, false);     // false overwrites an existing file
                fileWriter.append(jsonStr);
                fileWriter.flush();
                fileWriter.close();
            }
            catch (Exception e)
            {
                AppLog.d(TAG, "11x33 Backup write to file error: " + e.getMessage());
                mErrorText = "Backup write to file error: " + e.getMessage();
            }

        }
        catch (Exception e)
        {
            // The outer catch covers failures outside the section blocks, such as building the
            // storage path.
            AppLog.d(TAG, "11x33 Backup data error: " + e.getMessage());
            mErrorText = "Backup data error: " + e.getMessage();
        }
    }
}
