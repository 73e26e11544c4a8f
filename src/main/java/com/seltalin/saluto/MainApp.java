/*
 * Sets up process-wide services when the app starts: it logs the start, sends the job library's
 * log output to AppLog through MyLogger, registers MyJobCreator with the JobManager, and starts
 * the database preload. All of this runs once in onCreate, before any activity is created.
 */
package com.seltalin.saluto;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.util.JobLogger;
import com.seltalin.saluto.data.DatabaseSetupManager;
import com.seltalin.saluto.system.MyJobCreator;
import com.seltalin.saluto.utils.AppLog;

public class MainApp extends Application {
    public static final String TAG = "MainApp";

    private DatabaseSetupManager mDbSetupMngr;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.l2f(TAG, "onCreate");
        JobConfig.addLogger(new MyLogger());
        JobManager.create(this).addJobCreator(new MyJobCreator());
        // Constructing the manager immediately starts the background preload task; the field only
        // keeps the manager reachable.
        mDbSetupMngr = new DatabaseSetupManager(this);
    }

    public class MyLogger implements JobLogger
    {
        @Override
        public void log(int priority, @NonNull String tag, @NonNull String message, @Nullable Throwable t) {
            // Only tag and message are written to the file log; the priority and any Throwable are
            // dropped.
            AppLog.l2f(tag, message);
        }
    }
}
