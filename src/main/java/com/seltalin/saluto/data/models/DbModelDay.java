/*
 * Maps one row of the days table to a plain object and back. Rows come in through the Cursor
 * constructor (via fromCursor or newInstance) or from a JSON record through the JSON constructor.
 * They go out through fillContentValues for SQLite writes or toJSON for export. The static scripts
 * create the table, add its indexes, empty it or drop it, and the index script needs the table to
 * exist first. The search column is never taken from input: the JSON constructor and
 * fillContentValues both rebuild it from the name, so the two stay in step.
 */
package com.seltalin.saluto.data.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltalin.saluto.data.base.AppDbModel;
import com.seltalin.saluto.utils.AppCursor;
import com.seltalin.saluto.utils.AppDateUtils;
import com.seltalin.saluto.utils.AppJson;
import com.seltalin.saluto.utils.AppString;

import org.json.JSONException;
import org.json.JSONObject;

public class DbModelDay extends AppDbModel {

    /**
     * Shared prefix for every column name and JSON key, so both sets of names are the same
     * strings, for example "d_name".
     */
    private static final String FLD_PRFX = "d_";

    public static final String TABLE_NAME = "days";

    public static class Columns {
        private Columns() {}
        public static final String _ID = "_id";
        public static final String DAY_NAME = FLD_PRFX + "name";
        public static final String DAY_NAME_SEARCH = FLD_PRFX + "name_search";
        public static final String DAY_DATE = FLD_PRFX + "date";
        public static final String DAY_DATE_MONTH = FLD_PRFX + "date_month";
        public static final String DAY_DATE_DAY = FLD_PRFX + "date_day";
        public static final String DAY_TYPE = FLD_PRFX + "type";
        public static final String DAY_GROUP = FLD_PRFX + "group";
        public static final String DAY_COUNTRY = FLD_PRFX + "country";
        public static final String DAY_NEW = FLD_PRFX + "new";
        public static final String DAY_IMPORTANTFLAG = FLD_PRFX + "important";
        public static final String DAY_HIDEFLAG = FLD_PRFX + "hide";
        /**
         * Not a column of the table built by executeCreateSQLScript, and neither fillContentValues
         * nor toJSON writes it; the Cursor constructor reads it with a default of 0.
         */
        public static final String DAY_CONTACT_COUNT = FLD_PRFX + "cnt_count";

    } // class Columns

    /**
     * Expected values of mDayType; isNameday and isOther compare against them exactly, case
     * included.
     */
    public static class DayTypes {
        private DayTypes() {}
        public static final String NAMEDAY = "NAMEDAY";
        public static final String OTHERDAY = "OTHER";
    } // class DayTypes

    /**
     * IF NOT EXISTS means a call on a database that already has the table leaves the table and its
     * rows untouched. Month and day default to 0, and the three flags default to 0 (false), when
     * an insert leaves them out.
     */
    public static final void executeCreateSQLScript(SQLiteDatabase  db, Context context) {
        String sql = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME +
                "(" +
                Columns._ID + " INTEGER PRIMARY KEY " +
                ", " + Columns.DAY_NAME + " TEXT NOT NULL" +
                ", " + Columns.DAY_NAME_SEARCH + " TEXT NOT NULL" +
                ", " + Columns.DAY_DATE + " TEXT " +
                ", " + Columns.DAY_DATE_MONTH + " INTEGER DEFAULT 0 " +
                ", " + Columns.DAY_DATE_DAY + " INTEGER DEFAULT 0 " +
                ", " + Columns.DAY_TYPE + " TEXT " +
                ", " + Columns.DAY_GROUP + " TEXT " +
                ", " + Columns.DAY_COUNTRY + " TEXT DEFAULT NULL" +
                ", " + Columns.DAY_NEW + " INTEGER DEFAULT (0) " +
                ", " + Columns.DAY_IMPORTANTFLAG + " INTEGER DEFAULT (0) " +
                ", " + Columns.DAY_HIDEFLAG + " INTEGER DEFAULT (0) " +
                ");";
        db.execSQL(sql);
    } // executeCreateSQLScript

    /**
     * Call only after the table exists, and only once: the statements lack IF NOT EXISTS, so a
     * second run throws an SQLiteException at the first index name that is already present.
     */
    public static final void executeCreateIndexScript(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE INDEX idx_d_name_search ON days(" + Columns.DAY_NAME_SEARCH + ")" );
        db.execSQL("CREATE INDEX idx_d_date_month ON days(" + Columns.DAY_DATE_MONTH + ")" );
        db.execSQL("CREATE INDEX idx_d_date_day ON days(" + Columns.DAY_DATE_DAY + ")" );
        db.execSQL("CREATE INDEX idx_d_type ON days(" + Columns.DAY_TYPE + ")" );
        db.execSQL("CREATE INDEX idx_d_hide ON days(" + Columns.DAY_HIDEFLAG + ")" );
    } // executeCreateIndexScript

