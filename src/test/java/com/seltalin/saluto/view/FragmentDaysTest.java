/*
 * Robolectric tests that drive the days list of MainActivity through the home FAB, search, the
 * options menu and the two FAB menus, and then check both the row names shown and the stored days
 * table. Before each test the days table is emptied, so each test works only with the days and
 * contacts it stores through AppTestBase helpers before it starts the activity. Confirmation
 * dialogs for server load and file restore are kept open and confirmed later. Those jobs report
 * their end only by toast, so awaitToast runs the main looper with short sleeps until the expected
 * toast appears.
 */
package com.seltalin.saluto.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.utils.AppConfig;
import com.seltalin.saluto.utils.MyConsts;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.seltalin.saluto.view.ListScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test here runs with a screen height qualifier of 2000dp.
 */
@Config(qualifiers = "h2000dp")
public class FragmentDaysTest extends AppTestBase {

    /**
     * Activity under test: each test sets it from startMain, and rows() reads the list from it.
     */
    private MainActivity act;

    @Before
    public void noSeedDays() throws Exception {
        // Runs before each test body, so no seeded days mix into the expected row lists.
        db().getWritableDatabase().execSQL("delete from days");
    }

    /**
     * Takes the name before the type and passes false as addDay's fourth argument, which
     * FragmentSettingsTest fills with the important flag, so these days are stored as not
     * important.
     */
    private void day(String aName, String aType, DateTime aDate, boolean aHidden) {
        addDay(aType, aName, aDate, false, aHidden);
    }

    private void contact(String aName) {
        // No phone, no birthday, and both flags false, which FragmentSettingsTest passes as close
        // and hidden.
        addContact(aName, null, null, false, false);
    }

    private String rows() {
        // Gives the day-name text of each list row, formatted like a List's toString, for example
        // "[A, B]".
        return ListScreen.rows(act, R.id.list_days, R.id.text_day_name);
    }

    /** Job 7: the home FAB opens the list; search; the empty view's buttons; a row's count, hide, important, edit. */
    @Test
    public void daysListSearchAndRowActions() throws Exception {
        // All three days fall on the current date, so only their names and types set their order.
        DateTime now = new DateTime();
        day("Žydrūnė", "NAMEDAY", now, false);
        day("Zigmas", "NAMEDAY", now, false);
        day("Valstybės diena", "OTHER", now, false);
        // The contact's full name contains the first name-day name, which gives that row the
        // contact count "1" checked below.
        contact("Žydrūnė Petraitė");
        act = startMain().get();
        act.findViewById(R.id.fab_days).performClick();
        settle(act);
        // Default order here is alphabetical, with Z ahead of Ž.
        assertEquals("[Valstybės diena, Zigmas, Žydrūnė]", rows());

        // An upper-case query still finds the mixed-case name, so search ignores case.
        search(act, "ŽYDR");
        assertEquals("[Žydrūnė]", rows());
        View r = row(act, R.id.list_days, 0);
        assertEquals("1", text(r, R.id.text_extra_info_contacts));
        // The important toggle is hidden on this name-day row. Later the test clicks it on the
        // OTHER row.
        assertEquals(View.GONE, r.findViewById(R.id.container_day_important).getVisibility());

        // A query that matches nothing shows the empty view, and its load and restore buttons can
        // then be clicked.
        search(act, "Q");
        assertEquals(View.VISIBLE, act.findViewById(R.id.empty_view).getVisibility());
        act.findViewById(R.id.container_load_days_from_server).performClick();
        assertEquals(act.getString(R.string.dialog_msg_data_load_from_server_confirm), lastAlert());
        // The dialog is kept so that it can be confirmed after the list has been left.
        AlertDialog load = ShadowAlertDialog.getLatestAlertDialog();
        act.findViewById(R.id.container_restore_days_from_file).performClick();
        assertEquals(act.getString(R.string.dialog_msg_data_restore_from_file_confirm), lastAlert());
        AlertDialog restore = ShadowAlertDialog.getLatestAlertDialog();

        // Clearing the query brings back the full list, and row 0 is then the OTHER day.
        search(act, "");
        r = row(act, R.id.list_days, 0);
        r.findViewById(R.id.container_day_visibility).performClick();
        // The visibility toggle flips d_hide from 0 to 1 and back, and the row marks the hidden
        // state with image_not_visible.
        assertEquals(1, num("select d_hide from days where d_type = 'OTHER'"));
        assertEquals(View.VISIBLE, r.findViewById(R.id.image_not_visible).getVisibility());
        r.findViewById(R.id.container_day_visibility).performClick();
        assertEquals(0, num("select d_hide from days where d_type = 'OTHER'"));
        r.findViewById(R.id.container_day_important).performClick();
        assertEquals(1, num("select d_important from days where d_type = 'OTHER'"));

        // The info container opens an edit dialog filled with the current name. Save closes it and
        // rewrites the same row's text.
        r.findViewById(R.id.container_day_info).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        EditText name = dlg.findViewById(R.id.edit_day_title);
        assertEquals("Valstybės diena", name.getText().toString());
        name.setText("Karūnavimo diena");
        dlg.findViewById(R.id.day_edit_dlg_action_save).performClick();
        assertFalse(dlg.isShowing());
        assertEquals("Karūnavimo diena", text(r, R.id.text_day_name));

        // confirmed after the list was left, the download (no server here) and the restore end without it
        AppConfig.setSetting(app, "ws_base_url", "http://127.0.0.1:1/");
        // Storage permissions are granted before the restore is confirmed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Moves away from the list before the dialogs kept above are confirmed.
        act.showSettings();
        idle(1);
        load.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast(act.getString(R.string.msg_loadingDataFromServerFinishedError));
        restore.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("Duomenų atstatymas baigtas.");
    }

