/*
 * Robolectric tests of the settings screen reached through MainActivity.showSettings. They cover
 * the version label and the share, SMS share and feedback intents, and the statistics counts over
 * rows stored by addDays and addContacts. They also cover the developer rows that appear on the
 * eleventh tap of the statistics row, with the notification test and the alarm test toggle.
 * openSettings drains intents started before the test's own clicks. AppLog.m_Do_Debug is static,
 * so it is reset after each test to keep one test's toggle from reaching the next.
 */
package com.seltalin.saluto.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.data.models.DbModelContact;
import com.seltalin.saluto.data.models.DbModelDay;
import com.seltalin.saluto.utils.AppLog;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentSettingsTest extends AppTestBase {

    private MainActivity openSettings() {
        MainActivity act = startMain().get();
        act.showSettings();
        idle(1);
        // Discards every intent started so far, so each later getNextStartedActivity returns one
        // caused by the test's own click.
        while (shadowOf(act).getNextStartedActivity() != null) { }
        return act;
    }

    private static String text(MainActivity aAct, int aId) {
        return ((TextView) aAct.findViewById(aId)).getText().toString();
    }

    private static int colorOf(View aView) {
        // Expects the row background to be a plain ColorDrawable.
        return ((ColorDrawable) aView.getBackground()).getColor();
    }

    @After
    public void debugOff() {
        // The debug flag is static, so it would carry over into later tests unless it is reset.
        AppLog.m_Do_Debug = false;
    }

    @Test
    public void generalSectionShowsVersionAndStartsShareSmsAndFeedback() {
        MainActivity act = openSettings();
        // The actual text doubles as the failure message.
        assertTrue(text(act, R.id.text_app_version), text(act, R.id.text_app_version).startsWith("Versija: 1.0  Įdiegta: "));

        // Share wraps a plain-text ACTION_SEND, with body and subject from string resources, in a
        // chooser.
        act.findViewById(R.id.layout_app_share).performClick();
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(act.getString(R.string.settings_labelGeneral_ShareMsgBody), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(act.getString(R.string.settings_labelGeneral_ShareMsgSubject), send.getStringExtra(Intent.EXTRA_SUBJECT));

        // SMS share opens an sms URI with no recipient, and the message is in sms_body.
        act.findViewById(R.id.layout_app_share_by_sms).performClick();
        Intent sms = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        assertEquals(act.getString(R.string.settings_labelGeneral_ShareSmsMsgBody), sms.getStringExtra("sms_body"));

        // Feedback is also a chooser around ACTION_SEND, with one fixed recipient and a subject
        // resource.
        act.findViewById(R.id.layout_app_feedback).performClick();
        chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(act.getString(R.string.settings_labelGeneral_FeedbackMsgSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private void addDays(String aType, boolean aImportant, boolean aHidden, int aCount) {
        for (int i = 0; i < aCount; i++) {
            // The name joins type, flags and index so each row is distinct, and the dates are
            // consecutive days from one fixed start.
            addDay(aType, aType + aImportant + aHidden + i, new DateTime(2000, 3, 1 + i, 0, 0), aImportant, aHidden);
        }
    }

    private void addContacts(boolean aClose, boolean aHidden, int aCount) {
        for (int i = 0; i < aCount; i++) {
            // Names join both flags and the index so each is distinct. The contacts have no phone
            // and no birthday.
            addContact("Vardas" + aClose + aHidden + i, null, null, aClose, aHidden);
        }
    }

    @Test
    public void statisticsShowTheCountsOfStoredData() {
        startMain();
        SQLiteDatabase w = db().getWritableDatabase();
        // Deletes all days and contacts after start-up, so the counts below cover only the rows
        // added next.
        DbModelDay.executeDeleteAllSQLScript(w, app);
        DbModelContact.executeDeleteAllSQLScript(w, app);
        addDays("NAMEDAY", false, false, 5);
        addDays("NAMEDAY", false, true, 1);
        addDays("OTHER", false, false, 3);
        addDays("OTHER", true, false, 1);
        addDays("OTHER", false, true, 1);
        addDays("OTHER", true, true, 1);
        addContacts(false, false, 1);
        addContacts(true, false, 2);
        addContacts(true, true, 1);

        MainActivity act = openSettings();
        // 9 is the 5 visible name days plus the 4 visible other days; hidden rows are left out of
        // this total.
        assertEquals("9", text(act, R.id.text_datat_stats_days_count));
        assertEquals("5", text(act, R.id.text_datat_stats_namedays_count));
        assertEquals("3", text(act, R.id.text_datat_stats_namedays_hiden_count));
        assertEquals("4", text(act, R.id.text_datat_stats_otherdays_count));
        // Of the two important other days one is hidden, so 1 is shown.
        assertEquals("1", text(act, R.id.text_datat_stats_otherdays_important_count));
        assertEquals("2", text(act, R.id.text_datat_stats_otherdays_hiden_count));
        // 3 is the one plain contact plus the two visible close ones; the hidden close contact is
        // counted only in the hidden total.
        assertEquals("3", text(act, R.id.text_datat_stats_contacts_count));
        assertEquals("2", text(act, R.id.text_datat_stats_close_contacts_count));
        assertEquals("1", text(act, R.id.text_datat_stats_hiden_contacts_count));
        assertEquals("~", text(act, R.id.text_datat_stats_sent_count));

        // A tap on the statistics recounts: a contact stored meanwhile shows up.
        addContacts(false, false, 1);
        act.findViewById(R.id.layout_data_stats).performClick();
        assertEquals("4", text(act, R.id.text_datat_stats_contacts_count));
    }

    @Test
    public void eleventhTapRevealsDeveloperRowsThatTestNotificationsAndListSettings() {
        MainActivity act = openSettings();
        // Taps of an earlier visit do not count toward the next one.
        for (int i = 0; i < 5; i++) act.findViewById(R.id.layout_data_stats).performClick();
        // Opening settings again starts a new visit, so the five taps above are not counted.
        act.showSettings();
        idle(1);
        int[] devRows = {R.id.layout_generate_demo_data, R.id.layout_clear_db, R.id.layout_copy_db_out,
                R.id.layout_copy_db_in, R.id.layout_notification_test, R.id.layout_alarm_test, R.id.layout_all_shared_prefs};
        for (int i = 0; i < 10; i++) act.findViewById(R.id.layout_data_stats).performClick();
        // Ten taps are not enough, and every developer row is still gone.
        for (int id : devRows) assertEquals(View.GONE, act.findViewById(id).getVisibility());
        act.findViewById(R.id.layout_data_stats).performClick();
        // The eleventh tap shows all seven developer rows.
        for (int id : devRows) assertEquals(View.VISIBLE, act.findViewById(id).getVisibility());

        // The dump lists every stored setting as key[value].
        String dump = text(act, R.id.text_all_shared_prefs);
        Map<String, ?> all = act.getSettings().getAll();
        // Makes sure the dump is checked against at least one known key and not against an empty
        // map.
        assertTrue(all.containsKey("reminder_day_time"));
        for (Map.Entry<String, ?> e : all.entrySet()) {
            assertTrue(dump, dump.contains(e.getKey() + "[" + e.getValue() + "]; "));
        }

        // The notification test posts notifications under the seven ids listed below, and the size
        // check shows no other id is posted.
        act.findViewById(R.id.layout_notification_test).performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Integer> ids = new ArrayList<>();
        for (int id : new int[]{10, 30, 50, 22, 43, 65, 70}) {
            if (shadowOf(nm).getNotification(id) != null) ids.add(id);
        }
        assertEquals(7, ids.size());
        assertEquals(7, shadowOf(nm).getAllNotifications().size());
        Notification upcoming = shadowOf(nm).getNotification(43);
        // Notification 43 has a custom content view, which is inflated so its title and message
        // can be read.
        View content = upcoming.contentView.apply(app, null);
        assertTrue(((TextView) content.findViewById(R.id.text_title)).getText().toString().endsWith("Artėja(3) vardadienis"));
        assertEquals("Už trijų dienų bus TAVO vardadienis!", ((TextView) content.findViewById(R.id.text_message)).getText().toString());
        // The pending intent of notification 70 opens the app with the DIDYOUKNOW extra set to
        // true.
        Intent open = shadowOf(shadowOf(nm).getNotification(70).contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("DIDYOUKNOW", false));
    }

    @Test
    public void alarmTestRowTogglesDebugSettingFlagAndColour() {
        MainActivity act = openSettings();
        // Eleven taps reveal the developer rows, so the alarm test row can be clicked.
        for (int i = 0; i < 11; i++) act.findViewById(R.id.layout_data_stats).performClick();
        View row = act.findViewById(R.id.layout_alarm_test);
        assertEquals(Color.WHITE, colorOf(row));

        // Only a stored "0" switches on: unset switches off and stores "0".
        row.performClick();
        // Unset is treated as off. The first click stores "0", the debug flag stays false and the
        // row stays white.
        assertEquals("0", act.getSetting("debugnotf"));
        assertFalse(AppLog.m_Do_Debug);
        assertEquals(Color.WHITE, colorOf(row));

        row.performClick();
        // With "0" stored, a click stores "1", turns the static debug flag on and colours the row
        // red.
        assertEquals("1", act.getSetting("debugnotf"));
        assertTrue(AppLog.m_Do_Debug);
        assertEquals(Color.RED, colorOf(row));

        row.performClick();
        // A third click goes back to "0", the flag turns off and the row is white again.
        assertEquals("0", act.getSetting("debugnotf"));
        assertFalse(AppLog.m_Do_Debug);
        assertEquals(Color.WHITE, colorOf(row));
    }
}
