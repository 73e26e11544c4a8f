/*
 * Tests the home-screen widget by placing it through Robolectric's widget manager, which runs the
 * provider and returns the filled view. One test stores a birthday two days ahead, plus a name day
 * and an other day for today, then checks the date, the zodiac, the three lists and that a tap
 * starts MainActivity. The other test empties the database and checks that only a saying shows,
 * and that this saying comes from the texts table.
 */
package com.seltalin.saluto.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.data.misc.Zodiac;
import com.seltalin.saluto.utils.AppDateUtils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the home-screen widget, placed through the widget manager. */
public class SimpleWidgetProviderTest extends AppTestBase {

    @Test
    public void placedWidgetShowsTheDayAndATapOpensTheApp() {
        DateTime now = new DateTime();
        // The birthday is two days ahead rather than today, so it shows that the birthday list
        // includes upcoming dates.
        DateTime in2 = now.plusDays(2);
        addContact("Mqua Gimtadienis", null, in2, false, false);
        day("Nqua", "NAMEDAY", now);
        day("Oqua diena", "OTHER", now);

        View w = place();
        assertEquals(AppDateUtils.getMonthName(app, now.getMonthOfYear()), text(w, R.id.widgetTextView_crr_date_month));
        assertEquals(String.valueOf(now.getDayOfMonth()), text(w, R.id.widgetTextView_crr_date_day));
        assertEquals(AppDateUtils.getWeekDayName(app, now.getDayOfWeek()), text(w, R.id.widgetTextView_crr_date_week_day));
        assertTrue(text(w, R.id.widgetTextView_nameDays).contains("Nqua"));
        // Month and day are joined without zero padding, so a birthday on March 5 is expected as
        // "Mqua Gimtadienis (3-5)".
        assertTrue(text(w, R.id.widgetTextView_birthDays).contains(
                "Mqua Gimtadienis (" + in2.getMonthOfYear() + "-" + in2.getDayOfMonth() + ")"));
        assertTrue(text(w, R.id.widgetTextView_otherDays).contains("Oqua diena"));
        assertEquals(Zodiac.getSign(app, now.getMonthOfYear(), now.getDayOfMonth()), text(w, R.id.widgetTextView_crr_day_zodiac));
        assertNotNull(((ImageView) w.findViewById(R.id.widgetImage_crr_day_zodiac)).getDrawable());
        assertEquals(View.VISIBLE, w.findViewById(R.id.layout_nameDays).getVisibility());
        assertEquals(View.VISIBLE, w.findViewById(R.id.layout_birthDays).getVisibility());
        assertEquals(View.VISIBLE, w.findViewById(R.id.layout_otherDays).getVisibility());
        // The saying area is hidden because at least one list has entries.
        assertEquals(View.GONE, w.findViewById(R.id.layout_text).getVisibility());

        w.findViewById(R.id.widgetMainLayout).performClick();
        // The started activity is read from the application's shadow, since the tap fires an
        // intent that has no activity behind it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void widgetShowsASayingWhenTheDayHasNothing() {
        // Emptying the database makes all three lists come up empty, which selects the saying
        // case.
        db().truncate(); // no days, and no contacts were stored
        View w = place();
        assertEquals(View.GONE, w.findViewById(R.id.layout_nameDays).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.layout_birthDays).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.layout_otherDays).getVisibility());
        assertEquals(View.VISIBLE, w.findViewById(R.id.layout_text).getVisibility());
        String saying = text(w, R.id.widgetTextView_text);
        // The saying is bound as a parameter, so quotes in it cannot break the query, and it must
        // match exactly one OTHER row by name.
        assertEquals(1, DatabaseUtils.queryNumEntries(db().getReadableDatabase(), "texts",
                "t_type = 'OTHER' AND t_name = ?", new String[]{saying}));
    }

    /** The launcher places a widget of the provider; its onUpdate fills the widget's view. */
    private View place() {
        ShadowAppWidgetManager awm = shadowOf(AppWidgetManager.getInstance(app));
        // The layout id passed here is the view that getViewFor returns after the provider has
        // filled it.
        int id = awm.createWidget(SimpleWidgetProvider.class, R.layout.widget_simple);
        return awm.getViewFor(id);
    }

    private static String text(View aW, int aId) {
        return ((TextView) aW.findViewById(aId)).getText().toString();
    }

    private void day(String aName, String aType, DateTime aDt) {
        // Puts the name before the type and sets both flags to false, so each day in these tests
        // is added the same way.
        addDay(aType, aName, aDt, false, false);
    }
}
