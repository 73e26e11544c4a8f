/*
 * Robolectric tests of the contacts list screen, run with a screen height of 2000 dp. Each test
 * seeds contacts and days, starts MainActivity, opens the list and reads the shown names through
 * the ListScreen helpers. Actions on rows, dialogs, menu items and FAB menus are checked both on
 * screen and in the contacts table. Before each test the days table is emptied, so only days the
 * test adds can match, and AsyncTasks are made to run at once on the calling thread.
 */
package com.seltalin.saluto.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.data.misc.FetchContactsTaskTest;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static com.seltalin.saluto.view.ListScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class FragmentContactsTest extends AppTestBase {

    /**
     * Set by each test before rows() is called.
     */
    private MainActivity act;

    @Before
    public void ownData() throws Exception {
        db().getWritableDatabase().execSQL("delete from days");
        // With this executor a task runs inside execute, so its result is in place before the test
        // goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }


    private String rows() {
        // The shown names as a list string, for example "[Jonas Jonaitis, Žydrūnė Petraitė]".
        return ListScreen.rows(act, R.id.list_contacts, R.id.text_contact_name);
    }

    /** Job 8: the home FAB opens the list; search; the row's phone, name days and birthday; close, hide and edit. */
    @Test
    public void contactsListSearchNameDaysAndRowActions() throws Exception {
        addDay("NAMEDAY", "Žydrūnė", new DateTime(2000, 3, 9, 0, 0), false, false);
        addContact("Žydrūnė Petraitė", "+37061234567", new DateTime(2000, 4, 4, 0, 0), false, false);
        addContact("Jonas Jonaitis", "+37060000001", new DateTime(2000, 5, 5, 0, 0), false, false);
        // no contacts permission given: the phone's contacts refuse the photo look-up
        Robolectric.setupContentProvider(FetchContactsTaskTest.PhoneBook.class, ContactsContract.AUTHORITY).mFail = true;
        act = startMain().get();
        act.findViewById(R.id.fab_contacts).performClick();
        settle(act);
        // In name order: Jonas comes before Žydrūnė.
        assertEquals("[Jonas Jonaitis, Žydrūnė Petraitė]", rows());

        search(act, "Petr");
        assertEquals("[Žydrūnė Petraitė]", rows());
        View r = row(act, R.id.list_contacts, 0);
        assertEquals("+37061234567", text(r, R.id.text_contact_phone1));
        // The name day comes from the day stored for the first name Žydrūnė on 9 March and is
        // shown in Lithuanian as "Kov 9"; the birthday 4 April is shown as "Bal 4".
        assertEquals("Kov 9", text(r, R.id.text_contact_name_days1));
        assertEquals("Bal 4", text(r, R.id.text_contact_birthdate));

        r.findViewById(R.id.container_contact_close).performClick();
        // Žydrūnė Petraitė was added first, so her id is 1; each click sets its flag in the
        // contacts table.
        assertEquals(1, num("select cnt_close_relation from contacts where _id = 1"));
        r.findViewById(R.id.container_contact_visibility).performClick();
        assertEquals(1, num("select cnt_hide from contacts where _id = 1"));
        assertEquals(View.VISIBLE, r.findViewById(R.id.image_contact_not_visible).getVisibility());

        r.findViewById(R.id.container_contact_info).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        EditText name = dlg.findViewById(R.id.edit_contact_name);
        assertEquals("Žydrūnė Petraitė", name.getText().toString());
        name.setText("Žydrūnė Petraitienė");
        dlg.findViewById(R.id.contact_edit_dlg_action_save).performClick();
        settle(act);
        assertFalse(dlg.isShowing());
        // After the save, the same row view shows the edited name.
        assertEquals("Žydrūnė Petraitienė", text(r, R.id.text_contact_name));
    }

    /** The empty view's restore, confirmed after the list was left, still shows its error. */
    @Test
    public void restoreEndingAfterTheListWasLeftShowsItsError() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        act = startMain().get();
        act.showContacts();
        settle(act);
        act.findViewById(R.id.container_restore_contacts_from_file).performClick();
        // The dialog is kept, the list is left for the days screen, and only then is the restore
        // confirmed, so it ends after the contacts list is gone.
        AlertDialog restore = ShadowAlertDialog.getLatestAlertDialog();
        act.showDays();
        settle(act);
        restore.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        // The toast text is also the failure message, so a mismatch shows what was shown instead.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Restore data error: "));
    }

    /** Both sorts and the three filters, from the menu and the FAB menus. */
    @Test
    public void sortsAndFilters() throws Exception {
        // on 20 November a birthday passed yesterday still comes before none
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 11, 20, 12, 0).getMillis());
        DateTime now = new DateTime();
        addContact("adomas", "+1", now.minusDays(1), false, false);
        addContact("Benas", "+2", now.plusDays(1), true, false);
        addContact("Česlovas", "+3", now, false, false);
        addContact("Dovydas", "+4", now, true, true);
        addContact("Ernestas", "+5", null, false, false);
        act = startMain().get();
        act.showContacts();
        settle(act);
        // Dovydas is hidden and left out by default; the name order ignores case and puts Č
        // between B and E.
        assertEquals("[adomas, Benas, Česlovas, Ernestas]", rows());

        pressFab(act, R.id.fab_menu_contacts_sort, R.id.fab_contacts_sort_by_birthday);
        // By birthday the order is today (Česlovas), tomorrow (Benas), yesterday (adomas), and no
        // birthday (Ernestas) last.
        assertEquals("[Česlovas, Benas, adomas, Ernestas]", rows());
        assertTrue(menu(act).findItem(R.id.menu_contacts_sort_close_birthday).isChecked());
        pressMenu(act, R.id.menu_contacts_sort_alpha);
        assertEquals("[adomas, Benas, Česlovas, Ernestas]", rows());

        pressMenu(act, R.id.menu_contacts_filter_close);
        // Dovydas is close too, but he is hidden, so only Benas remains.
        assertEquals("[Benas]", rows());
        pressFab(act, R.id.fab_menu_contacts_filter, R.id.fab_contacts_filter_hiden_only);
        // "Hidden only" shows only Dovydas.
        assertEquals("[Dovydas]", rows());
        pressMenu(act, R.id.menu_contacts_filter_all_non_hiden);
        assertEquals("[adomas, Benas, Česlovas, Ernestas]", rows());
    }
}
