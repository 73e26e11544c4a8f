/*
 * Runs the daily reminder pass and supplies the sound, vibration and settings helpers that it and
 * the notification code use. Settings come from one private preferences file as strings, with ""
 * standing for anything missing or unreadable; processAlarmStatic turns them into flags and
 * per-category modes. For each enabled category it queries MyDataBase for today and for 1, 2 and 5
 * days ahead. Each non-empty result goes to the shared AppNotification, which may call playSound2
 * and vibrate before posting.
 */
package com.seltalin.saluto.system;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.utils.AppLog;
import com.seltalin.saluto.utils.MyConsts;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class AppService {
    protected static final String TAG = AppService.class.getSimpleName();

    /**
     * Returns "" when the key is missing, its value is null, or reading throws, for example when
     * the stored value is not a String.
     */
    public static String getSetting(Context ctx, String key_name)
    {
        String rc = "";
        try {
            final String PACKAGE_NAME = "com.seltalin.saluto";
            rc = ctx.getSharedPreferences(PACKAGE_NAME + ".prefs", Context.MODE_PRIVATE)
                    .getString(key_name, null);
            if (rc == null) rc = "";
        } catch (Exception e) { }
        return rc;
    }

    /**
     * Reminders count as on only for the exact stored string "1"; a missing key gives "" and so
     * false.
     */
    public static boolean isRemindersOn(Context ctx) {
        return getSetting(ctx, "reminder_on").equals("1");
    }

    /**
     * Falls back to 8 when the value is missing or not a whole number, for example "" or "8:30"; a
     * stored "7" gives 7. No range check is made here.
     */
    public static int getHourOfDayAlarm(Context ctx) {
        String reminderDayTimeVal = getSetting(ctx, "reminder_day_time");
        int reminderDayHour = 8;
        try {
            reminderDayHour = Integer.parseInt(reminderDayTimeVal);
        } catch (Exception e) {
        }
        return reminderDayHour;
    }

    public static void processAlarmStatic(Context ctx) {
        JodaTimeAndroid.init(ctx);
        // Current local time; every database query below is an offset in days from it.
        DateTime dt = new DateTime();

        AppLog.l2f(TAG, "processAlarmStatic invoked. " +
                "Setting DateTimeNow[" + dt.toString() +
                "] Time zone[" + DateTimeZone.getDefault().toString() + "]");

        // Parsed the same way as in getHourOfDayAlarm, but only written to the log; the pass
        // itself runs whenever it is invoked.
        String reminderDayTimeVal = getSetting(ctx, "reminder_day_time");
        int dayHour = 8;
        try {
            dayHour = Integer.parseInt(reminderDayTimeVal);
        } catch (Exception e) {
        }
        AppLog.l2f(TAG, "processAlarmStatic invoked. " +
                "Hour now[" + String.valueOf(dt.getHourOfDay()) + "] Configured Reminder Hour[" + String.valueOf(dayHour) + "]");

        // Each advance reminder is on only for "1", and the same three flags apply to all three
        // categories.
        boolean remindBefore1d = getSetting(ctx, "reminder_before1d").equals("1");
        boolean remindBefore2d = getSetting(ctx, "reminder_before2d").equals("1");
        boolean remindBefore5d = getSetting(ctx, "reminder_before5d").equals("1");


        // Any stored value other than "off" or "onimportant", including "", means reminders for
        // all entries; the same rule holds for namedays and important days.
        MyConsts.ReminderBirthdays reminderBirthdays = MyConsts.ReminderBirthdays.ReminderBirthdaysOnAll;
        String tmp = getSetting(ctx, "reminder_birthdays");
        if (tmp.equals("off")) reminderBirthdays = MyConsts.ReminderBirthdays.ReminderBirthdaysOff;
        else if (tmp.equals("onimportant")) reminderBirthdays = MyConsts.ReminderBirthdays.ReminderBirthdaysOnImportantOnly;

        MyConsts.ReminderNamedays reminderNamedays = MyConsts.ReminderNamedays.ReminderNamedaysOnAll;
        tmp = getSetting(ctx, "reminder_namedays");
        if (tmp.equals("off")) reminderNamedays = MyConsts.ReminderNamedays.ReminderNamedaysOff;
        else if (tmp.equals("onimportant")) reminderNamedays = MyConsts.ReminderNamedays.ReminderNamedaysOnImportantOnly;

        MyConsts.ReminderImportantDays reminderImportantDays = MyConsts.ReminderImportantDays.ReminderImportantDaysOnAll;
        tmp = getSetting(ctx, "reminder_importantdays");
        if (tmp.equals("off")) reminderImportantDays = MyConsts.ReminderImportantDays.ReminderImportantDaysOff;
        else if (tmp.equals("onimportant")) reminderImportantDays = MyConsts.ReminderImportantDays.ReminderImportantDaysOnImportantOnly;

        // Birthdays
        if (reminderBirthdays != MyConsts.ReminderBirthdays.ReminderBirthdaysOff) {
            boolean importantOnly = reminderBirthdays == MyConsts.ReminderBirthdays.ReminderBirthdaysOnImportantOnly;
            // Offset 0 asks for today's entries; an empty string means there are none, and no
            // notification is posted.
            String bDays = MyDataBase.getDayBirthdays(dt, 0, importantOnly, ctx);
            AppLog.l2f(TAG, "REMIND today birthdays [" + bDays + "].");
            if (!bDays.isEmpty()) AppNotification.getInstance(ctx).showTodaysBirthDaysNotification(bDays);

            // Advance reminders are checked independently. With all three flags on, up to four
            // birthday notifications can appear, under IDs 10, 21, 22 and 25.
            if (remindBefore1d) {
                bDays = MyDataBase.getDayBirthdays(dt, 1, importantOnly, ctx);
                AppLog.l2f(TAG, "REMIND b1d birthdays [" + bDays + "].");
                if (!bDays.isEmpty()) AppNotification.getInstance(ctx).showUpcomingBirthDaysNotification(1, bDays);
            }

            if (remindBefore2d) {
                bDays = MyDataBase.getDayBirthdays(dt, 2, importantOnly, ctx);
                AppLog.l2f(TAG, "REMIND b2d birthdays [" + bDays + "].");
                if (!bDays.isEmpty()) AppNotification.getInstance(ctx).showUpcomingBirthDaysNotification(2, bDays);
            }

            if (remindBefore5d) {
                bDays = MyDataBase.getDayBirthdays(dt, 5, importantOnly, ctx);
                AppLog.l2f(TAG, "REMIND b5d birthdays [" + bDays + "].");
                if (!bDays.isEmpty()) AppNotification.getInstance(ctx).showUpcomingBirthDaysNotification(5, bDays);
            }
        }


        // Namedays
        if (reminderNamedays != MyConsts.ReminderNamedays.ReminderNamedaysOff) {
            boolean importantOnly = reminderNamedays == MyConsts.ReminderNamedays.ReminderNamedaysOnImportantOnly;
            String nDays = MyDataBase.getNamedayContacts(dt, 0, importantOnly, ctx);
            AppLog.l2f(TAG, "REMIND today namedays [" + nDays + "].");
            if (!nDays.isEmpty()) AppNotification.getInstance(ctx).showTodaysNameDaysNotification(nDays);

            if (remindBefore1d) {
                nDays = MyDataBase.getNamedayContacts(dt, 1, importantOnly, ctx);
                AppLog.l2f(TAG, "REMIND b1d namedays [" + nDays + "].");
                if (!nDays.isEmpty()) AppNotification.getInstance(ctx).showUpcomingNameDaysNotification(1, nDays);
            }

            if (remindBefore2d) {
                nDays = MyDataBase.getNamedayContacts(dt, 2, importantOnly, ctx);
                AppLog.l2f(TAG, "REMIND b2d namedays [" + nDays + "].");
                if (!nDays.isEmpty()) AppNotification.getInstance(ctx).showUpcomingNameDaysNotification(2, nDays);
            }
            if (remindBefore5d) {
                nDays = MyDataBase.getNamedayContacts(dt, 5, importantOnly, ctx);
                AppLog.l2f(TAG, "REMIND b5d namedays [" + nDays + "].");
                if (!nDays.isEmpty()) AppNotification.getInstance(ctx).showUpcomingNameDaysNotification(5, nDays);
            }
        }


        // Important days
        if (reminderImportantDays != MyConsts.ReminderImportantDays.ReminderImportantDaysOff) {
            boolean importantOnly = reminderImportantDays == MyConsts.ReminderImportantDays.ReminderImportantDaysOnImportantOnly;
            // Unlike the two categories above, this block writes nothing to the log.
            String imptDays = MyDataBase.getImportantOtherDays(dt, 0, importantOnly, ctx);
            if (!imptDays.isEmpty()) AppNotification.getInstance(ctx).showTodaysImportantDaysNotification(imptDays);

            if (remindBefore1d) {
                imptDays = MyDataBase.getImportantOtherDays(dt, 1, importantOnly, ctx);
                if (!imptDays.isEmpty()) AppNotification.getInstance(ctx).showUpcomingImportantDaysNotification(1, imptDays);
            }
            if (remindBefore2d) {
                imptDays = MyDataBase.getImportantOtherDays(dt, 2, importantOnly, ctx);
                if (!imptDays.isEmpty()) AppNotification.getInstance(ctx).showUpcomingImportantDaysNotification(2, imptDays);
            }
            if (remindBefore5d) {
                imptDays = MyDataBase.getImportantOtherDays(dt, 5, importantOnly, ctx);
                if (!imptDays.isEmpty()) AppNotification.getInstance(ctx).showUpcomingImportantDaysNotification(5, imptDays);
            }

        }
    }


    /**
     * Vibrates once for 100 ms, using VibrationEffect on Android O and later and the older
     * duration call before that. Any exception, including one from a null service, is printed and
     * otherwise swallowed.
     */
    public static void vibrate(Context ctx) {
        try {
            Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(100,
                        VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the default notification sound through a Ringtone; errors are printed and swallowed.
     */
    public static void playSound1(Context ctx) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(ctx, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Plays the default notification sound on the alarm stream, and only when the alarm volume is
     * above zero; at zero volume nothing plays. Exceptions from the data source or from prepare
     * are printed and end in the release at the bottom.
     */
    public static void playSound2(Context ctx) {
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mMediaPlayer.setDataSource(ctx, soundUri);
            final AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

            // Whether sound is heard here is decided by the alarm stream volume; the ringer mode
            // was already checked by the caller.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.prepare();
                // the player is released once the sound has played, and at once when it does not play
                mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
                mMediaPlayer.start();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer.release();
    }

}
