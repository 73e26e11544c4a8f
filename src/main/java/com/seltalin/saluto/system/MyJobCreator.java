/*
 * Maps a job tag to a new job instance for the evernote job library: the sync tag yields a
 * MySyncJob, the daily tag a MyDailyJob.
 */
package com.seltalin.saluto.system;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.seltalin.saluto.utils.AppLog;

public class MyJobCreator implements JobCreator {

    public static final String TAG = MyJobCreator.class.getSimpleName();

    @Nullable
    @Override
    public Job create(@NonNull String tag) {
        AppLog.l2f(TAG, "create. tag[" + tag + "]");

        Job job;
        switch (tag) {
            case MySyncJob.TAG:
                job = new MySyncJob();
                break;
            case MyDailyJob.TAG:
                job = new MyDailyJob();
                break;
            // Returning null tells the library this creator has no job for that tag, so unknown
            // tags are simply not handled here.
            default:
                job = null;
        }
        return job;
    }
}
