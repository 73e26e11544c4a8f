/*
 * Tests of which reminder notifications are posted. Contacts and days are seeded relative to now,
 * and then either the scheduled android-job is run as its platform service would run it, or
 * AppService.processAlarmStatic is called directly. posted() reads every active notification back
 * by inflating its content view and keying "title|message" by notification id, so one map
 * comparison checks both ids and texts. Reminder settings in AppConfig choose which contacts and
 * days are posted. The sync job posts only while debugnotf is "1".
 */
package com.seltalin.saluto.system;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.R;
import com.seltalin.saluto.utils.AppConfig;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 14: the daily reminder job and the debug sync job, run as android-job runs them. */
public class ReminderJobTest extends AppTestBase {

    /**
     * Prefix of every expected notification title.
     */
    private static final String T = "Saluto primena: ";

    @Test
    public void dailyJobPostsTodaysAndUpcomingReminders() {
        startMain(); // first run: reminders on, 11 h, 1/2/5 days off, onall/onall/onimportant
        // Switches on the 2- and 5-day advance reminders, which are off on first run.
        AppConfig.setSetting(app, "reminder_before2d", "1");
        AppConfig.setSetting(app, "reminder_before5d", "1");
        DateTime now = new DateTime();
        contact("Aqua Pirmas", now, false, false);
        contact("Bqua Antras", now.plusDays(1), false, false); // 1 day ahead is off
        contact("Cqua Trecias", now.plusDays(2), false, false);
        // Has no birthday; it is reminded through the name day of its first name, 5 days ahead.
        contact("Dqua Ketvirtas", null, false, false);
        day("Dqua", "NAMEDAY", now.plusDays(5), false);
        day("Equa diena", "OTHER", now, true);
        day("Fqua diena", "OTHER", now, false); // not important

        assertEquals(Job.Result.SUCCESS, runScheduled(MyDailyJob.TAG));

        // Ids seen: 10 for today's birthday, 22 for a birthday in 2 days, 45 for a name day in 5
        // days and 50 for an important day. Bqua is absent because the 1-day reminder is off, and
        // Fqua because it is not important. A TreeMap makes equality independent of posting order.
        Map<Integer, String> want = new TreeMap<>();
        want.put(10, T + "Šiandien gimtadienis|Aqua Pirmas");
        want.put(22, T + "Artėja(2) gimtadienis|Cqua Trecias");
        want.put(45, T + "Artėja(5) vardadienis|Dqua Ketvirtas");
        want.put(50, T + "Šiandien svarbi diena|Equa diena");
        assertEquals(want, posted());
        // the title takes the phone's notification colour, not the status bar's white
        View v = shadowOf(nm()).getNotification(10).contentView.apply(app, null);
        assertNotEquals(Color.WHITE, ((TextView) v.findViewById(R.id.text_title)).getCurrentTextColor());
    }

    @Test
    public void reminderSettingsChooseWhatIsPosted() {
        DateTime now = new DateTime();
        contact("Gqua Artimas", now, true, false);
        contact("Hqua Tolimas", now, false, false);
        contact("Kqua Slaptas", now, true, true); // hidden
        contact("Iqua Vardas", null, true, false);
        day("Iqua", "NAMEDAY", now, false);
        day("Jqua diena", "OTHER", now, false);
        // Only Gqua is posted for birthdays: Hqua is not close and Kqua is hidden. Iqua's name day
        // is off, and Jqua is posted though not important because important days are set to onall.
        AppConfig.setSetting(app, "reminder_birthdays", "onimportant");
        AppConfig.setSetting(app, "reminder_namedays", "off");
        AppConfig.setSetting(app, "reminder_importantdays", "onall");

        AppService.processAlarmStatic(app);
        Map<Integer, String> got = posted();
        assertEquals(T + "Šiandien gimtadienis|Gqua Artimas", got.get(10));
        assertTrue(got.get(50), got.get(50).contains("Jqua diena"));
        assertEquals(got.keySet().toString(), 2, got.size());

        // Clears the earlier notifications so posted() shows only the second run.
        nm().cancelAll();
        AppConfig.setSetting(app, "reminder_birthdays", "off");
        AppConfig.setSetting(app, "reminder_importantdays", "off");
        AppService.processAlarmStatic(app);
        assertTrue(posted().isEmpty());
    }

    @Test
    public void syncJobRunsTheRemindersOnlyInDebugMode() {
        // Set before startMain, which schedules the sync job.
        AppConfig.setSetting(app, "debugnotf", "1");
        startMain();
        contact("Lqua Derintojas", new DateTime(), false, false);
        assertEquals(Job.Result.SUCCESS, runScheduled(MySyncJob.TAG));
        assertEquals(T + "Šiandien gimtadienis|Lqua Derintojas", posted().get(10));

        nm().cancelAll();
        AppConfig.setSetting(app, "debugnotf", "0");
        startMain(); // MainActivity schedules the sync job again, now out of debug mode
        assertEquals(Job.Result.SUCCESS, runScheduled(MySyncJob.TAG));
        // The job still returns SUCCESS but posts nothing.
        assertTrue(posted().isEmpty());
    }

    /** What the platform job service does when the system starts the job scheduled for the tag. */
    static Job.Result runScheduled(String aTag) {
        Set<JobRequest> rqs = JobManager.instance().getAllJobRequestsForTag(aTag);
        // Exactly one request must exist for the tag, even after startMain has run more than once.
        assertEquals(1, rqs.size());
        // Builds JobProxy.Common on a PlatformJobService that Robolectric sets up, then takes the
        // pending request, marks it starting and executes it.
        JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class),
                new JobCat(aTag), rqs.iterator().next().getJobId());
        JobRequest rq = common.getPendingRequest(true, false);
        common.markStarting(rq);
        return common.executeJobRequest(rq, null);
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Posted notifications: id to "title|text" as their view shows them. */
    private Map<Integer, String> posted() {
        Map<Integer, String> rc = new TreeMap<>();
        for (StatusBarNotification sbn : shadowOf(nm()).getActiveNotifications()) {
            // Inflates the notification's RemoteViews with the application as context and no
            // parent.
            View v = sbn.getNotification().contentView.apply(app, null);
            rc.put(sbn.getId(), ((TextView) v.findViewById(R.id.text_title)).getText() + "|"
                    + ((TextView) v.findViewById(R.id.text_message)).getText());
        }
        return rc;
    }

    private void contact(String aName, DateTime aBirth, boolean aClose, boolean aHidden) {
        addContact(aName, null, aBirth, aClose, aHidden);
    }

    private void day(String aName, String aType, DateTime aDt, boolean aImportant) {
        // Seeds the day through addDay with its last flag false.
        addDay(aType, aName, aDt, aImportant, false);
    }
}