    /**
     * Throws an SQLiteException if the table does not exist, since there is no IF EXISTS.
     */
    public static final void executeDropSQLScript(SQLiteDatabase  db, Context context) {
        String sql = "DROP TABLE  " + TABLE_NAME + ";";
        db.execSQL(sql);
    }
    /**
     * Removes every row but keeps the table and its indexes.
     */
    public static final void executeDeleteAllSQLScript(SQLiteDatabase  db, Context context) {
        String sql = "DELETE FROM " + TABLE_NAME;
        db.execSQL(sql);
    }
    public static DbModelDay fromCursor(Cursor cursor) {
        DbModelDay item = new DbModelDay(cursor);
        return item;
    } // fromCursor

    public  String mDayName;
    public  String mDayNameSearch;
    public  String mDayDate;
    public  int mDayDateMonth;
    public  int mDayDateDay;
    public  String mDayType;
    public  String mDayGroup;
    public  String mDayCountry;
    /**
     * These defaults matter only for the no-argument constructor; the Cursor and JSON constructors
     * set every field below.
     */
    public  int mDayContactCount = 0;
    public  boolean mHideFlag = false;
    public  boolean mImportantFlag = false;
    public  boolean mNewFlag = false;

    public static DbModelDay newInstance(Cursor c) {
        DbModelDay object = new DbModelDay(c);
        return object;
    }

    public static DbModelDay newInstance(JSONObject json) throws JSONException {
        DbModelDay object = new DbModelDay(json);
        return object;
    }

    public DbModelDay() {

    } // DbModelDay

    /**
     * Reads each column by name rather than by position, so the query may select columns in any
     * order. A flag becomes true only for exactly 1, so a stored 2 reads as false.
     */
    public DbModelDay(Cursor cursor) {
        this.mRecId = AppCursor.getInt(cursor, Columns._ID);
        this.mDayName = AppCursor.getString(cursor, Columns.DAY_NAME);
        this.mDayNameSearch = AppCursor.getString(cursor, Columns.DAY_NAME_SEARCH);
        this.mDayDate = AppCursor.getString(cursor, Columns.DAY_DATE);
        this.mDayDateMonth = AppCursor.getInt(cursor, Columns.DAY_DATE_MONTH, 0);
        this.mDayDateDay = AppCursor.getInt(cursor, Columns.DAY_DATE_DAY, 0);
        this.mDayType = AppCursor.getString(cursor, Columns.DAY_TYPE);
        this.mDayGroup = AppCursor.getString(cursor, Columns.DAY_GROUP);
        this.mDayCountry = AppCursor.getString(cursor, Columns.DAY_COUNTRY);
        this.mHideFlag = (1 == AppCursor.getInt(cursor, Columns.DAY_HIDEFLAG, 0));
        this.mImportantFlag = (1 == AppCursor.getInt(cursor, Columns.DAY_IMPORTANTFLAG, 0));
        this.mNewFlag = (1 == AppCursor.getInt(cursor, Columns.DAY_NEW, 0));
        this.mDayContactCount = AppCursor.getInt(cursor, Columns.DAY_CONTACT_COUNT, 0);
    } // DbModelDay

    /**
     * Leaves mRecId unset, so the object has no row id until it is stored. A missing or
     * unparseable month or day is swallowed by the empty catch blocks and stays 0, but exceptions
     * from the other reads are not caught here. The search name is recomputed from the name, so
     * any d_name_search value in the JSON is ignored.
     */
    protected DbModelDay(JSONObject json) throws JSONException {
        this.mDayName = AppJson.getString(json, jDayName);
        this.mDayNameSearch = normalize(this.mDayName);
        this.mDayDate = AppJson.getString(json, jDayDate);
        this.mDayDateMonth = 0;
        try {
            this.mDayDateMonth = AppJson.getInt(json, jDayDateMonth);
        } catch (Exception e) { }
        this.mDayDateDay = 0;
        try {
            this.mDayDateDay = AppJson.getInt(json, jDayDateDay);
        } catch (Exception e) { }
        // Upper-cased so that lowercase input such as "nameday" matches DayTypes.NAMEDAY.
        this.mDayType = AppJson.getString(json, jDayType).toUpperCase();
        this.mDayGroup = AppJson.getString(json, jDayGroup);
        this.mDayCountry = AppJson.getString(json, jDayCountry);
        this.mHideFlag = (1 == AppJson.getInt(json, jDayHideFlag));
        this.mImportantFlag = (1 == AppJson.getInt(json, jDayImportantFlag));
        this.mNewFlag = (1 == AppJson.getInt(json, jDayNewFlag));
        this.mDayContactCount = 0;
    } // DbModelDay

