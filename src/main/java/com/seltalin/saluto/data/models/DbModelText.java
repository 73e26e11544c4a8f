/*
 * Maps one row of the texts table to a plain object and back, in the same way as the day model but
 * with no derived columns. Rows arrive through the Cursor constructor or the JSON constructor.
 * They leave through fillContentValues for SQLite writes or through toJSON for export, and the
 * JSON keys are the same t_ strings as the column names. The static scripts create, index, empty
 * or drop the table, and indexing needs the table to exist first.
 */
package com.seltalin.saluto.data.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltalin.saluto.data.base.AppDbModel;
import com.seltalin.saluto.utils.AppCursor;
import com.seltalin.saluto.utils.AppJson;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DbModelText extends AppDbModel {

    private static final String FLD_PRFX = "t_";

    public static final String TABLE_NAME = "texts";

    public static class Columns {
        private Columns() {}
        public static final String _ID = "_id";
        public static final String TEXT_NAME = FLD_PRFX + "name";
        public static final String TEXT_EXPLAIN = FLD_PRFX + "explain";
        public static final String TEXT_TYPE = FLD_PRFX + "type";
        public static final String TEXT_GROUP = FLD_PRFX + "group";
        public static final String TEXT_COUNTRY = FLD_PRFX + "country";
    } // class Columns

    /**
     * Expected values of mTextType. The stored value for MOTIVATIONAL is "MOTIVATE", so compare
     * against the constant rather than its name.
     */
    public static class TextTypes {
        private TextTypes() {}
        public static final String CONGRAT = "CONGRAT";
        public static final String MOTIVATIONAL = "MOTIVATE";
        public static final String SAYING = "SAYING";
        public static final String DIDYOUKNOW = "DIDYOUKNOW";
        public static final String OTHER = "OTHER";
    } // class TextTypes

    /**
     * IF NOT EXISTS makes a repeat call harmless. Only the name is NOT NULL, so the other four
     * columns accept NULL.
     */
    public static final void executeCreateSQLScript(SQLiteDatabase  db, Context context) {
        String sql = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME +
                "(" +
                Columns._ID + " INTEGER PRIMARY KEY " +
                ", " + Columns.TEXT_NAME + " TEXT NOT NULL" +
                ", " + Columns.TEXT_EXPLAIN + " TEXT " +
                ", " + Columns.TEXT_TYPE + " TEXT " +
                ", " + Columns.TEXT_GROUP + " TEXT " +
                ", " + Columns.TEXT_COUNTRY + " TEXT " +
                ");";
        db.execSQL(sql);
    } // executeCreateSQLScript

    /**
     * Call once, after the table exists: a second run throws because the index name already
     * exists.
     */
    public static final void executeCreateIndexScript(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE INDEX idx_t_type ON texts(" + Columns.TEXT_TYPE + ")" );
    } // executeCreateIndexScript

    /**
     * Throws if the table is absent, since there is no IF EXISTS.
     */
    public static final void executeDropSQLScript(SQLiteDatabase  db, Context context) {
        String sql = "DROP TABLE  " + TABLE_NAME + ";";
        db.execSQL(sql);
    }
    public static final void executeDeleteAllSQLScript(SQLiteDatabase  db, Context context) {
        String sql = "DELETE FROM " + TABLE_NAME;
        db.execSQL(sql);
    }
    public static DbModelText fromCursor(Cursor cursor) {
        DbModelText item = new DbModelText(cursor);
        return item;
    } // fromCursor

    public  String mTextName;
    public  String mTextExplain;
    public  String mTextType;
    public  String mTextGroup;

    public  String mTextCountry;

    public DbModelText() {

    } // DbModelText

    public static DbModelText newInstance(Cursor c) {
        DbModelText object = new DbModelText(c);
        return object;
    }

    public static DbModelText newInstance(JSONObject json) throws JSONException {
        DbModelText object = new DbModelText(json);
        return object;
    }

    /**
     * Reads columns by name, so the order of columns in the query does not matter; mRecId comes
     * from _id.
     */
    public DbModelText(Cursor cursor) {
        this.mRecId = AppCursor.getInt(cursor, Columns._ID);
        this.mTextName = AppCursor.getString(cursor, Columns.TEXT_NAME);
        this.mTextExplain = AppCursor.getString(cursor, Columns.TEXT_EXPLAIN);
        this.mTextType = AppCursor.getString(cursor, Columns.TEXT_TYPE);
        this.mTextGroup = AppCursor.getString(cursor, Columns.TEXT_GROUP);
        this.mTextCountry = AppCursor.getString(cursor, Columns.TEXT_COUNTRY);
    } // DbModelText

    /**
     * mRecId stays unset. The type is upper-cased with Locale.ROOT, so the result does not depend
     * on the device language and lowercase input matches the TextTypes constants.
     */
    protected DbModelText(JSONObject json) throws JSONException {
        this.mTextName = AppJson.getString(json, jTextName);
        this.mTextExplain = AppJson.getString(json, jTextExplain);
        this.mTextType = AppJson.getString(json, jTextType).toUpperCase(Locale.ROOT);
        this.mTextGroup = AppJson.getString(json, jTextGroup);
        this.mTextCountry = AppJson.getString(json, jTextCountry);
    } // DbModelText

    private static final String jTextName = FLD_PRFX + "name";
    private static final String jTextExplain = FLD_PRFX + "explain";
    private static final String jTextType = FLD_PRFX + "type";
    private static final String jTextGroup = FLD_PRFX + "group";
    private static final String jTextCountry = FLD_PRFX + "country";

    /**
     * Exports only the five text fields and not the row id, so a record read back by the JSON
     * constructor has no row id.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(jTextName, mTextName);
        json.put(jTextExplain, mTextExplain);
        json.put(jTextType, mTextType);
        json.put(jTextGroup, mTextGroup);
        json.put(jTextCountry, mTextCountry);
        return json;
    } // toJSON

    /**
     * _ID is not put, so the values carry no row id. Unlike in the day model, no field is derived
     * or changed here.
     */
    @Override
    public void fillContentValues(ContentValues values) {
        values.put(Columns.TEXT_NAME, mTextName);
        values.put(Columns.TEXT_EXPLAIN, mTextExplain);
        values.put(Columns.TEXT_TYPE, mTextType);
        values.put(Columns.TEXT_GROUP, mTextGroup);
        values.put(Columns.TEXT_COUNTRY, mTextCountry);
    } // fillContentValues

    @Override
    public String toString() {
        return "DbModelText [mTextName=" + this.mTextName +
                ", mTextType=" + this.mTextType +
                ", mTextGroup=" + this.mTextGroup +
                ", mTextCountry=" + this.mTextCountry + "]";
    }

} // class DbModelText
