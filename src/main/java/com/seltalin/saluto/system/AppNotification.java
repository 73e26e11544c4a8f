/*
 * Builds and posts the app's reminder notifications through one shared instance. Each public show
 * method picks a fixed notification ID and a title, then newMessage plays a sound and vibrates
 * according to the ringer state, fills a custom layout through initNotification, attaches an
 * intent that opens MainActivity, and posts it with showNotification. The builder, manager and ID
 * are fields overwritten on every call, so initNotification must run before showNotification and
 * calls are not meant to interleave. On Android O and later the channel is created first, because
 * the builder is bound to its ID.
 */
package com.seltalin.saluto.system;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;

public class AppNotification {
    /**
     * Created on the first getInstance call and kept for the process; later calls return it
     * holding the context passed first, and their own argument is ignored.
     */
    protected static AppNotification mInstance = null;
    public static final String NOTIFICATION_CHANNEL_ID1 = "notification_channel_location";

    // Notification ID's
    private static final int sNotificationID_todaysBDays = 10;          // 10..19
    /**
     * Each category owns a block of ten IDs, and upcoming reminders add the day count to the block
     * start. A 5-day birthday reminder therefore gets 20 + 5 = 25, which keeps the 1, 2 and 5 day
     * reminders apart from each other and from today's one. The offset stays inside its block only
     * for day counts 0 to 9.
     */
    private static final int sNotificationID_upcomingBDays = 20;        // 20..29
    private static final int sNotificationID_todaysNDays = 30;          // 30..39
    private static final int sNotificationID_upcomingNDays = 40;        // 40..49
    private static final int sNotificationID_todaysIDays = 50;          // 50..59
    private static final int sNotificationID_upcomingIDays = 60;        // 60..69

    private static final int sNotificationID_didYouKnow = 70;                // 70..79

    protected Context mContext;
    protected NotificationCompat.Builder mNotification;
    protected NotificationManager mNotificationManager;
    /**
     * Used by showNotification; notifying again with the same ID replaces the notification already
     * shown under it.
     */
    protected int mNotification_id;

    private AppNotification(Context context) {
        mContext = context;
    }

