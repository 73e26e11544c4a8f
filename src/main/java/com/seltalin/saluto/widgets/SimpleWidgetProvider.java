/*
 * Home-screen widget provider that shows today's date, name days, birthdays, other days and the
 * zodiac sign in a RemoteViews layout. onUpdate calls the static updateWidgetView once for each
 * widget id. Other code can also call updateWidgetView to refresh widgets either by id or by
 * component. Sections with no text are hidden, and when all three are empty a random saying fills
 * the widget instead. Tapping the widget opens MainActivity.
 */
package com.seltalin.saluto.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.data.misc.Zodiac;
import com.seltalin.saluto.utils.AppDateUtils;
import com.seltalin.saluto.utils.AppLog;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;

public  class SimpleWidgetProvider extends AppWidgetProvider {

    protected static final String TAG = SimpleWidgetProvider.class.getSimpleName();

    /**
     * Same lookup as the fragment helper: a missing key or any exception both give "".
     */
    public synchronized String getSetting(Context ctx, String key_name) {
        String rc = "";
        try {
            rc = ctx.getSharedPreferences("com.seltalin.saluto.prefs", Context.MODE_PRIVATE).getString(key_name, null);
            if (rc == null) {
                rc = "";
            }
        } catch (Exception e) {
        }
        return rc;
    }

    @Override
    public void onUpdate(Context aCtx, AppWidgetManager aAppWidgetManager, int[] aAppWidgetIds) {
        // Each widget is redrawn independently with a null component, so each update targets its
        // own id.
        final int count = aAppWidgetIds.length;

        for (int i = 0; i < count; i++) {
            int widgetId = aAppWidgetIds[i];
            AppLog.d(TAG, "onUpdate(4x4) widgetId["+widgetId+"]");

            updateWidgetView(aCtx, widgetId, null, aAppWidgetManager);
        }
    }

    public static void updateWidgetView(Context aCtx, int aWidgetId, ComponentName aCn, AppWidgetManager aAppWidgetManager){
        // Joda time-zone data must be initialised before the DateTime is created; dt is taken once
        // so every field below refers to the same instant.
        JodaTimeAndroid.init(aCtx);
        DateTime dt = new DateTime();
        String nameDays  = MyDataBase.getDayNamedays(dt, aCtx);
        String birthDays = MyDataBase.getDayCloseBirthdays(dt, aCtx);
        String otherDays = MyDataBase.getDayOtherDays(dt, aCtx);
        String dayZodiac = Zodiac.getSign(aCtx, dt.getMonthOfYear(), dt.getDayOfMonth());
        Drawable dayZodiacDrawable = Zodiac.getSignImg(aCtx, dt.getMonthOfYear(), dt.getDayOfMonth());
        // The cast requires Zodiac.getSignImg to return a BitmapDrawable, because RemoteViews
        // accepts only a Bitmap for the image.
        Bitmap dayZodiacBitmap = ((BitmapDrawable)dayZodiacDrawable).getBitmap();

        AppLog.d(TAG, "onUpdate(4x4) nameDays["+nameDays+"] birthDays["+birthDays+"] otherDays["+otherDays+"]");
        // A section is hidden when its text is null or empty; e.g. nameDays "" with non-empty
        // birthdays shows only the birthdays and other-days layouts that have text.
        boolean nameDaysNotVisible  = (nameDays == null || nameDays.isEmpty());
        boolean otherDaysNotVisible = (otherDays == null || otherDays.isEmpty());
        boolean birthDaysNotVisible  = (birthDays == null || birthDays.isEmpty());
        RemoteViews remoteViews;
        remoteViews = new RemoteViews(aCtx.getPackageName(),
                R.layout.widget_simple);
        if (remoteViews != null) {
            remoteViews.setTextViewText(R.id.widgetTextView_crr_date_month, AppDateUtils.getMonthName(aCtx, dt.getMonthOfYear()));
            remoteViews.setTextViewText(R.id.widgetTextView_crr_date_day, String.valueOf(dt.getDayOfMonth()));
            remoteViews.setTextViewText(R.id.widgetTextView_crr_date_week_day, AppDateUtils.getWeekDayName(aCtx, dt.getDayOfWeek()));
            remoteViews.setViewVisibility(R.id.layout_nameDays, nameDaysNotVisible ? View.GONE : View.VISIBLE);
            remoteViews.setViewVisibility(R.id.layout_otherDays, otherDaysNotVisible ? View.GONE : View.VISIBLE);
            remoteViews.setViewVisibility(R.id.layout_birthDays, birthDaysNotVisible ? View.GONE : View.VISIBLE);
            // The saying appears only when all three sections are hidden; if getRandomSaying
            // returns null, the text view keeps its previous or layout-default text.
            if(nameDaysNotVisible && otherDaysNotVisible && birthDaysNotVisible ) {
                remoteViews.setViewVisibility(R.id.layout_text, View.VISIBLE);
                String emptyMsg = MyDataBase.getRandomSaying(aCtx);
                if (emptyMsg != null) {
                    remoteViews.setTextViewText(R.id.widgetTextView_text, emptyMsg);
                }

            } else {
                remoteViews.setViewVisibility(R.id.layout_text, View.GONE);
            }
            // Texts are set even for hidden sections, which is harmless because those layouts are
            // GONE.
            remoteViews.setTextViewText(R.id.widgetTextView_nameDays, nameDays);
            remoteViews.setTextViewText(R.id.widgetTextView_birthDays, birthDays);
            remoteViews.setTextViewText(R.id.widgetTextView_otherDays, otherDays);
            remoteViews.setTextViewText(R.id.widgetTextView_crr_day_zodiac, dayZodiac);
            remoteViews.setImageViewBitmap(R.id.widgetImage_crr_day_zodiac, dayZodiacBitmap);

            Intent intent = new Intent(aCtx, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity forward and removes activities above it
            // instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(aCtx, 0, intent, 0);
            // Register an onClickListener
            remoteViews.setOnClickPendingIntent(R.id.widgetMainLayout, pendingIntent);
            // With a component name, every widget instance of that provider gets these views and
            // aWidgetId is ignored.
            if(aCn == null) {
                aAppWidgetManager.updateAppWidget(aWidgetId, remoteViews);
            }  else{
                aAppWidgetManager.updateAppWidget(aCn, remoteViews);
            }

        }
    }
}
