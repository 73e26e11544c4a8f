/*
 * Schedules and runs the once-a-day reminder job; each run calls AppService.processAlarmStatic.
 */
package com.seltalin.saluto.system;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.seltalin.saluto.utils.AppLog;

import java.util.concurrent.TimeUnit;

public class MyDailyJob extends DailyJob {
	private static int m_myJobId = 0;
	public static final String TAG = "GeraProgaDailyJob";

	@Override
	@NonNull
	protected DailyJobResult onRunDailyJob(@NonNull Params params) {
		AppLog.l2f(TAG, "onRunDailyJob");
		AppService.processAlarmStatic(this.getContext());

		return DailyJobResult.SUCCESS;
	}



	/**
	 * With reschedule true, existing jobs under the tag are cancelled first, so turning reminders
	 * off removes them. Without it, a job that is already scheduled is kept as is.
	 */
	public static void scheduleJob(Context ctx, boolean reschedule) {
		AppLog.l2f(TAG, "scheduleJob");

		JobManager.create(ctx);

		// first cancel any existing jobs with this tag
		if (reschedule) JobManager.instance().cancelAllForTag(TAG);

		if (AppService.isRemindersOn(ctx) == false) {
			AppLog.l2f(TAG, "REMINDERS are OFF - cancel all existing day job schedule requests and exit!");
			return;
		}

		if ((!reschedule) && (JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty() == false)) {
			AppLog.l2f(TAG, "job is still/already scheduled!");
			return;
		}

		int dayJobHour = AppService.getHourOfDayAlarm(ctx);

		// Hours of 1 or less fall back to 8. A configured 9 gives a window from 8:50 to 9:00, that
		// is 31,800,000 to 32,400,000 ms after midnight.
		if (dayJobHour-1 <= 0)
			dayJobHour = 8;

		// run daily between (hour - 1):50 and the configured reminder hour

		int hourMinutes = 50;
		long dayStartTimeMs = TimeUnit.HOURS.toMillis(dayJobHour-1) + TimeUnit.MINUTES.toMillis(hourMinutes);
		long dayEndTimeMs = TimeUnit.HOURS.toMillis(dayJobHour);

		AppLog.l2f(TAG, "schedule job to run daily between [" +
				String.valueOf(dayJobHour-1) + ":" + String.valueOf(hourMinutes) +
				"] and [" + String.valueOf(dayJobHour) + "]");
		// The returned ID is kept only in this static field, so cancelJob can cancel it only
		// within the same process.
		m_myJobId = DailyJob.schedule(new JobRequest.Builder(TAG), dayStartTimeMs, dayEndTimeMs);
	}


	/**
	 * Does nothing when scheduleJob stored no ID in this process; the ID is reset after
	 * cancelling.
	 */
	public static void cancelJob() {
		AppLog.l2f(TAG, "cancelJob");
		if (m_myJobId > 0) {
			JobManager.instance().cancel(m_myJobId);
			m_myJobId = 0;
		}
	}


}