    /** A download or a restore that ends on the list sets its default filter and sort and reloads it with them. */
    @Test
    public void loadsEndingOnTheListReloadItWithTheDefaults() throws Exception {
        // The single stored day is visible, so the hidden-only filter used below empties the list.
        day("Benas", "NAMEDAY", new DateTime(), false);
        AppConfig.setSetting(app, "ws_base_url", "http://127.0.0.1:1/");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        act = startMain().get();
        act.showDays();
        settle(act);
        int[] buttons = {R.id.container_load_days_from_server, R.id.container_restore_days_from_file};
        // Matched by index with buttons, each entry being the toast prefix that ends that job.
        String[] toasts = {act.getString(R.string.msg_loadingDataFromServerFinishedError), "Restore data error: "};
        for (int i = 0; i < buttons.length; i++) {
            // Switching to the hidden-only filter empties the list, which brings back the empty
            // view and its two buttons on each round.
            pressMenu(act, R.id.menu_days_filter_hiden);
            assertEquals("[]", rows());
            act.findViewById(buttons[i]).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            awaitToast(toasts[i]);
            settle(act);
            // After either job, the filter is back to all non-hidden and the list is reloaded, so
            // the visible day shows again.
            assertTrue(menu(act).findItem(R.id.menu_days_filter_all_non_hiden).isChecked());
            assertEquals("[Benas]", rows());
        }
    }

    /** Runs the main looper until the latest toast starts with aText. */
    private static void awaitToast(String aText) throws InterruptedException {
        // Gives up after 600 rounds of 50 ms of sleep, about 30 seconds. String.valueOf turns a
        // missing toast into "null", so startsWith never meets a null.
        for (int i = 0; i < 600 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(aText); i++) {
            Thread.sleep(50);
            idle(1);
        }
        // Fails the test when the wait ran out without a matching toast.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(aText));
    }