    public static AppNotification getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppNotification(context);
        }
        return mInstance;
    }


    /**
     * Does nothing below Android O. The channel is looked up first and created only when absent,
     * so an existing channel is left untouched.
     */
    public static void registerLocationNotifChnnl(Context ctx) {
        // Create a NotificationChannel for the Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mngr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = mngr.getNotificationChannel(NOTIFICATION_CHANNEL_ID1);
            if (null == channel) {
                channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID1, "TEST9", NotificationManager.IMPORTANCE_LOW);
                channel.setDescription("TEST99");
                channel.enableLights(true);
                channel.enableVibration(false);
                mngr.createNotificationChannel(channel);
            }
        }
    }


    /**
     * Must run before showNotification, since it sets the manager, builder and ID that
     * showNotification uses. Both branches build the same content and lights; they differ only in
     * whether the builder is tied to the channel.
     */
    protected void initNotification(int id, String aTitle, String aMsg) {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mNotification = new NotificationCompat.Builder(mContext);
            mNotification_id = id;
            mNotification.setContent(getComplexNotificationView(aTitle, aMsg));
            mNotification.setLights(Color.BLUE, 2000, 500);
        } else {
            // The channel is registered before the builder so that it exists when the notification
            // is posted under its ID.
            registerLocationNotifChnnl(mContext);
            mNotification = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID1);
            mNotification_id = id;
            mNotification.setContent(getComplexNotificationView(aTitle, aMsg));
            mNotification.setLights(Color.BLUE, 2000, 500);
        }
    }


    /**
     * Fills the layout's title and message views; the returned views replace the standard
     * notification content.
     */
    private RemoteViews getComplexNotificationView(String aTitle, String aMsg) {
        // Using RemoteViews to bind custom layouts into Notification
        RemoteViews notificationView = new RemoteViews(
                getContext().getPackageName(), R.layout.notification);
        // Set the title and message TextViews
        notificationView.setTextViewText(R.id.text_title, aTitle);
        notificationView.setTextViewText(R.id.text_message, aMsg);
        return notificationView;
    }



    protected void showNotification() {
        mNotification.setSmallIcon(R.drawable.ic_notification);
        mNotification.setAutoCancel(true);
        // Builds from the builder's current state, so the content intent must already be set when
        // this runs.
        mNotificationManager.notify(mNotification_id, mNotification.build());
    }

    protected Context getContext() {
        return mContext;
    }



    // Show notification with today's birthdays
    public void showTodaysBirthDaysNotification(String aMsg) {
        String ttl = "Šiandien gimtadienis";
        newMessage(sNotificationID_todaysBDays, ttl, aMsg, false);
    }

    /**
     * ds appears in the title and offsets the ID; processAlarmStatic passes 1, 2 or 5.
     */
    public void showUpcomingBirthDaysNotification(int ds, String aMsg) {
        String ttl = "Artėja(" + ds + ") gimtadienis";
        newMessage(sNotificationID_upcomingBDays + ds, ttl, aMsg, false);
    }

    public void showTodaysNameDaysNotification(String aMsg) {
        String ttl = "Šiandien vardadienis";
        newMessage(sNotificationID_todaysNDays, ttl, aMsg, false);
    }

    public void showUpcomingNameDaysNotification(int ds, String aMsg) {
        String ttl = "Artėja(" + ds + ") vardadienis";
        newMessage(sNotificationID_upcomingNDays + ds, ttl, aMsg, false);
    }

    public void showTodaysImportantDaysNotification(String aMsg) {
        String ttl = "Šiandien svarbi diena";
        newMessage(sNotificationID_todaysIDays, ttl, aMsg, false);
    }

    public void showUpcomingImportantDaysNotification(int ds, String aMsg) {
        String ttl = "Artėja(" + ds + ") svarbi diena";
        newMessage(sNotificationID_upcomingIDays + ds, ttl, aMsg, false);
    }



    public void showDidYouKnowNotification(String aMsg) {
        String ttl = "Tai įdomu...";
        newMessage(sNotificationID_didYouKnow, ttl, aMsg, true);
    }


    /**
     * Returns true in vibrate ringer mode, or in any mode when the system setting to vibrate while
     * ringing is 1; a missing setting counts as 0. With normal mode and that setting on,
     * newMessage gives both sound and vibration.
     */
    public static boolean checkVibrationIsOn(Context context) {
        boolean status = false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        switch (audioManager.getRingerMode())
        {
            case AudioManager.RINGER_MODE_NORMAL:
                break;
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                status = true;
                break;
        }

        if (1 == Settings.System.getInt(context.getContentResolver(),
                Settings.System.VIBRATE_WHEN_RINGING, 0)) { status = true; }

        return status;
    }


    /**
     * True only for the normal ringer mode; silent, vibrate and any other value give false.
     */
    public static boolean checkRingerIsOn(Context context) {
        boolean status = false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        switch (audioManager.getRingerMode())
        {
            case AudioManager.RINGER_MODE_NORMAL:
                status = true;
                break;
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                break;
        }

        return status;
    }



    /**
     * Sound and vibration are triggered here directly, before the notification is built, and each
     * depends on its own ringer check. aExtraInfoDlgToShow is put on the intent only for the
     * did-you-know ID, so the flag passed with other IDs is ignored.
     */
    public void newMessage(int msgId, String aTitle, String aMsg, boolean aExtraInfoDlgToShow) {

        if (checkRingerIsOn(mContext)) {
            AppService.playSound2(mContext);
        }

        if (checkVibrationIsOn(mContext)) {
            AppService.vibrate(mContext);
        }


        // The resource text prefixes every title, joined to it with one space.
        String title = mContext.getString(R.string.notification_text);
        title += " " + aTitle;
        initNotification(msgId, title, aMsg);

        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        notificationIntent.putExtra("TODAY", true);      // Open activity in Today tab
        if (msgId == sNotificationID_didYouKnow)
            notificationIntent.putExtra("DIDYOUKNOW", aExtraInfoDlgToShow);
        // SINGLE_TOP delivers the intent to a MainActivity already on top of the stack instead of
        // starting another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The notification's ID is the request code, so each notification keeps its own
        // PendingIntent and extras; FLAG_UPDATE_CURRENT refreshes one posted again under that ID.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, msgId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setContentIntent(pendingIntent);

        showNotification();
    }


}
