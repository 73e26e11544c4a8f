/*
 * Checks the app's SQLite database against its seed assets. A fresh install must hold one row per
 * statement of the days and texts files. An older database upgraded to version 7 must keep the
 * user's rows and gain only the text assets of the versions it missed. The expected texts come
 * from an in-memory database filled from the same assets.
 */
package com.seltalin.saluto.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.data.models.DbModelContact;
import com.seltalin.saluto.data.models.DbModelDay;
import com.seltalin.saluto.data.models.DbModelText;
import com.seltalin.saluto.utils.AppString;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 20: the database is created and seeded from the assets, and upgraded to version 7 from 6 or 5. */
public class MyDataBaseTest extends AppTestBase {

    @Test
    public void freshInstallIsSeededFromTheAssets() throws Exception {
        startMain();
        SQLiteDatabase d = db().getReadableDatabase();

        // every statement of the seed files ran once
        assertEquals(statements("days.sql").size(), num("select count(*) from days"));
        // Texts come from three assets, so the row count must equal their three statement counts
        // added; a skipped or doubled file changes the sum.
        assertEquals(statements("texts.sql").size() + statements("texts2.sql").size() + statements("texts3.sql").size(),
                num("select count(*) from texts"));
        assertEquals(12, num("select count(distinct d_date_month) from days where d_type = 'NAMEDAY'"));
        assertTrue(num("select count(*) from days where d_type = 'OTHER'") > 0);
        assertFalse(MyDataBase.getRandomSaying(app).isEmpty() || MyDataBase.getRandomDidYouKnow(app).isEmpty());

        // name-day matching compares with d_name_search: it must be the normalized name
        Cursor c = d.rawQuery("select d_name, d_name_search from days", null);
        // Each row's d_name_search must equal AppString.normalize of d_name, so a seed row with a
        // differently written search value fails here.
        while (c.moveToNext()) {
            assertEquals(AppString.normalize(c.getString(0)), c.getString(1));
        }
        c.close();
    }

    @Test
    public void upgradeFromVersion6AddsTheTextsOfVersion7Only() throws Exception {
        upgradeFrom(6, "texts3.sql");
    }

    @Test
    public void upgradeFromVersion5AddsTheTextsOfVersions6And7() throws Exception {
        upgradeFrom(5, "texts2.sql", "texts3.sql");
    }

    /** The database as that version left it is upgraded to 7: the user's rows stay and those texts are added. */
    private void upgradeFrom(int aVersion, String... aAddedTexts) throws Exception {
        // The helper is closed and the file deleted so that the next open finds the hand-built old
        // file.
        db().close();
        // the tables, a text and a contact of the user
        app.deleteDatabase(MyDataBase.DATA_BASE_NAME);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(MyDataBase.DATA_BASE_NAME), null);
        DbModelDay.executeCreateSQLScript(old, app);
        DbModelContact.executeCreateSQLScript(old, app);
        DbModelText.executeCreateSQLScript(old, app);
        old.execSQL("INSERT INTO texts (t_name, t_type) VALUES ('Senas posakis', 'OTHER')");
        old.execSQL("INSERT INTO contacts (cnt_name_init, cnt_name) VALUES ('Ona', 'Ona')");
        // The stored schema number is what the open helper compares with 7, so this picks the
        // upgrade path that runs.
        old.setVersion(aVersion);
        old.close();

        startMain();
        SQLiteDatabase d = db().getReadableDatabase();

        assertEquals(7, d.getVersion());
        // Expected texts are the create script, the added assets in order and the user's text, so
        // equal sorted lists prove the user text survived and no other asset ran.
        SQLiteDatabase v7 = SQLiteDatabase.create(null);
        DbModelText.executeCreateSQLScript(v7, app);
        for (String asset : aAddedTexts) for (String sql : statements(asset)) v7.execSQL(sql);
        v7.execSQL("INSERT INTO texts (t_name, t_type) VALUES ('Senas posakis', 'OTHER')");
        assertEquals(texts(v7), texts(d));
        assertEquals(1, num("select count(*) from contacts where cnt_name = 'Ona'"));
        // Days stay empty, so the upgrade does not reseed them.
        assertEquals(0, num("select count(*) from days"));
    }

    private static List<String> texts(SQLiteDatabase aDb) {
        List<String> rc = new ArrayList<>();
        // Ordering by type then name makes equal contents give equal lists whatever the insertion
        // order.
        Cursor c = aDb.rawQuery("select t_type, t_name from texts order by t_type, t_name", null);
        while (c.moveToNext()) rc.add(c.getString(0) + " " + c.getString(1));
        c.close();
        return rc;
    }

    /** The SQL statements of a seed asset. */
    private List<String> statements(String aAsset) throws Exception {
        List<String> rc = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(app.getAssets().open(aAsset), "UTF-8"))) {
            for (String l = r.readLine(); l != null; l = r.readLine()) {
                // Each non-blank line not starting with -- counts as one statement, so the counts
                // above assume one statement per line in the assets.
                if (!l.trim().isEmpty() && !l.trim().startsWith("--")) rc.add(l);
            }
        }
        return rc;
    }
}
