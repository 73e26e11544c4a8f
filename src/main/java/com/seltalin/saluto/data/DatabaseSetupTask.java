/*
 * Opens the MyDataBase singleton for reading on an AsyncTask background thread. This forces the
 * database to be created or upgraded before it is needed. Any exception from that work is caught
 * and returned as the task result, not thrown, so onPostExecute gets null on success.
 */
package com.seltalin.saluto.data;

import android.content.Context;
import android.os.AsyncTask;

/**
 * DatabaseSetupTask
 *
 */
public class DatabaseSetupTask extends AsyncTask<Void, Integer, Exception> {
    private final Context context;
    /**
     * Kept only as a back reference; no method here reads it.
     */
    private final DatabaseSetupManager manager;

    public DatabaseSetupTask(Context context, DatabaseSetupManager manager) {
        this.context = context;
        this.manager = manager;
    }

    protected Exception doInBackground(Void... voids) {
        Exception exNew = null;
        try {
            MyDataBase db = MyDataBase.getInstance(context);
            // Opening the database creates it if needed.
            db.getReadableDatabase();
        } catch(Exception ex) {
            exNew = ex;
        }

        // Null means getInstance and getReadableDatabase both completed without throwing.
        return exNew;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // process new progress
    }

    @Override
    protected void onPostExecute(Exception exNew) {
        // Update completed
    }

}
