/*
 * Robolectric tests of the add and edit dialogs for days and contacts. They check what the dialogs
 * store in the database and what they report through the change callback. Each test starts
 * MainActivity and opens a dialog from a home button or by a direct call. It fills or changes
 * fields, presses save and then queries the tables. The helpers idle the main looper after each
 * step, so that posted dialog work has finished before the checks run.
 */
package com.seltalin.saluto;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.seltalin.saluto.data.models.DbModelContact;
import com.seltalin.saluto.data.models.DbModelDay;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 5 and 6: MainActivity.addOrEditDay and addOrEditContact, their dialogs and checks. */
public class EditDayAndContactTest extends AppTestBase {

    /** name, day, month, and the field that must get the error */
    private static final String[][] BAD = {{"", "5", "5", "0"}, {"Rasa", "0", "5", "1"}, {"Rasa", "32", "5", "1"},
            {"Rasa", "31", "0", "2"}, {"Rasa", "31", "13", "2"}};
    /**
     * Indexed by field: 0 name, 1 day, 2 month. The fourth value of a BAD row picks the index, so
     * {"Rasa", "32", "5", "1"} expects dlg_err_msg_invalid_day on the day field.
     */
    private static final int[] MSG = {R.string.dlg_err_msg_invalid_name, R.string.dlg_err_msg_invalid_day,
            R.string.dlg_err_msg_invalid_month};

