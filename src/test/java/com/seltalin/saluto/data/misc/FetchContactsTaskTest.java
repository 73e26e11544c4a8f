/*
 * Tests importing the phone's contacts into the app's contacts table. PhoneBook, an in-memory
 * ContentProvider registered under the contacts authority, answers queries on the contacts, data,
 * phones and emails paths from SQLite tables and views. Each test can therefore add contacts,
 * change birthdays and make every query throw. AsyncTask work runs inline, so after fetchContacts
 * one idle is enough before stored flattens the table into one string ordered by name.
 */
package com.seltalin.saluto.data.misc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.view.ListScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FetchContactsTaskTest extends AppTestBase {

    /**
     * The provider set up for each test; the tests call add and setBirthday on it and set mFail
     * directly.
     */
    private PhoneBook phone;
    private MainActivity act;

    @Before
    public void phoneWithContacts() throws Exception {
        // Running AsyncTask background work on the calling thread makes the import finish within
        // the test's own thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setupContentProvider creates the provider, calls onCreate and registers it for
        // ContactsContract.AUTHORITY, so the app's contact queries reach it.
        phone = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** "name|phone1|phone2|phone3|email1|email2|birthdate|month|day" of each stored contact, by name. */
    private String stored() {
        // In SQLite a NULL operand makes || yield NULL and group_concat skips NULLs, so a contact
        // with a null column would vanish; the expected strings show empty fields instead.
        return db().getReadableDatabase().compileStatement("select group_concat(c, ';') from (select cnt_name || '|' || cnt_phone1"
                + " || '|' || cnt_phone2 || '|' || cnt_phone3 || '|' || cnt_email1 || '|' || cnt_email2 || '|' || cnt_birthdate"
                + " || '|' || cnt_birthdate_month || '|' || cnt_birthdate_day c from contacts order by cnt_name)").simpleQueryForString();
    }

    /** Job 10: the empty contacts list's import asks, gets the contacts permission and imports; a second import updates. */
    @Test
    public void importFromPhoneThenAgain() throws Exception {
        long id = phone.add("Žydrūnė Petraitė", true, "8 (612) 34567", "zydrune@pastas.lt", "b:1985-03-04");
        act = startMain().get();
        act.showContacts();
        ListScreen.settle(act);
        assertEquals(View.VISIBLE, act.findViewById(R.id.empty_view).getVisibility());
        // The load button shows a confirmation and then requests the permission; the grant is made
        // on the shadow app and the result delivered by calling onRequestPermissionsResult
        // directly.
        act.findViewById(R.id.container_load_contacts_from_phone).performClick();
        assertEquals(act.getString(R.string.dialog_msg_contacts_load_from_phone_confirm), ListScreen.lastAlert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertArrayEquals(new String[]{READ_CONTACTS}, shadowOf(act).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(READ_CONTACTS);
        act.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST_READ_CONTACTS,
                new String[]{READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        ListScreen.settle(act);
        // The local number becomes digits with +370 in front; 3 and 4 are the month and day taken
        // from the birthday.
        assertEquals("Žydrūnė Petraitė|+37061234567|||zydrune@pastas.lt||1985-03-04|3|4", stored());
        assertEquals("[Žydrūnė Petraitė]", ListScreen.rows(act, R.id.list_contacts, R.id.text_contact_name));

        phone.setBirthday(id, "1985-03-05");
        AtomicInteger finished = new AtomicInteger();
        // The callback runs once when the import ends; the changed birthday updates the existing
        // row, since the table still holds one contact.
        act.fetchContacts(finished::incrementAndGet);
        idle(1);
        assertEquals(1, finished.get());
        assertEquals("Žydrūnė Petraitė|+37061234567|||zydrune@pastas.lt||1985-03-05|3|5", stored());
    }

    /** Phone clean-up and repeats, the has-phone flag, birthday forms, matching by e-mail or name, a failing provider. */
    @Test
    public void phonesBirthdaysMatchingAndFailure() throws Exception {
        phone.add("Žydrūnė", true, "8 (612) 34567", "+370 612 34567", "370-699-11111", "z@pastas.lt", "z2@pastas.lt", "b:1985-03-04");
        // This contact's has-phone flag is false, and its phone is missing from the stored row
        // below.
        long jonas = phone.add("Jonas", false, "861111111", "jonas@pastas.lt", "b:--12-24");
        phone.add("Ona", true, "+44 20 7946 0958", "b:4 liepos");
        long petras = phone.add("Petras", false, "b:1990-01-05");
        shadowOf(app).grantPermissions(READ_CONTACTS);
        act = startMain().get();
        act.fetchContacts(null);
        idle(1);
        // Expected outcomes: the second number of the first contact equals its first once cleaned,
        // leaving phone2 empty, while the third gains +370 and fills phone3. The +44 number only
        // loses its spaces. A year-less date gives month 12 and day 24. An unparsed date is kept
        // as text with month and day 0.
        String first = "Jonas||||jonas@pastas.lt||--12-24|12|24;Ona|+442079460958|||||4 liepos|0|0;Petras||||||1990-01-05|1|5;"
                + "Žydrūnė|+37061234567||+37069911111|z@pastas.lt|z2@pastas.lt|1985-03-04|3|4";
        assertEquals(first, stored());

        phone.setBirthday(jonas, "--12-25");
        phone.setBirthday(petras, "1990-01-06");
        act.fetchContacts(null);
        idle(1);
        // The second import changes only the two birthdays and their month and day fields.
        assertEquals(first.replace("--12-24|12|24", "--12-25|12|25").replace("01-05|1|5", "01-06|1|6"), stored());

        // With mFail every query throws SecurityException with message no access; the callback
        // still runs once, and the toast appends that message to the error text.
        phone.mFail = true;
        AtomicInteger finished = new AtomicInteger();
        act.fetchContacts(finished::incrementAndGet);
        idle(1);
        assertEquals(1, finished.get());
        assertEquals(act.getString(R.string.msg_loadContactsFromPhoneFinishedError) + " no access", ShadowToast.getTextOfLatestToast());
    }

    /** The phone's contacts provider, in memory: contacts with phones, e-mails and a birthday. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Created in onCreate; the data view joins each row with its contact's name, and the
         * phones and emails views filter that view by mime type.
         */
        private SQLiteDatabase mDb;
        public boolean mFail;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("create table contacts (_id integer primary key, display_name text, has_phone_number text)");
            // data1 holds the value and data2 the type: 1 for phones and e-mails,
            // Event.TYPE_BIRTHDAY for birthdays, which setBirthday matches on.
            mDb.execSQL("create table rows (contact_id integer, mimetype text, data1 text, data2 integer)");
            mDb.execSQL("create view data as select r.*, c.display_name from rows r join contacts c on c._id = r.contact_id");
            mDb.execSQL("create view phones as select * from data where mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
            mDb.execSQL("create view emails as select * from data where mimetype = '" + Email.CONTENT_ITEM_TYPE + "'");
            return true;
        }

        /** A contact with its phones, e-mails (with '@') and birthday ("b:" and the date). */
        long add(String aName, boolean aHasPhone, String... aValues) {
            mDb.execSQL("insert into contacts (display_name, has_phone_number) values (?, ?)", new Object[]{aName, aHasPhone ? "1" : "0"});
            // With an integer primary key the row just inserted holds the largest _id.
            long id = mDb.compileStatement("select max(_id) from contacts").simpleQueryForLong();
            for (String v : aValues) {
                boolean bd = v.startsWith("b:");
                mDb.execSQL("insert into rows values (?, ?, ?, ?)", new Object[]{id,
                        bd ? Event.CONTENT_ITEM_TYPE : v.contains("@") ? Email.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE,
                        bd ? v.substring(2) : v, bd ? Event.TYPE_BIRTHDAY : 1});
            }
            return id;
        }

        void setBirthday(long aId, String aDate) {
            // Changes every birthday row of that contact.
            mDb.execSQL("update rows set data1 = ? where contact_id = ? and data2 = ?", new Object[]{aDate, aId, Event.TYPE_BIRTHDAY});
        }

        @Override
        public Cursor query(Uri uri, String[] aProjection, String aSelection, String[] aArgs, String aSort) {
            if (mFail) throw new SecurityException("no access");
            // /data/phones and /data/emails become phones and emails, while /contacts and /data
            // stay as they are; any other path gets null.
            String table = uri.getPath().replace("/data/", "/").substring(1);
            // The caller's projection, selection, arguments and sort go straight to SQLite, so the
            // column names the app asks for must exist here.
            return table.matches("contacts|data|phones|emails") ? mDb.query(table, aProjection, aSelection, aArgs, null, null, aSort) : null;
        }

        /**
         * The remaining overrides make the provider read-only: types are unknown and writes change
         * nothing.
         */
        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }
}