    /**
     * Exact, case-sensitive match; throws NullPointerException if mDayType is null.
     */
    public boolean isNameday() {
        return (mDayType.equals(DayTypes.NAMEDAY));
    }

    public boolean isOther() {
        return (mDayType.equals(DayTypes.OTHERDAY));
    }

    /**
     * JSON keys are the same strings as the column names, so exported objects use the table's d_
     * names.
     */
    private static final String jDayName = FLD_PRFX + "name";
    private static final String jDayNameSearch = FLD_PRFX + "name_search";
    private static final String jDayDate = FLD_PRFX + "date";
    private static final String jDayDateMonth = FLD_PRFX + "date_month";
    private static final String jDayDateDay = FLD_PRFX + "date_day";
    private static final String jDayType = FLD_PRFX + "type";
    private static final String jDayGroup = FLD_PRFX + "group";
    private static final String jDayCountry = FLD_PRFX + "country";
    private static final String jDayNewFlag = FLD_PRFX + "new";
    private static final String jDayImportantFlag = FLD_PRFX + "important";
    private static final String jDayHideFlag = FLD_PRFX + "hide";


    /**
     * Month and day are written as strings, so month 3 becomes "3". The row id and contact count
     * are not exported.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(jDayName, mDayName);
        json.put(jDayNameSearch, mDayNameSearch);
        json.put(jDayDate, mDayDate);
        json.put(jDayDateMonth, String.valueOf(mDayDateMonth));
        json.put(jDayDateDay, String.valueOf(mDayDateDay));
        json.put(jDayType, mDayType);
        json.put(jDayGroup, mDayGroup);
        json.put(jDayCountry, mDayCountry);
        json.put(jDayHideFlag, (mHideFlag ? 1 : 0));
        json.put(jDayImportantFlag, (mImportantFlag ? 1 : 0));
        json.put(jDayNewFlag, (mNewFlag ? 1 : 0));
        return json;
    } // toJSON

    /**
     * Also refreshes mDayNameSearch from mDayName as a side effect, so a renamed object gets a
     * matching search key on its next save. Month and day are passed as strings, and SQLite's
     * INTEGER affinity stores numeric text as integers. _ID is not put, so the values name no row.
     */
    @Override
    public void fillContentValues(ContentValues values) {
        values.put(Columns.DAY_NAME, mDayName);
        this.mDayNameSearch = normalize(this.mDayName);
        values.put(Columns.DAY_NAME_SEARCH, mDayNameSearch);
        values.put(Columns.DAY_DATE, mDayDate);
        values.put(Columns.DAY_DATE_MONTH, String.valueOf(mDayDateMonth));
        values.put(Columns.DAY_DATE_DAY, String.valueOf(mDayDateDay));
        values.put(Columns.DAY_TYPE, mDayType);
        values.put(Columns.DAY_GROUP, mDayGroup);
        values.put(Columns.DAY_COUNTRY, mDayCountry);
        values.put(Columns.DAY_HIDEFLAG, (mHideFlag ? 1 : 0));
        values.put(Columns.DAY_IMPORTANTFLAG, (mImportantFlag ? 1 : 0));
        values.put(Columns.DAY_NEW, (mNewFlag ? 1 : 0));
    } // fillContentValues

    /**
     * Builds the month text from AppDateUtils, then a space, then the unpadded day number; for
     * example, day 7 gives the month text followed by " 7".
     */
    public String getDayDateStr(Context context) {
        String rc = "";
        rc += AppDateUtils.getMonthNameA(context, mDayDateMonth);
        rc += " ";
        rc += String.valueOf(mDayDateDay);
        return rc;
    }

    /**
     * Guarantees a non-empty search key: if AppString.normalize yields an empty string, the fixed
     * marker "~DAYNONE~" is used instead, so the NOT NULL search column always holds text.
     */
    private String normalize(String aStr) {
        String rc = AppString.normalize(aStr);
        if (rc.isEmpty()) {
            rc = "~DAYNONE~";
        }
        return rc;
    }

    @Override
    public String toString() {
        return "DbModelDay [mTextName=" + this.mDayName + ", mDayDate=" + this.mDayDate +
                ", mTextType=" + this.mDayType +
                ", mTextGroup=" + this.mDayGroup +
                ", mTextCountry=" + this.mDayCountry + "]";
    }

} // class DbModelDay
