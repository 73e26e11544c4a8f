/*
 * Schedules a periodic background job through the evernote job library and runs it. scheduleJob
 * stores the debug flag in static state and initialises the JobManager. It then cancels any
 * request under this tag, schedules a new periodic request and keeps its id for cancelJob.
 * onRunJob calls AppService.processAlarmStatic only when that flag is set, and otherwise just
 * reports success.
 */
package com.seltalin.saluto.system;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.seltalin.saluto.utils.AppLog;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MySyncJob extends Job {
    public static final String TAG = "GeraProgaSyncJob";
    /**
     * Id returned by the last schedule call, or 0 when none is held; cancelJob uses 0 as its guard
     * and resets to it.
     */
    private static int m_myJobId = 0;
    /**
     * Held only in memory, so a new process starts with false until scheduleJob runs again.
     */
    private static boolean m_isDebugMode = false;

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        AppLog.l2f(TAG, "onRunJob");
        //debug mode
        if (m_isDebugMode) {
            AppService.processAlarmStatic(getContext());
        }

        return Result.SUCCESS;
    }

    public static void scheduleJob(Context ctx, boolean isDebugMode) {
        AppLog.l2f(TAG, "scheduleJob");
        m_isDebugMode = isDebugMode;

        // JobManager.create must run before any JobManager.instance() call below.
        JobManager.create(ctx);

        final Set<JobRequest> jobSet = JobManager.instance().getAllJobRequests();
        for (JobRequest rq : jobSet) {
            AppLog.l2f(TAG,
                    "found existing job request for tag [" + rq.getTag() + "] id [" + rq.getJobId() + "] failure cnt ["
                            + rq.getFailureCount() + "]");
        }

        // Cancelling first means a repeated call replaces the earlier request for this tag rather
        // than adding a second one.
        JobManager.instance().cancelAllForTag(TAG);

        if (!JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty()) {
            AppLog.l2f(TAG, "job is already scheduled!");
        }

        AppLog.l2f(TAG, "schedule job to run once every 15mins");
        // A 15 minute period with a 5 minute flex window, converted to milliseconds as setPeriodic
        // expects (900000 and 300000).
        final long intervalMs = TimeUnit.MINUTES.toMillis(15);
        final long flexValMs = TimeUnit.MINUTES.toMillis(5);

        m_myJobId = new JobRequest.Builder(TAG)
                .setPeriodic(intervalMs, flexValMs)
                .build()
                .schedule();
    }

    public static void cancelJob() {
        AppLog.l2f(TAG, "cancelJob");
        if (m_myJobId > 0) {
            JobManager.instance().cancel(m_myJobId);
            m_myJobId = 0;
        }
    }
}