    @Test
    public void dayAddedFromHomeIsStoredAndEditChangesTheRow() {
        // startMain sets the intro as seen, so MainActivity opens its home screen directly.
        MainActivity ma = startMain().get();
        ma.findViewById(R.id.fab_new_name_day).performClick();
        Dialog dlg = latest();
        // a new day starts on the home screen's date
        String date = text(dlg, R.id.edit_nameday_day) + "." + text(dlg, R.id.edit_nameday_month);
        edit(dlg, R.id.edit_day_title).setText("Mūsų šventė");
        ((RadioGroup) dlg.findViewById(R.id.rg_day_type)).check(R.id.radioid_daytype_other);
        // This test does not type a date; the stored date must equal the dialog's starting values
        // read above.
        save(dlg, R.id.day_edit_dlg_action_save);

        assertFalse(dlg.isShowing());
        Cursor c = db().getReadableDatabase().rawQuery("select * from days where d_name = 'Mūsų šventė'", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        DbModelDay rec = new DbModelDay(c);
        c.close();
        // The search name is the title trimmed, lower-cased and without accents ("Mūsų šventė"
        // gives "musu svente"). The "other" radio button stores type OTHER, and a freshly added
        // day has its new flag set.
        assertEquals("OTHER musu svente true " + date,
                rec.mDayType + " " + rec.mDayNameSearch + " " + rec.mNewFlag + " " + rec.mDayDateDay + "." + rec.mDayDateMonth);
        // The row count is kept to prove that an edit changes a row and does not add one.
        long total = num("select count(*) from days");

        // edit: the dialog shows the row; saving changes that row and tells the caller
        List<String> changed = new ArrayList<>();
        // Passing the stored record opens the dialog on that row; the callback writes down each
        // reported change.
        ma.addOrEditDay(rec, null, null, (aNameday, aName, aDay, aMonth) -> changed.add(aNameday + " " + aName + " " + aDay + "." + aMonth));
        dlg = latest();
        assertEquals("Mūsų šventė", text(dlg, R.id.edit_day_title));
        assertEquals(R.id.radioid_daytype_other, ((RadioGroup) dlg.findViewById(R.id.rg_day_type)).getCheckedRadioButtonId());
        edit(dlg, R.id.edit_day_title).setText("Aldona");
        edit(dlg, R.id.edit_nameday_day).setText("14");
        edit(dlg, R.id.edit_nameday_month).setText("2");
        ((RadioGroup) dlg.findViewById(R.id.rg_day_type)).check(R.id.radioid_daytype_nameday);
        save(dlg, R.id.day_edit_dlg_action_save);

        assertFalse(dlg.isShowing());
        // The callback ran once, and its first value is true because the nameday type was chosen.
        assertEquals("[true Aldona 14.2]", changed.toString());
        assertEquals(total, num("select count(*) from days"));
        // The same _id now holds the new title, date and type, and the recomputed search name
        // "aldona".
        assertEquals(1, num("select count(*) from days where _id = " + rec.mRecId + " and d_name = 'Aldona'"
                + " and d_name_search = 'aldona' and d_date_day = 14 and d_date_month = 2 and d_type = 'NAMEDAY'"));
    }

    @Test
    public void badDayNameDayOrMonthSetsTheFieldErrorAndStoresNothing() {
        MainActivity ma = startMain().get();
        long total = num("select count(*) from days");
        List<String> changed = new ArrayList<>();
        // A null record opens an empty dialog for a new day. The callback collects names, so any
        // save that got through would appear in changed.
        ma.addOrEditDay(null, null, null, (aNameday, aName, aDay, aMonth) -> changed.add(aName));
        Dialog dlg = latest();
        // The fields are given in the order name, day, month, to match BAD's columns.
        checkErrors(ma, dlg, R.id.day_edit_dlg_action_save, R.id.edit_day_title, R.id.edit_nameday_day, R.id.edit_nameday_month);
        assertEquals(total, num("select count(*) from days"));
        assertTrue(changed.isEmpty());
    }

    @Test
    public void contactAddedFromHomeIsStoredAndEditWithoutBirthdayBlanksTheDate() {
        MainActivity ma = startMain().get();
        ma.findViewById(R.id.fab_new_contact).performClick();
        Dialog dlg = latest();
        // a new contact starts with the birthday box on and the home screen's date
        assertTrue(box(dlg, R.id.checkbox_birthday_on).isChecked());
        // The year field starts empty in this case, so the test types 1990 below and expects it in
        // the stored date.
        String date = text(dlg, R.id.edit_contact_birthdate_day) + "." + text(dlg, R.id.edit_contact_birthdate_month) + ".1990";
        edit(dlg, R.id.edit_contact_name).setText("Rūta Jonaitė");
        edit(dlg, R.id.edit_contact_phone).setText("+37060000001");
        edit(dlg, R.id.edit_contact_email).setText("ruta@example.com");
        edit(dlg, R.id.edit_contact_birthdate_year).setText("1990");
        box(dlg, R.id.checkbox_close_contact).setChecked(true);
        save(dlg, R.id.contact_edit_dlg_action_save);

        assertFalse(dlg.isShowing());
        Cursor c = db().getReadableDatabase().rawQuery("select * from contacts where cnt_name = 'Rūta Jonaitė'", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        DbModelContact rec = new DbModelContact(c);
        c.close();
        // The close box gives true, and a freshly added contact has its new flag set.
        assertEquals("+37060000001 ruta@example.com true true " + date, rec.mContactPhone1 + " " + rec.mContactEmail1 + " "
                + rec.mContactCloseRelation + " " + rec.mNewFlag + " "
                + rec.mContactBirthDateDay + "." + rec.mContactBirthDateMonth + "." + rec.mContactBirthDateYear);

        // edit: the dialog shows the row; with the birthday box off no date is stored
        List<String> changed = new ArrayList<>();
        ma.addOrEditContact(rec, null, null, (aName, aPhone, aEmail, aClose, aDay, aMonth, aYear) ->
                changed.add(aName + " " + aPhone + " " + aClose + " " + aDay + "." + aMonth + "." + aYear));
        dlg = latest();
        assertEquals("Rūta Jonaitė", text(dlg, R.id.edit_contact_name));
        assertTrue(box(dlg, R.id.checkbox_close_contact).isChecked() && box(dlg, R.id.checkbox_birthday_on).isChecked());
        // Turning the birthday box off disables the date fields, as the next line checks.
        box(dlg, R.id.checkbox_birthday_on).setChecked(false);
        assertFalse(edit(dlg, R.id.edit_contact_birthdate_day).isEnabled());
        box(dlg, R.id.checkbox_close_contact).setChecked(false);
        edit(dlg, R.id.edit_contact_phone).setText("+37060000002");
        save(dlg, R.id.contact_edit_dlg_action_save);

        assertFalse(dlg.isShowing());
        // Day, month and year 0 mean no birthday, both in the callback and in the stored row.
        assertEquals("[Rūta Jonaitė +37060000002 false 0.0.0]", changed.toString());
        // There is still one contact, so the edit changed the row in place.
        assertEquals(1, num("select count(*) from contacts"));
        assertEquals(1, num("select count(*) from contacts where _id = " + rec.mRecId + " and cnt_phone1 = '+37060000002'"
                + " and cnt_close_relation = 0 and cnt_birthdate_day = 0 and cnt_birthdate_month = 0 and cnt_birthdate_year = 0"));
    }

    @Test
    public void badContactNameOrBirthdaySetsTheFieldErrorAndStoresNothing() {
        MainActivity ma = startMain().get();
        List<String> changed = new ArrayList<>();
        ma.addOrEditContact(null, null, null, (aName, aPhone, aEmail, aClose, aDay, aMonth, aYear) -> changed.add(aName));
        Dialog dlg = latest();
        // With the box on, the birthday day and month are checked on save.
        box(dlg, R.id.checkbox_birthday_on).setChecked(true);
        checkErrors(ma, dlg, R.id.contact_edit_dlg_action_save, R.id.edit_contact_name,
                R.id.edit_contact_birthdate_day, R.id.edit_contact_birthdate_month);
        // No bad save inserted a contact.
        assertEquals(0, num("select count(*) from contacts"));
        assertTrue(changed.isEmpty());

        // with the birthday box off the bad month is not checked: the date is stored blank
        box(dlg, R.id.checkbox_birthday_on).setChecked(false);
        // The fields still hold the last BAD row, "Rasa", "31", "13". Month 13 is invalid, but
        // with the box off the contact saves, with month 0.
        save(dlg, R.id.contact_edit_dlg_action_save);
        assertEquals("[Rasa]", changed.toString());
        assertEquals(1, num("select count(*) from contacts where cnt_name = 'Rasa' and cnt_birthdate_month = 0"));
    }

    /** Saves each bad input: only its field shows its error, and the dialog stays open. */
    private static void checkErrors(MainActivity aMa, Dialog aDlg, int aSave, int... aFields) {
        // Every row sets all three fields and clears their errors first, so an error left from the
        // row before cannot satisfy the next check.
        for (String[] k : BAD) {
            for (int i = 0; i < 3; i++) {
                edit(aDlg, aFields[i]).setText(k[i]);
                edit(aDlg, aFields[i]).setError(null);
            }
            save(aDlg, aSave);
            for (int i = 0; i < 3; i++) {
                CharSequence err = edit(aDlg, aFields[i]).getError();
                // String.valueOf turns a missing error into "null", which fails against the
                // expected message.
                if (i == Integer.parseInt(k[3])) assertEquals(aMa.getString(MSG[i]), String.valueOf(err));
                else assertNull(err);
            }
            // A failed save leaves the dialog open for correction.
            assertTrue(aDlg.isShowing());
        }
    }

    private static Dialog latest() {
        // Lets the looper show the dialog, so getLatestDialog returns the one just opened.
        idle(1);
        return ShadowDialog.getLatestDialog();
    }

    private static void save(Dialog aDlg, int aId) {
        aDlg.findViewById(aId).performClick();
        // Runs the work the click posted, such as the database write and the dialog's dismissal,
        // before the test checks.
        idle(1);
    }

    private static EditText edit(Dialog aDlg, int aId) {
        return aDlg.findViewById(aId);
    }

    private static CheckBox box(Dialog aDlg, int aId) {
        return aDlg.findViewById(aId);
    }
    private static String text(Dialog aDlg, int aId) {
        return edit(aDlg, aId).getText().toString();
    }
}
