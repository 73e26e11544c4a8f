/*
 * Robolectric tests of the home screen's day view. It shows the date, year, name days, birthday
 * contacts and holidays of one day, and it hides cards that have nothing in them. The view
 * switches between two child layouts, one with plain ids and one with _next ids, so shownDay reads
 * whichever is visible. The day changes through the three navigation tags, a left swipe and a date
 * picker. Tapping a name or contact tag opens a dialog that dials, texts or hides, and hiding
 * needs a second tap.
 */
package com.seltalin.saluto.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.data.MyDataBase;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 3 and 4: the home day view, its navigation and its tag actions. */
public class FragmentHomeTest extends AppTestBase {

    /**
     * Taken when the test instance is built, so each test compares against the date at its start.
     */
    private final DateTime today = new DateTime();
    private MainActivity act;

    @Before
    public void onlyTestData() {
        // no seeded days, so that only what a test stores shows
        db().getWritableDatabase().delete("days", null, null);
    }

    private void addDay(String aType, String aName, DateTime aDt) {
        // Stores the day as not important and not hidden.
        addDay(aType, aName, aDt, false, false);
    }

    private void addContact(String aName, String aPhone, DateTime aBirthday) {
        // Stores the contact as not close and not hidden.
        addContact(aName, aPhone, aBirthday, false, false);
    }

    private String text(int aId) {
        return ((TextView) act.findViewById(aId)).getText().toString();
    }

    private boolean shown(int aId) {
        return act.findViewById(aId).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the text of each child in layout order, and expects each child to be a TextView.
     */
    private static List<String> tags(View aContainer) {
        List<String> rc = new ArrayList<>();
        ViewGroup g = (ViewGroup) aContainer;
        for (int i = 0; i < g.getChildCount(); i++) rc.add(((TextView) g.getChildAt(i)).getText().toString());
        return rc;
    }

    private void tapTag(int aContainerId, String aText) {
        ViewGroup g = act.findViewById(aContainerId);
        // Finds the tag by its position among the texts. A text that is not present gives index
        // -1, no child is returned, and the click fails.
        g.getChildAt(tags(g).indexOf(aText)).performClick();
        idle(1);
    }

    private void nav(int aPosition) {
        ((ViewGroup) act.findViewById(R.id.tag_container_days_navitagion)).getChildAt(aPosition).performClick();
        idle(1);
    }

    /** The day the switcher shows, read off its displayed child. */
    private String shownDay() {
        // The first child is visible when today's layout is on screen. Otherwise the _next child
        // holds the displayed day.
        boolean first = act.findViewById(R.id.crr_day_info).getVisibility() == View.VISIBLE;
        return text(first ? R.id.text_crr_date_day : R.id.text_crr_date_day_next);
    }

    @Test
    public void dayViewShowsTheDaysDataAndHidesEmptyCards() {
        addDay("NAMEDAY", "Testenis", today);
        addDay("OTHER", "Bandymų diena", today);
        addContact("Ona Testaitė", "", today);
        act = startMain().get();

        assertEquals(String.valueOf(today.getDayOfMonth()), text(R.id.text_crr_date_day));
        assertEquals("Metai: " + today.getYear(), text(R.id.text_crr_year));
        assertFalse(text(R.id.text_crr_date_month).isEmpty());
        assertEquals(tags(act.findViewById(R.id.tag_container_crr_day_names)).toString(), "[Testenis]");
        assertEquals(tags(act.findViewById(R.id.tag_container_crr_day_birthdays)).toString(), "[Ona Testaitė]");
        assertEquals("Bandymų diena", text(R.id.text_crr_day_holidays));
        assertFalse(text(R.id.text_crr_day_zodiac).isEmpty());
        // Name days, birthdays and holidays each have stored data, so their three cards are shown.
        assertTrue(shown(R.id.card_view_crr_day_names) && shown(R.id.card_view_crr_day_birthdays) && shown(R.id.card_view_crr_day_holidays));
        // no contact is called Testenis
        assertFalse(shown(R.id.card_view_crr_nameday_contacts));

        // The next day has nothing stored, so the switcher shows the _next child with all its data
        // cards hidden.
        nav(2);
        assertTrue(shown(R.id.crr_day_info_next));
        assertFalse(shown(R.id.card_view_crr_day_names_next) || shown(R.id.card_view_crr_day_birthdays_next)
                || shown(R.id.card_view_crr_day_otherdays_next) || shown(R.id.card_view_crr_nameday_contacts_next));
    }

    @Test
    public void navigationTagsSwipeAndDatePickerChangeTheDay() {
        act = startMain().get();
        assertEquals(String.valueOf(today.getDayOfMonth()), shownDay());
        nav(2);
        // From today, next goes to tomorrow; previous twice from there goes to yesterday; the
        // middle tag returns to today.
        assertEquals(String.valueOf(today.plusDays(1).getDayOfMonth()), shownDay());
        nav(0);
        nav(0);
        assertEquals(String.valueOf(today.minusDays(1).getDayOfMonth()), shownDay());
        nav(1);
        assertEquals(String.valueOf(today.getDayOfMonth()), shownDay());

        // a finger moving left shows the next day
        View card = act.findViewById(R.id.crr_day_info);
        long t = SystemClock.uptimeMillis();
        // Finger down at x 300, a move to 200, then up at 100, which is a 200-pixel drag to the
        // left.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
        idle(1);
        assertEquals(String.valueOf(today.plusDays(1).getDayOfMonth()), shownDay());

        // After the swipe the _next child is displayed, so its date layout opens the picker.
        act.findViewById(R.id.layout_crr_date_next).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DateTime picked = today.minusMonths(2).withDayOfMonth(13);
        // DatePicker months start at 0, which is why one is subtracted from Joda's month.
        picker.updateDate(picked.getYear(), picked.getMonthOfYear() - 1, 13);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals("13", shownDay());
        // The year label is read from whichever child the picker's choice left visible.
        assertEquals("Metai: " + picked.getYear(), text(shown(R.id.crr_day_info) ? R.id.text_crr_year : R.id.text_crr_year_next));
    }

    @Test
    public void contactTagDialogCallsTextsOrWarnsWithoutPhone() {
        // An empty phone string is treated as no phone. The dialog shows the warning and disables
        // both call and SMS.
        addContact("Be Telefono", "", today);
        addContact("Jonas Su Telefonu", "+37060000001", today);
        act = startMain().get();

        tapTag(R.id.tag_container_crr_day_birthdays, "Be Telefono");
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.findViewById(R.id.contact_dlg_contact_warn_nophone).getVisibility() == View.VISIBLE);
        assertFalse(dlg.findViewById(R.id.contact_dlg_action_call).isEnabled());
        assertFalse(dlg.findViewById(R.id.contact_dlg_action_sms).isEnabled());
        dlg.dismiss();

        tapTag(R.id.tag_container_crr_day_birthdays, "Jonas Su Telefonu");
        dlg = ShadowDialog.getLatestDialog();
        assertEquals("Jonas Su Telefonu", ((TextView) dlg.findViewById(R.id.contact_dlg_contact_name)).getText().toString());
        dlg.findViewById(R.id.contact_dlg_action_call).performClick();
        // Call starts a dial intent whose data is a tel URI of the stored number, not a direct
        // call.
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+37060000001", call.getDataString());

        // The dialog is opened again before the SMS action is tried.
        tapTag(R.id.tag_container_crr_day_birthdays, "Jonas Su Telefonu");
        ShadowDialog.getLatestDialog().findViewById(R.id.contact_dlg_action_sms).performClick();
        Intent sms = shadowOf(act).getNextStartedActivity();
        assertEquals("sms:+37060000001", sms.getDataString());
        // The SMS intent is addressed to the stored number and carries a ready body in sms_body.
        assertTrue(sms.getStringExtra("sms_body").startsWith("Sveikinu!"));
    }

