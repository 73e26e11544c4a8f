/*
 * Tests how the reminder settings drive the daily job. Each test checks the stored setting through
 * AppConfig, then reads the job's requests back from JobManager by MyDailyJob.TAG.
 * assertDailyJobWindow checks that exactly one request exists and that its start and end extras
 * match the expected window.
 */
package com.seltalin.saluto.view;

import android.widget.CheckBox;
import android.widget.RadioButton;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.system.MyDailyJob;
import com.seltalin.saluto.utils.AppConfig;

import org.junit.Test;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9, reminder part: the switch and the hour buttons store their setting and reschedule the daily job. */
public class SettingsReminderTest extends AppTestBase {

    @Test
    public void reminderSwitchAndHourRescheduleTheDailyJob() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.fab_settings).performClick();
        idle(1);
        main.findViewById(R.id.layout_NotificationSettings_header).performClick();
        // The window opens ten minutes before the reminder hour: 10 h + 50 min gives 39,000,000 ms
        // to start, and 11 h gives 39,600,000 ms to end.
        assertDailyJobWindow(10, 50, 11); // first run: reminders on at 11

        // The hour changes before the switch is toggled, so re-enabling can only pass if the
        // stored 19 is used rather than the first-run 11.
        main.findViewById(R.id.radio_reminder_day_time_19).performClick();
        idle(1);
        assertEquals("19", AppConfig.getSetting(app, "reminder_day_time"));
        assertDailyJobWindow(18, 50, 19);

        CheckBox on = main.findViewById(R.id.ch_reminder_on);
        on.performClick();
        idle(1);
        assertFalse(on.isChecked());
        assertEquals("0", AppConfig.getSetting(app, "reminder_on"));
        // Turning reminders off must leave no request at all for the tag, not just an idle one.
        assertTrue(JobManager.instance().getAllJobRequestsForTag(MyDailyJob.TAG).isEmpty());

        on.performClick();
        idle(1);
        assertEquals("1", AppConfig.getSetting(app, "reminder_on"));
        assertDailyJobWindow(18, 50, 19);
    }

    /** A missing other-days reminder setting is shown as "all" and stored so. */
    @Test
    public void missingOtherDaysReminderIsShownAndStoredAsAll() {
        MainActivity main = startMain().get();
        // The setting is cleared before the screen is built, so the screen reads the cleared value
        // while filling its radio buttons.
        AppConfig.setSetting(app, "reminder_importantdays", "");
        main.showSettings();
        idle(1);
        assertTrue(((RadioButton) main.findViewById(R.id.radio_reminder_importantdays_all)).isChecked());
        assertEquals("onall", AppConfig.getSetting(app, "reminder_importantdays"));
    }

    @Test
    public void cancellingTheDailyJobDropsItsRequest() {
        startMain();
        // Scheduling directly with true gives the same 10:50 to 11:00 window as the first run of
        // the app.
        MyDailyJob.scheduleJob(app, true);
        assertDailyJobWindow(10, 50, 11);
        MyDailyJob.cancelJob();
        assertTrue(JobManager.instance().getAllJobRequestsForTag(MyDailyJob.TAG).isEmpty());
    }

    /** One daily request for the tag, running daily between aH:aM and aEndH:00. */
    private static void assertDailyJobWindow(int aH, int aM, int aEndH) {
        Set<JobRequest> rqs = JobManager.instance().getAllJobRequestsForTag(MyDailyJob.TAG);
        // The count must be exactly one, so rescheduling must replace the earlier request instead
        // of adding a second one.
        assertEquals(1, rqs.size());
        JobRequest rq = rqs.iterator().next();
        assertEquals(TimeUnit.HOURS.toMillis(aH) + TimeUnit.MINUTES.toMillis(aM),
                rq.getExtras().getLong("EXTRA_START_MS", -1));
        assertEquals(TimeUnit.HOURS.toMillis(aEndH), rq.getExtras().getLong("EXTRA_END_MS", -1));
    }
}