    /** Each sort and filter, from the menu or the FAB menus; the holiday filter drops the contact-count sort. */
    @Test
    public void sortsAndFilters() throws Exception {
        // on 20 November a day passed yesterday still comes before one with no date
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 11, 20, 12, 0).getMillis());
        // This is the frozen instant set above, so the dates below are offsets from it.
        DateTime now = new DateTime();
        day("Benas", "NAMEDAY", now.minusDays(1), false);
        day("Ąžuolas", "NAMEDAY", now.plusDays(1), false);
        day("Česlovas", "NAMEDAY", now, false);
        // The one hidden day, which the default filter leaves out and the hidden-only filter shows
        // alone.
        day("Dovydas", "NAMEDAY", now, true);
        day("Valstybės diena", "OTHER", null, false);
        // Two contacts contain the first name and one matches the third name exactly, so the
        // contact counts are 2, 1 and 0 for the three dated name days.
        contact("Benas Jonaitis");
        contact("Benas");
        contact("Česlovas");
        act = startMain().get();
        act.showDays();
        settle(act);
        // The default list shows all non-hidden days in alphabetical order, with Ą ahead of B.
        assertEquals("[Ąžuolas, Benas, Česlovas, Valstybės diena]", rows());
        // the sort menu is closed, so are its buttons
        assertEquals(View.INVISIBLE, act.findViewById(R.id.fab_days_sort_by_cont_count).getVisibility());

        // The name-day filter drops the OTHER day and checks its own menu item.
        pressMenu(act, R.id.menu_days_filter_namedays);
        assertEquals("[Ąžuolas, Benas, Česlovas]", rows());
        assertTrue(menu(act).findItem(R.id.menu_days_filter_namedays).isChecked());
        pressFab(act, R.id.fab_menu_days_sort, R.id.fab_days_sort_by_day);
        // Day sort starts at today, then tomorrow, and yesterday's day moves to the end.
        assertEquals("[Česlovas, Ąžuolas, Benas]", rows());
        // choosing a sort closes the menu, which hides all its buttons
        assertEquals(View.INVISIBLE, act.findViewById(R.id.fab_days_sort_by_cont_count).getVisibility());
        pressMenu(act, R.id.menu_days_sort_contacts);
        // Contact-count sort uses the counts 2, 1, 0 set up by the contacts above.
        assertEquals("[Benas, Česlovas, Ąžuolas]", rows());

        pressFab(act, R.id.fab_menu_days_filter, R.id.fab_days_filter_holidays_only);
        // The holiday-only filter shows just the OTHER day. It also resets the stored sort to ABC
        // and hides the contact-count sort in both the menu and the FAB menu.
        assertEquals("[Valstybės diena]", rows());
        assertEquals(MyConsts.DaysListSorting.DaysSortABC.name(), act.getSetting("days_sort"));
        assertFalse(menu(act).findItem(R.id.menu_days_sort_contacts).isVisible());
        assertEquals(View.GONE, act.findViewById(R.id.fab_days_sort_by_cont_count).getVisibility());

        pressMenu(act, R.id.menu_days_filter_hiden);
        // The hidden-only filter shows just the day stored as hidden.
        assertEquals("[Dovydas]", rows());
        // away from the holiday filter, opening the sort menu shows the button again
        openFabMenu(act, R.id.fab_menu_days_sort);
        assertEquals(View.VISIBLE, act.findViewById(R.id.fab_days_sort_by_cont_count).getVisibility());
        pressFab(act, R.id.fab_menu_days_filter, R.id.fab_days_filter_all_non_hiden);
        pressFab(act, R.id.fab_menu_days_sort, R.id.fab_days_sort_AZ);
        // Clearing the filter and sorting A to Z gives the default order back.
        assertEquals("[Ąžuolas, Benas, Česlovas, Valstybės diena]", rows());
        pressMenu(act, R.id.menu_days_sort_calendar);
        // Calendar sort from the menu gives the same order as the FAB day sort, and the undated
        // holiday comes last.
        assertEquals("[Česlovas, Ąžuolas, Benas, Valstybės diena]", rows());
    }
}