    @Test
    public void secondTapOnHideHidesTheNameDayAndTheContact() throws InterruptedException {
        addDay("NAMEDAY", "Testenis", today);
        addContact("Ona Testaitė", "", today);
        act = startMain().get();

        tapTag(R.id.tag_container_crr_day_names, "Testenis");
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("Testenis", ((TextView) dlg.findViewById(R.id.day_dlg_day_name)).getText().toString());
        dlg.findViewById(R.id.day_dlg_action_hide_remove).performClick();
        // The first tap only warns. The dialog stays open and the tag is still listed.
        assertTrue("one tap only warns", dlg.isShowing());
        assertEquals("[Testenis]", tags(act.findViewById(R.id.tag_container_crr_day_names)).toString());
        dlg.findViewById(R.id.day_dlg_action_hide_remove).performClick();
        idle(1);
        assertFalse(dlg.isShowing());
        // After the second tap the day's name-day text from the database is empty, and the names
        // card is hidden.
        assertEquals("", MyDataBase.getDayNamedays(today, app));
        assertFalse(shown(R.id.card_view_crr_day_names));

        // the two-tap rule counts from the last action on the phone's wall clock
        Thread.sleep(3100);
        tapTag(R.id.tag_container_crr_day_birthdays, "Ona Testaitė");
        dlg = ShadowDialog.getLatestDialog();
        dlg.findViewById(R.id.contact_dlg_action_hide_remove).performClick();
        assertTrue("one tap only warns", dlg.isShowing());
        dlg.findViewById(R.id.contact_dlg_action_hide_remove).performClick();
        idle(1);
        // Hiding the contact removes it from the day's birthday list, and the birthdays card
        // disappears.
        assertTrue(MyDataBase.getDayBirthdaysContactsList(today, app).isEmpty());
        assertFalse(shown(R.id.card_view_crr_day_birthdays));
    }
}
