/*
 * Drives the data rows of the settings screen: backup, restore, demo data, clear data and copying
 * the database file out and in. Each row opens a confirmation dialog whose OK starts work that may
 * end in a toast, and press waits for that toast. Every test starts with both storage permissions
 * granted, the Download folder emptied and the settings screen shown. Tables are compared as
 * sorted strings without _id, so rows reinserted under new ids still match. Statistics are read
 * straight from their text views.
 */
package com.seltalin.saluto.data.misc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.data.models.DbModelContact;
import com.seltalin.saluto.utils.AppConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11 from the settings screen: backup to the JSON file and restore from it, and the developer
 * rows (demo data, clear data, the database file copied out and in).
 */
public class DataBackupRestoreTest extends AppTestBase {

    /**
     * Folder under external storage where the backup JSON is written and read back.
     */
    private File mDownload;
    private MainActivity ma;

    @Before
    public void settingsScreen() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the Download folder, as a phone has it, with no backup in it
        mDownload = new File(Environment.getExternalStorageDirectory(), "Download");
        mDownload.mkdirs();
        // Leftover files are removed so the single-json check and the missing-file case see only
        // this test's files.
        for (File f : mDownload.listFiles()) f.delete();
        ma = startMain().get();
        ma.showSettings();
        idle(1);
    }

    @Test
    public void restoreAfterClearingBringsBackTheRowsAndSettings() throws Exception {
        DbModelContact ct = new DbModelContact();
        ct.mContactName = "Jonas Petraitis";
        ct.mContactPhone1 = "+37060000003";
        ct.mContactBirthDateDay = 24;
        ct.mContactBirthDateMonth = 6;
        ct.mContactCloseRelation = ct.mHideFlag = true;
        db().addContact(ct);
        // A user day is added with SQL so the backup carries more than the seeded days.
        db().getWritableDatabase().execSQL("INSERT INTO days (d_name, d_name_search, d_date_day, d_date_month, d_type, d_important)"
                + " VALUES ('Šeimos šventė', 'seimos svente', 3, 9, 'OTHER', 1)");
        // A setting of 19 is saved before the backup and changed to 8 after clearing, so reading
        // 19 later proves settings come back from the file.
        AppConfig.setSetting(app, "reminder_day_time", "19");
        // Snapshots taken before the backup are the expected contents after the restore.
        List<String> contacts = rows("contacts"), days = rows("days"), texts = rows("texts");

        press(R.id.layout_backup_to_file, "Duomenų išsaugojimas baigtas.");
        File[] files = mDownload.listFiles((aDir, aName) -> aName.endsWith(".json"));
        assertTrue(files.length == 1 && files[0].length() > 0);

        ma.clearData(app);
        AppConfig.setSetting(app, "reminder_day_time", "8");
        // Tapping the statistics row refreshes the counts, which read 0 days after clearData.
        ma.findViewById(R.id.layout_data_stats).performClick();
        assertEquals("0", stat(R.id.text_datat_stats_days_count));

        press(R.id.layout_restore_from_file, "Duomenų atstatymas baigtas.");
        assertEquals(contacts, rows("contacts"));
        assertEquals(days, rows("days"));
        assertEquals(texts, rows("texts"));
        assertEquals("19", AppConfig.getSetting(app, "reminder_day_time"));
        // the statistics show the restored counts
        assertEquals(days.size() + " 1", stat(R.id.text_datat_stats_days_count) + " " + stat(R.id.text_datat_stats_hiden_contacts_count));
    }

    @Test
    public void restoreWithoutTheFileShowsTheTaskErrorAndKeepsTheData() throws Exception {
        List<String> days = rows("days");
        // The Download folder was emptied in setup, so this restore has no file to read.
        press(R.id.layout_restore_from_file, "Duomenų atstatymas baigtas.");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Restore data error: "));
        assertEquals(days, rows("days"));
    }

    @Test
    public void restoreOfAFileWithoutASectionKeepsTheDataAndSaysWhy() throws Exception {
        press(R.id.layout_backup_to_file, "Duomenų išsaugojimas baigtas.");
        File backup = new File(mDownload, "geraproga_backup.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8));
        // Removing one section from a real backup leaves valid JSON that lacks only the texts.
        json.remove("texts");
        Files.write(backup.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        // A contact added after the backup must still be there, showing that a failing restore
        // leaves every table as it was rather than restoring the other sections.
        addContact("Naujas Kontaktas", "+37060000009", null, false, false);
        List<String> contacts = rows("contacts"), days = rows("days"), texts = rows("texts");

        press(R.id.layout_restore_from_file, "Duomenų atstatymas baigtas.");
        assertEquals("Restore texts error: Texts json element not found in backuped data file!", ShadowToast.getTextOfLatestToast());
        assertEquals(contacts, rows("contacts"));
        assertEquals(days, rows("days"));
        assertEquals(texts, rows("texts"));
    }

    @Test
    public void backupThatCannotWriteItsFileSaysSo() throws Exception {
        // The folder is empty after setup, so delete removes it and the backup has nowhere to
        // write.
        mDownload.delete();
        press(R.id.layout_backup_to_file, "Backup write to file error: ");
    }

    @Test
    public void restoreEndingAfterTheSettingsWereLeftShowsItsError() throws Exception {
        ma.findViewById(R.id.layout_restore_from_file).performClick();
        idle(1);
        AlertDialog restore = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is kept while the app moves to the days screen, so the restore ends after the
        // settings fragment is gone and must still report through a toast.
        ma.showDays();
        idle(1);
        restore.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Restore data error: "));
    }

    @Test
    public void demoDataAndClearDataRowsChangeTheDataAndTheStatistics() throws Exception {
        showDeveloperRows();
        int texts = rows("texts").size();
        press(R.id.layout_generate_demo_data, null);
        // Demo data leaves exactly 100 days and 100 contacts and the same number of texts; the
        // statistics read 100 days, 100 name days, 0 other days and 100 contacts.
        assertEquals(100, rows("days").size());
        assertEquals(100, rows("contacts").size());
        assertEquals(texts, rows("texts").size());
        assertEquals("100 100 0 100", stats());

        press(R.id.layout_clear_db, null);
        // Clearing empties all three tables, texts included, and every statistic drops to 0.
        assertEquals(0, rows("days").size() + rows("contacts").size() + rows("texts").size());
        assertEquals("0 0 0 0", stats());
    }

    @Test
    public void databaseFileCopiedOutComesBackIn() throws Exception {
        showDeveloperRows();
        db().getWritableDatabase().execSQL("INSERT INTO contacts (cnt_name_init, cnt_name) VALUES ('Pirmas', 'Pirmas')");
        // The file is copied out holding one contact; the second contact added afterwards must be
        // gone once the file is copied back in.
        press(R.id.layout_copy_db_out, null);
        assertTrue(new File(MyDataBase.getBackupPath()).length() > 0);

        db().getWritableDatabase().execSQL("INSERT INTO contacts (cnt_name_init, cnt_name) VALUES ('Antras', 'Antras')");
        press(R.id.layout_copy_db_in, null);
        assertEquals(1, rows("contacts").size());
        assertTrue(rows("contacts").get(0).startsWith("Pirmas|"));
        assertEquals("1", stat(R.id.text_datat_stats_contacts_count));
    }

    /** Eleven taps on the statistics show the developer rows. */
    private void showDeveloperRows() {
        // The eleven clicks go out with no idle between them; one idle afterwards applies their
        // result.
        for (int i = 0; i < 11; i++) ma.findViewById(R.id.layout_data_stats).performClick();
        idle(1);
        assertEquals(View.VISIBLE, ma.findViewById(R.id.layout_clear_db).getVisibility());
    }

    /**
     * Presses the row and OK in its confirmation dialog, then waits for the task's closing toast:
     * that text, or the latest toast begins with it.
     */
    private void press(int aRow, String aToast) throws InterruptedException {
        // The toast count taken before the click lets the loop tell a new toast from earlier ones.
        int toasts = ShadowToast.shownToastCount();
        ma.findViewById(aRow).performClick();
        idle(1);
        // OK on the latest dialog is what starts the row's work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        // The work can finish off the main thread, so the loop sleeps 50 ms and idles again until
        // a toast is added, giving up after 1200 rounds, about 60 seconds; a null expected toast
        // skips the wait.
        for (int i = 0; aToast != null && i < 1200 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(50);
            idle(1);
        }
        // showedToast matches the exact text among all toasts, while the prefix test covers error
        // toasts that append a message; the latest toast text is the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), aToast == null || ShadowToast.showedToast(aToast)
                || ShadowToast.getTextOfLatestToast().startsWith(aToast));
    }

    /** Every row of the table with its values but not its _id, sorted. */
    private List<String> rows(String aTable) {
        List<String> rc = new ArrayList<>();
        Cursor c = db().getReadableDatabase().rawQuery("select * from " + aTable, null);
        while (c.moveToNext()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Nulls become empty strings and every value ends with |, so each value keeps its
                // column position.
                if (!c.getColumnName(i).equals("_id")) sb.append(c.isNull(i) ? "" : c.getString(i)).append('|');
            }
            rc.add(sb.toString());
        }
        c.close();
        // Sorting removes any dependence on insertion order, so restored tables compare equal to
        // the originals.
        Collections.sort(rc);
        return rc;
    }

    /** Statistics rows: days, name days, other days, contacts. */
    private String stats() {
        return stat(R.id.text_datat_stats_days_count) + " " + stat(R.id.text_datat_stats_namedays_count) + " "
                + stat(R.id.text_datat_stats_otherdays_count) + " " + stat(R.id.text_datat_stats_contacts_count);
    }

    private String stat(int aId) {
        return ((TextView) ma.findViewById(aId)).getText().toString();
    }
}
