/*
 * Keeps the app's SQLite store of days (name days and other dates), contacts and short texts, and
 * answers the queries the rest of the app puts to it. A single shared instance, created lazily by
 * getInstance, serves two groups of methods. The instance methods insert, update and delete model
 * objects. The static helpers each fetch that instance from a Context, run one query and fold the
 * rows into a comma-separated string, a list, a count string or a raw cursor. The model classes
 * supply ContentValues for writes and rebuild themselves from the current cursor row for reads.
 * Tables are created and seeded from named SQL files in onCreate, and onUpgrade loads the text
 * files added in later versions. Most methods catch and log their failures, so callers get an
 * empty string, "0", an empty list or an unchanged table instead of an exception.
 */
package com.seltalin.saluto.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.seltalin.saluto.data.base.AppDataBase;
import com.seltalin.saluto.data.models.DbModelContact;
import com.seltalin.saluto.data.models.DbModelDay;
import com.seltalin.saluto.data.models.DbModelText;
import com.seltalin.saluto.utils.AppCursor;
import com.seltalin.saluto.utils.AppLog;
import com.seltalin.saluto.utils.MyConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.joda.time.DateTime;

/**
 * Passes a fixed name and version up to AppDataBase, whose constructor, getContext and execSQLFile
 * the methods below rely on.
 */
public class MyDataBase extends AppDataBase {
    /**
     * Version handed to the base constructor. onUpgrade walks every version above the stored one
     * up to the new one, and its switch has cases up to 7, so raising this needs a matching case
     * there.
     */
    private static final int    DATA_BASE_VERSION = 7;

    public static final  String DATA_BASE_NAME    = "appdb";
    /**
     * Table names used by the query, insert, update and delete calls. The raw SQL strings further
     * down spell "days" and "contacts" out literally, so renaming a table means changing both
     * places.
     */
    private static final String TABLE_DAYS = "days";
    private static final String TABLE_TEXTS = "texts";
    private static final String TABLE_CONTACTS = "contacts";

    /**
     * Joda/SimpleDateFormat-style patterns: a four-digit year, two-digit month and day joined by
     * hyphens, and a 24-hour time with seconds.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_TIME = "HH:mm:ss";

    /**
     * Primary key column shared by all three tables. Every update, delete and hide/unhide by
     * record id matches on it, and addOrUpdateContact reads it back with AppCursor.getInt.
     */
    public static final String KEY_ID        = "_id";

    /**
     * Log tag taken from the class's simple name and passed to every AppLog call in this class.
     */
    protected static final String TAG = MyDataBase.class.getSimpleName();

    /**
     * The one helper object that all the static methods reach through getInstance, so they all
     * share one open database.
     */
    private static MyDataBase sInstance = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private MyDataBase(Context context) {
        super(context, DATA_BASE_NAME, null, DATA_BASE_VERSION);
    }

    /**
     * Builds the instance on the first call only. Later calls return the stored object and ignore
     * the context they are given.
     */
    public static MyDataBase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MyDataBase(context);
        }

        return  sInstance;
    }

    /**
     * Fills days and contacts with generated rows for testing. For each pair (idx, y) it writes
     * one NAMEDAY row and one contact, both with the same generated name and a date set relative
     * to today.
     */
    public static void add_DemoData(MyDataBase aDb) {
        DateTime crrDt = new DateTime();
        // The post-increment in the condition compares first and then increments. So the body sees
        // idx from -9 through 10: -10<10 passes with idx becoming -9, and 9<10 passes with idx
        // becoming 10. That gives 20 values times 5 inner passes, which is 100 day rows and 100
        // contact rows.
        for (int idx = -10; idx ++ < 10;) {
            for (int y = 0; y < 5; y++) {
                DbModelDay dayObj = new DbModelDay();
                dayObj.mDayType = DbModelDay.DayTypes.NAMEDAY;
                dayObj.mDayName = "Day-" + String.valueOf(idx) + "-" + String.valueOf(y);
                // The day is today's day of month plus idx and the month stays the current month.
                // For example, on day 15 with idx -9 this gives 6. The sum is stored as computed
                // and is not wrapped into a neighbouring month.
                dayObj.mDayDateDay = crrDt.getDayOfMonth() + idx;
                dayObj.mDayDateMonth = crrDt.getMonthOfYear();
                aDb.addDay(dayObj);

                DbModelContact ct = new DbModelContact();
                ct.mContactName = "Day-" + String.valueOf(idx) + "-" + String.valueOf(y);
                ct.mContactPhone1 = "+10000000000";
                ct.mContactSearch1 = "Day-" + String.valueOf(idx);
                ct.mContactFirstName = "Day-" + String.valueOf(idx);
                ct.mContactBirthDateDay = crrDt.getDayOfMonth() + idx;
                ct.mContactBirthDateMonth = crrDt.getMonthOfYear();
                aDb.addContact(ct);

            }
        }
    }

    /**
     * Inserts the day only if no row already matches all four of its search name, day, month and
     * type. A matching row, whether hidden or not, blocks the insert and is left unchanged.
     */
    public void addOrUpdateDay(DbModelDay aDayObj) {

        boolean doInsert = true;

        // check if this day already in db:
        try {
            // The values are bound as parameters, so quotes in the search name need no escaping
            // here.
            String whereStr = "d_name_search = ? AND d_date_day = ? AND d_date_month = ? AND d_type = ? ";
            String[] whereArgs = new String[] {
                aDayObj.mDayNameSearch,
                String.valueOf(aDayObj.mDayDateDay),
                String.valueOf(aDayObj.mDayDateMonth),
                aDayObj.mDayType
            };
            SQLiteDatabase db = getReadableDatabase();
            Cursor dcrs = db.query(TABLE_DAYS, null, whereStr, whereArgs, null, null, null);
            // Only the first matching row is inspected. Any match at all sets doInsert to false.
            if (dcrs.moveToFirst()) {
                // this day already in db:
                DbModelDay crrDayObj = new DbModelDay(dcrs);
                // A hidden match changes only the log message, because the unconditional
                // assignment just below also blocks the insert.
                if (crrDayObj.mHideFlag) {
                    // this day is hidden. NOT to be added again.
                    AppLog.d(TAG,"1x91 day["+aDayObj.mDayNameSearch+"/"+aDayObj.mDayDateDay+"/"+aDayObj.mDayDateDay+"/"+aDayObj.mDayType+"] is hidden. skipped.");
                    doInsert = false;
                }

                AppLog.d(TAG,"1x92 day["+aDayObj.mDayNameSearch+"/"+aDayObj.mDayDateDay+"/"+aDayObj.mDayDateDay+"/"+aDayObj.mDayType+"] is already in db. skipped.");
                doInsert = false;
            }
            // The cursor is closed only on the success path. A throw from the query or the
            // DbModelDay constructor skips straight to the catch.
            dcrs.close();
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "128 ERROR: " + e.getMessage());
        }

        // If the lookup threw, doInsert is still true here, so the insert is attempted anyway.
        if (doInsert) {


            try {
                ContentValues values = aDayObj.getContentValues();
                SQLiteDatabase db = getWritableDatabase();
                // insertOrThrow raises an exception when the insert fails, for example on a
                // constraint. The catch logs it and the caller sees no error.
                long id = db.insertOrThrow(TABLE_DAYS, null /*nullColumnHack*/, values);
                AppLog.d(TAG,"1x93 day["+aDayObj.mDayNameSearch+"/"+aDayObj.mDayDateDay+"/"+aDayObj.mDayDateDay+"/"+aDayObj.mDayType+"] is new. added.");
            } catch (Exception e) {
                AppLog.d(TAG, e.getMessage());
                AppLog.l2f(TAG, "142 ERROR: " + e.getMessage());
            }
        }
    }

    /**
     * Inserts without any duplicate check, unlike addOrUpdateDay. A failure is logged and
     * swallowed.
     */
    public void addDay(DbModelDay aDayObj) {
        try {
            ContentValues values = aDayObj.getContentValues();
            SQLiteDatabase db = getWritableDatabase();
            long id = db.insertOrThrow(TABLE_DAYS, null /*nullColumnHack*/, values);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "155 ERROR: " + e.getMessage());
        }
    }


    /**
     * Inserts one text row from the model's ContentValues. Failures are logged and not rethrown.
     */
    public void addText(DbModelText aTextObj) {
        try {
            ContentValues values = aTextObj.getContentValues();
            SQLiteDatabase db = getWritableDatabase();
            long id = db.insertOrThrow(TABLE_TEXTS, null /*nullColumnHack*/, values);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "168 ERROR: " + e.getMessage());
        }
    }

    /**
     * Overwrites every column given by getContentValues on the row whose _id equals mRecId. If no
     * row has that id, nothing changes and no error is raised.
     */
    public void updateDay(DbModelDay aDayObj) {
        try {
            ContentValues values = aDayObj.getContentValues();
            SQLiteDatabase db = getWritableDatabase();
            // The id is an int turned to its decimal text, so building the where clause by
            // concatenation yields a plain numeric comparison.
            long id = db.update(TABLE_DAYS, values, KEY_ID + " = " + String.valueOf(aDayObj.mRecId), null);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "181 ERROR: " + e.getMessage());
        }
    }

    /**
     * Deletes the day row with the given _id. A missing id deletes nothing.
     */
    public void removeDay(int aRecId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            long id = db.delete(TABLE_DAYS, KEY_ID + " = " + String.valueOf(aRecId), null);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "193 ERROR: " + e.getMessage());
        }
    }

    /**
     * Inserts the contact without looking for an existing one. Use addOrUpdateContact to merge
     * with stored contacts.
     */
    public void addContact(DbModelContact aObj) {
        try {
            ContentValues values = aObj.getContentValues();
            SQLiteDatabase db = getWritableDatabase();
            long id = db.insertOrThrow(TABLE_CONTACTS, null /*nullColumnHack*/, values);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "206 ERROR: " + e.getMessage());
        }
    }

    /**
     * Looks for an existing contact in a fixed order of keys: phone, then email, then name
     * (narrowed by first name when one is given), then name initial. Each key is tried only if it
     * is non-null and non-empty. On the first hit it copies that row's _id into aObj.mRecId and
     * overwrites the row through updateContact. If nothing matches, it inserts a new row.
     */
    public void addOrUpdateContact(DbModelContact aObj) {
        try {

            Cursor dcrs;
            String whereStr;
            String[] whereArgs;

            // try find contact by phone, email, name or name initial.
            // if found - update, else - insert.

            if (aObj.mContactPhone1 != null && !aObj.mContactPhone1.isEmpty()) {
                // When several rows share the phone, the first row the cursor returns is the one
                // that gets updated.
                whereStr = "cnt_phone1 = ? ";
                whereArgs = new String[] {
                        String.valueOf(aObj.mContactPhone1)
                };
                dcrs = getReadableDatabase().query(TABLE_CONTACTS, null, whereStr, whereArgs, null, null, null);
                if (dcrs.moveToFirst()) {
                    // This writes into the caller's object, so after the call aObj.mRecId holds
                    // the matched row's id.
                    aObj.mRecId = AppCursor.getInt(dcrs, KEY_ID);
                    // The cursor is closed before updateContact opens its own write.
                    dcrs.close();
                    updateContact(aObj);
                    return;
                }
                dcrs.close();
            }

            if (aObj.mContactEmail1 != null && !aObj.mContactEmail1.isEmpty()) {
                whereStr = "cnt_email1 = ? ";
                whereArgs = new String[] {
                        String.valueOf(aObj.mContactEmail1)
                };
                dcrs = getReadableDatabase().query(TABLE_CONTACTS, null, whereStr, whereArgs, null, null, null);
                if (dcrs.moveToFirst()) {
                    aObj.mRecId = AppCursor.getInt(dcrs, KEY_ID);
                    dcrs.close();
                    updateContact(aObj);
                    return;
                }
                dcrs.close();
            }

            if (aObj.mContactName != null && !aObj.mContactName.isEmpty()) {
                whereStr = "cnt_name = ? ";
                whereArgs = new String[] {
                        String.valueOf(aObj.mContactName)
                };

                // With a first name, the clause becomes "cnt_name = ? AND cnt_first_name = ?" and
                // the argument array is rebuilt to hold both values in that order. For example,
                // name "Lee" with first name "Ann" matches only rows holding both.
                if (aObj.mContactFirstName != null && !aObj.mContactFirstName.isEmpty()) {
                    whereStr += " AND cnt_first_name = ? ";
                    whereArgs = new String[] {
                            String.valueOf(aObj.mContactName),
                            String.valueOf(aObj.mContactFirstName)
                    };
                }

                dcrs = getReadableDatabase().query(TABLE_CONTACTS, null, whereStr, whereArgs, null, null, null);
                if (dcrs.moveToFirst()) {
                    aObj.mRecId = AppCursor.getInt(dcrs, KEY_ID);
                    dcrs.close();
                    updateContact(aObj);
                    return;
                }
                dcrs.close();
            }

            // The name initial is the last and loosest key tried, reached only when phone, email
            // and name all failed to find a row.
            if (aObj.mContactNameInitial != null && !aObj.mContactNameInitial.isEmpty()) {
                whereStr = "cnt_name_init = ? ";
                whereArgs = new String[] {
                        String.valueOf(aObj.mContactNameInitial)
                };
                dcrs = getReadableDatabase().query(TABLE_CONTACTS, null, whereStr, whereArgs, null, null, null);
                if (dcrs.moveToFirst()) {
                    aObj.mRecId = AppCursor.getInt(dcrs, KEY_ID);
                    dcrs.close();
                    updateContact(aObj);
                    return;
                }
                dcrs.close();
            }

            // Reached only when no key matched. Any exception above lands in the catch, so no
            // insert happens in that case.
            ContentValues values = aObj.getContentValues();
            SQLiteDatabase db = getWritableDatabase();
            long id = db.insertOrThrow(TABLE_CONTACTS, null /*nullColumnHack*/, values);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "275 ERROR: " + e.getMessage());
        }
    }

    /**
     * Writes all the model's values over the row whose _id equals mRecId. addOrUpdateContact
     * relies on this after setting that id.
     */
    public void updateContact(DbModelContact aObj) {
        try {

            ContentValues values = aObj.getContentValues();
            SQLiteDatabase db = getWritableDatabase();
            long id = db.update(TABLE_CONTACTS, values, KEY_ID + " = " + String.valueOf(aObj.mRecId), null);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "288 ERROR: " + e.getMessage());
        }
    }

    /**
     * Deletes the contact with the given _id. An unknown id deletes nothing.
     */
    public void removeContact(int aRecId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            long id = db.delete(TABLE_CONTACTS, KEY_ID + " = " + String.valueOf(aRecId), null);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "300 ERROR: " + e.getMessage());
        }
    }

    /**
     * Returns the dates of the NAMEDAY rows whose d_name_search equals any of the contact's up to
     * three search names, formatted by getDayDateStr and joined with ", ". It returns "" when
     * there is no first search name, no match or an error.
     */
    public static String getContactNameDays(DbModelContact aObj, Context aCtx) {
        String rc = "";

        try {

            // no search name - no cry. go back:
            if (aObj.mContactSearch1 == null || aObj.mContactSearch1.isEmpty()) {
                // Throwing here jumps to the catch, which logs the message, so the method returns
                // "".
                throw new Exception("Nothing to search!");
            }

            // quotes inside names are doubled to keep the SQL literals intact
            String names2search = "(";
            // The names go straight into an SQL IN list. For example, search names O'Neil and Ann
            // build ('O''Neil','Ann'). Empty or null second and third names are left out.
            if (!aObj.mContactSearch1.isEmpty()) names2search += "'"+aObj.mContactSearch1.replace("'", "''")+"'";
            if (aObj.mContactSearch2 != null && !aObj.mContactSearch2.isEmpty()) names2search += ",'"+aObj.mContactSearch2.replace("'", "''")+"'";
            if (aObj.mContactSearch3 != null && !aObj.mContactSearch3.isEmpty()) names2search += ",'"+aObj.mContactSearch3.replace("'", "''")+"'";
            names2search += ")";

            AppLog.d(TAG+"getContactNameDays(3x1)", "names2search["+names2search+"]");

            // Only the day type is bound as a parameter. The name list is already embedded as
            // quoted literals.
            String whereStr = "d_type = ? AND d_name_search IN " + names2search + " COLLATE NOCASE";
            String[] whereArgs = new String[] {
                    DbModelDay.DayTypes.NAMEDAY,
            };

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            Cursor dcrs = db.query(TABLE_DAYS, null, whereStr, whereArgs, null, null, null);

            // Rows are read in the order the query returns them, and the separator goes before
            // every date but the first.
            for (dcrs.moveToFirst(); !dcrs.isAfterLast(); dcrs.moveToNext()) {
                DbModelDay d = new DbModelDay(dcrs);
                if (!rc.isEmpty()) rc += ", ";
                rc += d.getDayDateStr(aCtx);
            }
            dcrs.close();
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "344 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Runs the same lookup as getContactNameDays but returns the matching day objects as a list.
     * The list is empty on no search name, no match or an error, and holds whatever rows were
     * added before a failure.
     */
    public static List<DbModelDay> getContactNameDaysArray(DbModelContact aObj, Context aCtx) {
        List<DbModelDay> rc = new ArrayList<>();

        try {

            // no search name - no cry. go back:
            if (aObj.mContactSearch1 == null || aObj.mContactSearch1.isEmpty()) {
                throw new Exception("Nothing to search!");
            }

            // quotes inside names are doubled to keep the SQL literals intact
            String names2search = "(";
            if (!aObj.mContactSearch1.isEmpty()) names2search += "'"+aObj.mContactSearch1.replace("'", "''")+"'";
            if (aObj.mContactSearch2 != null && !aObj.mContactSearch2.isEmpty()) names2search += ",'"+aObj.mContactSearch2.replace("'", "''")+"'";
            if (aObj.mContactSearch3 != null && !aObj.mContactSearch3.isEmpty()) names2search += ",'"+aObj.mContactSearch3.replace("'", "''")+"'";
            names2search += ")";

            AppLog.d(TAG+"getContactNameDays(3x1)", "names2search["+names2search+"]");

            String whereStr = "d_type = ? AND d_name_search IN " + names2search + " COLLATE NOCASE";
            String[] whereArgs = new String[] {
                    DbModelDay.DayTypes.NAMEDAY,
            };

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            Cursor dcrs = db.query(TABLE_DAYS, null, whereStr, whereArgs, null, null, null);

            int idx = 0;
            // idx counts rows alongside the cursor, so each row is added at the current end of the
            // list and keeps cursor order.
            for (dcrs.moveToFirst(); !dcrs.isAfterLast(); idx++,dcrs.moveToNext()) {
                rc.add(idx, new DbModelDay(dcrs));
            }
            dcrs.close();

        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "385 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Returns the names of the visible NAMEDAY rows on the month and day of aDt, joined with ", ".
     * The year of aDt plays no part.
     */
    public static String getDayNamedays(DateTime aDt, Context aCtx) {
        String rc = "";

        try {
            // Month and day are bound as decimal strings, for example "3" and "7", with no leading
            // zero.
            String whereStr = "d_type = ?  AND d_date_month = ?  AND d_date_day = ?  AND d_hide = 0 ";
            String[] whereArgs = new String[] {
                    DbModelDay.DayTypes.NAMEDAY,
                    String.valueOf(aDt.getMonthOfYear()),
                    String.valueOf(aDt.getDayOfMonth())
            };
            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            Cursor dcrs = db.query(TABLE_DAYS, null, whereStr, whereArgs, null, null, null);

            for (dcrs.moveToFirst(); !dcrs.isAfterLast(); dcrs.moveToNext()) {
                DbModelDay d = new DbModelDay(dcrs);
                if (!rc.isEmpty()) rc += ", ";
                rc += d.mDayName;
            }
            dcrs.close();
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "420 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Runs the same visible-NAMEDAY query for aDt's month and day as getDayNamedays, but returns
     * the day objects themselves in cursor order.
     */
    public static List<DbModelDay> getDayNamedaysDayList(DateTime aDt, Context aCtx) {
        List<DbModelDay> rc = new ArrayList<>();

        try {
            String whereStr = "d_type = ?  AND d_date_month = ?  AND d_date_day = ?  AND d_hide = 0 ";
            String[] whereArgs = new String[] {
                    DbModelDay.DayTypes.NAMEDAY,
                    String.valueOf(aDt.getMonthOfYear()),
                    String.valueOf(aDt.getDayOfMonth())
            };
            MyDataBase db = MyDataBase.getInstance(aCtx);
            Cursor dcrs = db.getReadableDatabase().query(TABLE_DAYS, null, whereStr, whereArgs, null, null, null);
            int idx = 0;
            for (dcrs.moveToFirst(); !dcrs.isAfterLast(); idx++,dcrs.moveToNext()) {
                rc.add(idx, new DbModelDay(dcrs));
            }
            dcrs.close();
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "444 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Returns the names of the visible days of the OTHERDAY type on aDt's month and day, joined
     * with ", ", or "" if none match or the query fails.
     */
    public static String getDayOtherDays(DateTime aDt, Context aCtx) {
        String rc = "";

        try {
            String whereStr = " d_type = ?  AND d_date_month = ?  AND d_date_day = ?  AND d_hide = 0 ";
            String[] whereArgs = new String[] {
                    DbModelDay.DayTypes.OTHERDAY,
                    String.valueOf(aDt.getMonthOfYear()),
                    String.valueOf(aDt.getDayOfMonth())
            };
            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            Cursor dcrs = db.query(TABLE_DAYS, null, whereStr, whereArgs, null, null, null);

            for (dcrs.moveToFirst(); !dcrs.isAfterLast(); dcrs.moveToNext()) {
                DbModelDay d = new DbModelDay(dcrs);
                if (!rc.isEmpty()) rc += ", ";
                rc += d.mDayName;
            }
            dcrs.close();
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "469 ERROR: " + e.getMessage());
        }
        return rc;
    }


    /**
     * Returns the text of one randomly chosen row of type OTHER, or "" if the query fails.
     */
    public static String getRandomSaying(Context aCtx) {
        String rc = "";

        try {
            String whereStr = " t_type = ? ";
            String[] whereArgs = new String[] {
                    DbModelText.TextTypes.OTHER
            };
            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            Cursor dcrs = db.query(TABLE_TEXTS, null, whereStr, whereArgs, null, null, null);

            // With no matching rows the pick is 0, the loop finds no row and rc stays "".
            int recCnt = dcrs.getCount();
            Random rand = new Random();
            // nextInt needs a positive bound, so max(count, 1) keeps the bound at 1 or more. The
            // pick falls in 0 to count-1.
            int recNo = rand.nextInt(Math.max(recCnt, 1));

            // The loop counts the pick down one row at a time. For example, with 4 rows and a pick
            // of 2, it skips two rows and returns the third row's mTextName.
            for (dcrs.moveToFirst(); !dcrs.isAfterLast(); dcrs.moveToNext()) {

                DbModelText d = new DbModelText(dcrs);

                if (recNo == 0) {
                    rc = d.mTextName;
                    break;
                }
                else {
                    recNo--;
                }
            }
            dcrs.close();
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "496 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Runs the same random pick as getRandomSaying over DIDYOUKNOW texts. An empty result set
     * yields "".
     */
    public static String getRandomDidYouKnow(Context aCtx) {
        String rc = "";

        try {
            String whereStr = " t_type = ? ";
            String[] whereArgs = new String[] {
                    DbModelText.TextTypes.DIDYOUKNOW
            };
            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            Cursor dcrs = db.query(TABLE_TEXTS, null, whereStr, whereArgs, null, null, null);

            int recCnt = dcrs.getCount();
            Random rand = new Random();
            int recNo = rand.nextInt(Math.max(recCnt, 1));

            for (dcrs.moveToFirst(); !dcrs.isAfterLast(); dcrs.moveToNext()) {

                DbModelText d = new DbModelText(dcrs);

                if (recNo == 0) {
                    rc = d.mTextName;
                    break;
                }
                else {
                    recNo--;
                }
            }
            dcrs.close();
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "4961 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Returns the names of the visible contacts whose stored birth month and day equal the date
     * upcomingDays after aDt, joined with ", ". With imprtOnly it keeps only close-relation
     * contacts.
     */
    public static String getDayBirthdays(DateTime aDt, int upcomingDays, boolean imprtOnly, Context aCtx) {
        String rc = "";

        try {

            String imprtOnlyWhereCond = "";
            if (imprtOnly) {
                imprtOnlyWhereCond += " AND cnt_close_relation = 1 ";
            }

            // plusDays carries over month and year boundaries. For example, Dec 30 plus 3 days
            // gives day "2" and month "1", so the query asks for January 2.
            String remBfrDsPrm = String.valueOf(aDt.plusDays(upcomingDays).getDayOfMonth());
            String remBfrMsPrm = String.valueOf(aDt.plusDays(upcomingDays).getMonthOfYear());

            // The numbers are concatenated into the clause and no arguments are bound, which is
            // why the query call below passes null for them.
            String whereStr = "cnt_birthdate_month IN ( " + remBfrMsPrm + " )  AND cnt_birthdate_day IN ( " + remBfrDsPrm + " )  AND cnt_hide = 0 " + imprtOnlyWhereCond;
            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            Cursor dcrs = db.query(TABLE_CONTACTS, null, whereStr, null, null, null, null);
            for (dcrs.moveToFirst(); !dcrs.isAfterLast(); dcrs.moveToNext()) {

                DbModelContact d = new DbModelContact(dcrs);
                if (!rc.isEmpty()) rc += ", ";
                rc += d.mContactName;

            }
            dcrs.close();
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "534 ERROR: " + e.getMessage());
        }
        return rc;
    }


    /**
     * Returns the visible contacts with birthdays from aDt through five days later, each written
     * as "Name (M-D)" and joined with ", ".
     */
    public static String getDayCloseBirthdays(DateTime aDt, Context aCtx) {
        String rc = "";

        try {

            // The window is six calendar days, both ends included. For example, the 10th through
            // the 15th.
            DateTime toDtm = aDt.plusDays(5);

            String whereStr;
            // Same-month case. For example, March 10 to March 15 becomes month = 3 with a day
            // between 10 and 15.
            if (aDt.getMonthOfYear() == toDtm.getMonthOfYear()) {
                whereStr =
                        "cnt_birthdate_month = " + String.valueOf(aDt.getMonthOfYear()) +
                        " AND cnt_birthdate_day >= " + String.valueOf(aDt.getDayOfMonth()) +
                        " AND cnt_birthdate_day <=  " + String.valueOf(toDtm.getDayOfMonth()) +
                        " AND cnt_hide = 0 ";
            }
            else {
                // Month-crossing case, split in two. For example, January 29 to February 3 becomes
                // month 1 with days 29 through 31 (the last day of aDt's month), or month 2 with
                // days 1 through 3.
                whereStr =
                        " ((cnt_birthdate_month = " + String.valueOf(aDt.getMonthOfYear()) +
                        " AND cnt_birthdate_day between " + String.valueOf(aDt.getDayOfMonth()) + " and " + String.valueOf(aDt.dayOfMonth().withMaximumValue().getDayOfMonth()) + ") " +
                        " or (cnt_birthdate_month = " + String.valueOf(toDtm.getMonthOfYear())     +
                        " AND cnt_birthdate_day between 1  and " + String.valueOf(toDtm.getDayOfMonth()) + ")) " +
                        " AND cnt_hide = 0 ";
            }

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            Cursor dcrs = db.query(TABLE_CONTACTS, null, whereStr, null, null, null, null);
            for (dcrs.moveToFirst(); !dcrs.isAfterLast(); dcrs.moveToNext()) {

                DbModelContact d = new DbModelContact(dcrs);
                if (!rc.isEmpty()) rc += ", ";

                // The date is written as month then day with no padding. For example, "Ann (2-3)".
                rc += d.mContactName + " ("+String.valueOf(d.mContactBirthDateMonth) + "-" + String.valueOf(d.mContactBirthDateDay)+")";
            }
            dcrs.close();
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "581 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Returns the visible contacts whose birth month and day equal aDt's, as model objects in
     * cursor order. The list is empty on no match or an error.
     */
    public static List<DbModelContact> getDayBirthdaysContactsList(DateTime aDt, Context aCtx) {
        List<DbModelContact> rc = new ArrayList<>();

        try {

            String whereStr = "cnt_birthdate_month = ?  AND cnt_birthdate_day = ?  AND cnt_hide = 0  COLLATE NOCASE ";
            String[] whereArgs = new String[] {
                    String.valueOf(aDt.getMonthOfYear()),
                    String.valueOf(aDt.getDayOfMonth())
            };

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            Cursor dcrs = db.query(TABLE_CONTACTS, null, whereStr, whereArgs, null, null, null);
            int idx = 0;
            for (dcrs.moveToFirst(); !dcrs.isAfterLast(); idx++,dcrs.moveToNext()) {
                rc.add(idx, new DbModelContact(dcrs));
            }
            dcrs.close();
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "606 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Returns a cursor over all columns and rows of contacts. Nothing is caught here, so query
     * errors reach the caller, and the caller must close the cursor.
     */
    public static Cursor getContactsCursorForBackup(Context aCtx) {
        Cursor rc;
        SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
        rc = db.query(TABLE_CONTACTS, null, null, null, null, null, null);
        return rc;
    }

    /**
     * Returns every row of days unfiltered, hidden ones included. The caller closes the cursor and
     * handles any query error.
     */
    public static Cursor getDaysCursorForBackup(Context aCtx) {
        Cursor rc;
        SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
        rc = db.query(TABLE_DAYS, null, null, null, null, null, null);
        return rc;
    }

    /**
     * Returns every row of texts. The caller owns and must close the cursor.
     */
    public static Cursor getTextsCursorForBackup(Context aCtx) {
        Cursor rc;
        SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
        rc = db.query(TABLE_TEXTS, null, null, null, null, null, null);
        return rc;
    }

    /**
     * Sets cnt_hide to 1 on the contact with the given id, which drops it from every query that
     * filters on cnt_hide = 0. It always returns "", even on failure.
     */
    public static String hideContact(int aCntId, Context aCtx) {
        String rc = "";

        try {
            String updSql = "update contacts set cnt_hide = 1 where _id = ? ";
            String[] whereArgs = new String[] {
                    String.valueOf(aCntId)
            };

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            db.execSQL(updSql, whereArgs);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "643 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Sets cnt_hide back to 0 so the contact shows up again in the visible-only queries. It
     * returns "".
     */
    public static String unhideContact(int aCntId, Context aCtx) {
        String rc = "";

        try {
            String updSql = "update contacts set cnt_hide = 0 where _id = ? ";
            String[] whereArgs = new String[] {
                    String.valueOf(aCntId)
            };

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            db.execSQL(updSql, whereArgs);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "659 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Sets d_hide to 1 on the day with the given id. The hidden day is then left out of the date
     * lookups that filter on d_hide = 0, and addOrUpdateDay still refuses to insert it again.
     */
    public static String hideDay(int aId, Context aCtx) {
        String rc = "";

        try {
            String updSql = "update days set d_hide = 1 where _id = ? ";
            String[] whereArgs = new String[] {
                    String.valueOf(aId)
            };

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            db.execSQL(updSql, whereArgs);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "675 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Clears d_hide on the given day row. It returns "" whatever happens.
     */
    public static String unhideDay(int aId, Context aCtx) {
        String rc = "";

        try {
            String updSql = "update days set d_hide = 0 where _id = ? ";
            String[] whereArgs = new String[] {
                    String.valueOf(aId)
            };

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            db.execSQL(updSql, whereArgs);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "691 ERROR: " + e.getMessage());
        }
        return rc;
    }


    /**
     * Sets d_important to 1, which getImportantOtherDays and getOtherDaysCount use when asked for
     * important days only.
     */
    public static String markDayImportant(int aId, Context aCtx) {
        String rc = "";

        try {
            String updSql = "update days set d_important = 1 where _id = ? ";
            String[] whereArgs = new String[] {
                    String.valueOf(aId)
            };

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            db.execSQL(updSql, whereArgs);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "707 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Clears d_important on the given day row. It returns "".
     */
    public static String markDayNotImportant(int aId, Context aCtx) {
        String rc = "";

        try {
            String updSql = "update days set d_important = 0 where _id = ? ";
            String[] whereArgs = new String[] {
                    String.valueOf(aId)
            };

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            db.execSQL(updSql, whereArgs);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "723 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Sets cnt_close_relation to 1, which the imprtOnly and impt filters of the birthday and
     * name-day queries look for.
     */
    public static String makeContactCloseRelation(int aCntId, Context aCtx) {
        String rc = "";

        try {
            String updSql = "update contacts set cnt_close_relation = 1 where _id = ? ";
            String[] whereArgs = new String[] {
                    String.valueOf(aCntId)
            };

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            db.execSQL(updSql, whereArgs);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "739 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Clears cnt_close_relation on the given contact. It returns "".
     */
    public static String unmakeContactCloseRelation(int aCntId, Context aCtx) {
        String rc = "";

        try {
            String updSql = "update contacts set cnt_close_relation = 0 where _id = ? ";
            String[] whereArgs = new String[] {
                    String.valueOf(aCntId)
            };

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            db.execSQL(updSql, whereArgs);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "755 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Returns the names of the visible contacts that have any search name equal to the
     * d_name_search of some day row on the date upcomingDays after aDt, joined with ", ". With
     * imprtOnly it keeps only close-relation contacts.
     */
    public static String getNamedayContacts(DateTime aDt, int upcomingDays, boolean imprtOnly, Context aCtx) {
        String rc = "";

        try {

            String imptSql = "";
            if (imprtOnly) {
                imptSql += " AND c.cnt_close_relation = 1 ";
            }

            // show only contacts that are not hidden:
            String hdnSql = " AND c.cnt_hide = 0 ";

            String remBfrDsPrm = String.valueOf(aDt.plusDays(upcomingDays).getDayOfMonth());
            String remBfrMsPrm = String.valueOf(aDt.plusDays(upcomingDays).getMonthOfYear());

            // The subqueries filter days by date only, with no type or hide condition. So a hidden
            // day, or a day of another type that shares the name, still matches.
            String sql =
                 "select * from contacts c " +
                "where  " +
                 "(c.cnt_search1 in (select d.d_name_search from days d where d.d_date_day IN ( "+remBfrDsPrm+" ) " +
                 " and d.d_date_month IN ( "+remBfrMsPrm+" ) " +
                 "  ) " +

                 " or c.cnt_search2 in (select d.d_name_search from days d where d.d_date_day IN ( "+remBfrDsPrm+" ) " +
                 " and d.d_date_month IN ( "+remBfrMsPrm+" ) " +
                 "  ) " +

                 " or c.cnt_search3 in (select d.d_name_search from days d where d.d_date_day IN ( "+remBfrDsPrm+" ) " +
                 " and d.d_date_month IN ( "+remBfrMsPrm+" ) " +
                 "  ) " +
                " ) " +
                imptSql + " "+hdnSql;

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            Cursor dcrs = db.rawQuery(sql, null);

            for (dcrs.moveToFirst(); !dcrs.isAfterLast(); dcrs.moveToNext()) {
                DbModelContact d = new DbModelContact(dcrs);
                if (!rc.isEmpty()) rc += ", ";
                rc += d.mContactName;
            }
            dcrs.close();

        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "807 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Returns the names of the visible 'OTHER' days on the date upcomingDays after aDt, joined
     * with ", ". With imprtOnly it keeps only the days marked important.
     */
    public static String getImportantOtherDays(DateTime aDt, int upcomingDays, boolean imprtOnly, Context aCtx) {
        String rc = "";

        try {

            String remBfrDsPrm = String.valueOf(aDt.plusDays(upcomingDays).getDayOfMonth());
            String remBfrMsPrm = String.valueOf(aDt.plusDays(upcomingDays).getMonthOfYear());

            String imptSql = "";
            if (imprtOnly) {
                imptSql += " AND d.d_important = 1 ";
            }

            // show only days that are not hidden:
            String hdnSql = " AND d.d_hide = 0 ";

            String sql =
                    "SELECT * FROM days d " +
                    " WHERE d.d_date_day IN ( "+remBfrDsPrm+" ) "+
                    " AND d.d_date_month IN ( "+remBfrMsPrm+" ) "+
                    " AND d.d_type = 'OTHER'  "+
                    imptSql + " "+hdnSql;

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            Cursor dcrs = db.rawQuery(sql, null);

            for (dcrs.moveToFirst(); !dcrs.isAfterLast(); dcrs.moveToNext()) {
                DbModelDay d = new DbModelDay(dcrs);
                if (!rc.isEmpty()) rc += ", ";
                rc += d.mDayName;
            }
            dcrs.close();

        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "847 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Counts the contacts linked to one day row by any of their three search names and returns the
     * count as a string. impt keeps only close relations, and hdn switches from visible contacts
     * to hidden ones.
     */
    public static String getNamedayContactsCount(int aNamedayRecId, boolean impt, boolean hdn, Context aCtx) {
        String rc = "0";

        try {

            String imptSql = "";
            if (impt) {
                imptSql += " AND cnt_close_relation = 1 ";
            }

            // show only contacts that are not hidden, or only hidden ones:
            String hdnSql = " AND cnt_hide = 0 ";
            if (hdn) {
                hdnSql = " AND cnt_hide = 1 ";
            }

            // This is a join of days and contacts restricted to one day _id. The count is the
            // number of contacts, each counted once, because their search columns are ORed in a
            // single row test.
            String sql =
                "select * from days d, contacts c " +
                "where  " +
                "(d.d_name_search = c.cnt_search1 "+
                " or d.d_name_search = c.cnt_search2 "+
                " or d.d_name_search = c.cnt_search3"+
                ") "+
                " AND d._id = " + String.valueOf(aNamedayRecId) +" "+
                imptSql+" " +
                hdnSql;

            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            Cursor dcrs = db.rawQuery(sql, null);
            // An empty result leaves rc at "0". Otherwise getCount gives the number of joined
            // rows.
            if (dcrs.moveToFirst()) rc = String.valueOf(dcrs.getCount());
            dcrs.close();

        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "882 ERROR: " + e.getMessage());
        }
        return rc;
    }

    public static String getNamedayContactsCongratsCount(int aNamedayRecId, Context aCtx) {
        String rc = "0";
        return rc;
    }

    /**
     * Collects the visible contacts whose first, second or third search name matches a day on
     * aDt's month and day. It sets mContactFoundByName to the matching column's value. Results
     * come in order: search1 matches, then search2, then search3. A contact matching through two
     * columns appears twice, once for each.
     */
    public static List<DbModelContact> getNamedayContactsList(DateTime aDt, Context aCtx) {
        List<DbModelContact> rc = new ArrayList<>();

        int dtD = aDt.getDayOfMonth();
        int dtM = aDt.getMonthOfYear();
        int idx = 0;

        try {
                // Day and month are joined in as plain integers, for example d_date_day=7 and
                // d_date_month=3. The subquery ignores day type and hide flags.
                String sql = "select * from contacts where  cnt_search1 in (select d_name_search from days where d_date_day=" + dtD + " and d_date_month=" + dtM + ") ";
                // show only contacts that are not hidden:
                sql += " AND cnt_hide = 0 ";

                SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
                Cursor dcrs = db.rawQuery(sql, null);
                for (dcrs.moveToFirst(); !dcrs.isAfterLast(); dcrs.moveToNext()) {
                    DbModelContact obj = new DbModelContact(dcrs);
                    obj.mContactFoundByName = AppCursor.getString(dcrs, DbModelContact.Columns.CONTACT_SEARCH1);
                    rc.add(idx++, obj);
                }
                dcrs.close();

            } catch (Exception e) {
                AppLog.d(TAG, e.getMessage());
                AppLog.l2f(TAG, "928 ERROR: " + e.getMessage());
            }

            // Each query has its own try, so a failure in one still keeps the contacts found by
            // the others.
            try {
                String sql = "select * from contacts where  cnt_search2 in (select d_name_search from days where d_date_day=" + dtD + " and d_date_month=" + dtM + ") ";

                // show only contacts that are not hidden:
                sql += " AND cnt_hide = 0 ";

                SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
                Cursor dcrs = db.rawQuery(sql, null);
                for (dcrs.moveToFirst(); !dcrs.isAfterLast(); dcrs.moveToNext()) {
                    DbModelContact obj = new DbModelContact(dcrs);
                    obj.mContactFoundByName = AppCursor.getString(dcrs, DbModelContact.Columns.CONTACT_SEARCH2);
                    rc.add(idx++, obj);
                }
                dcrs.close();

            } catch (Exception e) {
                AppLog.d(TAG, e.getMessage());
                AppLog.l2f(TAG, "948 ERROR: " + e.getMessage());
            }

            try {
                String sql = "select * from contacts where  cnt_search3 in (select d_name_search from days where d_date_day=" + dtD + " and d_date_month=" + dtM + ") ";

                // show only contacts that are not hidden:
                sql += " AND cnt_hide = 0 ";

                SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
                Cursor dcrs = db.rawQuery(sql, null);
                // Here idx advances in the loop header instead of in the add call. Each row still
                // lands at the current end of the list, as in the two loops above.
                for (dcrs.moveToFirst(); !dcrs.isAfterLast(); idx++,dcrs.moveToNext()) {
                    DbModelContact obj = new DbModelContact(dcrs);
                    obj.mContactFoundByName = AppCursor.getString(dcrs, DbModelContact.Columns.CONTACT_SEARCH3);
                    rc.add(idx, obj);
                }
                dcrs.close();

            } catch (Exception e) {
                AppLog.d(TAG, e.getMessage());
                AppLog.l2f(TAG, "968 ERROR: " + e.getMessage());
            }

        return rc;
    }

    public static String hasDaysToCelebrate(DateTime aDt, boolean rem1d, boolean rem2d, boolean rem5d, MyConsts.ReminderBirthdays remBd, MyConsts.ReminderNamedays remNd, Context aCtx) {
        String rc = "";

        try {
            String bDays = "";
            if (remBd != MyConsts.ReminderBirthdays.ReminderBirthdaysOff) {

            }
            String nDays = "";
            if (remNd != MyConsts.ReminderNamedays.ReminderNamedaysOff) {

            }

            rc = bDays + ", " + nDays;
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "hasDaysToCelebrate ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Returns the number of contacts with cnt_hide = 0 as a string, or "0" on error.
     */
    public static String getContactsCount(Context aCtx) {
        String rc = "0";
        Cursor dcrs;

        try {
            String whereStr = "cnt_hide = 0 ";
            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            dcrs = db.query(TABLE_CONTACTS, null, whereStr, null, null, null, null);
            // Only a non-null cursor is counted and closed. Otherwise rc keeps "0".
            if (dcrs != null) {
                rc = String.valueOf(dcrs.getCount());
                dcrs.close();
            }
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "1022 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Returns the number of hidden contacts (cnt_hide = 1) as a string.
     */
    public static String getHidenContactsCount(Context aCtx) {
        String rc = "0";
        Cursor dcrs;

        try {
            String whereStr = "cnt_hide = 1 ";
            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            dcrs = db.query(TABLE_CONTACTS, null, whereStr, null, null, null, null);
            if (dcrs != null) {
                rc = String.valueOf(dcrs.getCount());
                dcrs.close();
            }
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "1041 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Counts the contacts that are both visible and close relations, and returns "0" if the query
     * fails.
     */
    public static String getCloseContactsCount(Context aCtx) {
        String rc = "0";
        Cursor dcrs;

        try {
            String whereStr = "cnt_hide = 0 AND cnt_close_relation = 1 ";
            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            dcrs = db.query(TABLE_CONTACTS, null, whereStr, null, null, null, null);
            if (dcrs != null) {
                rc = String.valueOf(dcrs.getCount());
                dcrs.close();
            }
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "1061 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Counts visible day rows of every type.
     */
    public static String getDaysCount(Context aCtx) {
        String rc = "0";
        Cursor dcrs;

        try {
            String whereStr = "d_hide = 0 ";
            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            dcrs = db.query(TABLE_DAYS, null, whereStr, null, null, null, null);
            if (dcrs != null) {
                rc = String.valueOf(dcrs.getCount());
                dcrs.close();
            }
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "1080 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Counts day rows hidden through hideDay or stored with d_hide = 1.
     */
    public static String getHidenDaysCount(Context aCtx) {
        String rc = "0";
        Cursor dcrs;

        try {
            String whereStr = "d_hide = 1 ";
            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            dcrs = db.query(TABLE_DAYS, null, whereStr, null, null, null, null);
            if (dcrs != null) {
                rc = String.valueOf(dcrs.getCount());
                dcrs.close();
            }
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "1099 ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Counts visible rows whose type is the literal 'NAMEDAY'.
     */
    public static String getNameDaysCount(Context aCtx) {
        String rc = "0";
        Cursor dcrs;

        try {
            String whereStr = "d_type = 'NAMEDAY' AND d_hide = 0 ";
            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            dcrs = db.query(TABLE_DAYS, null, whereStr, null, null, null, null);
            if (dcrs != null) {
                rc = String.valueOf(dcrs.getCount());
                dcrs.close();
            }
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "getNam1119edayContacts ERROR: " + e.getMessage());
        }
        return rc;
    }

    /**
     * Counts 'OTHER' days. impt adds the important-only filter, and hdn picks hidden rows instead
     * of visible ones. For example, impt=true and hdn=false gives "d_type = 'OTHER' AND
     * d_important = 1 AND d_hide = 0".
     */
    public static String getOtherDaysCount(Context aCtx, boolean impt, boolean hdn) {
        String rc = "0";
        Cursor dcrs;

        try {
            String whereStr = "d_type = 'OTHER'";
            if (impt) {
                whereStr += " AND d_important = 1 ";
            }
            if (hdn) {
                whereStr += " AND d_hide = 1 ";
            }
            else {
                whereStr += " AND d_hide = 0 ";
            }
            SQLiteDatabase db = MyDataBase.getInstance(aCtx).getReadableDatabase();
            dcrs = db.query(TABLE_DAYS, null, whereStr, null, null, null, null);
            if (dcrs != null) {
                rc = String.valueOf(dcrs.getCount());
                dcrs.close();
            }
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
            AppLog.l2f(TAG, "1147 ERROR: " + e.getMessage());
        }
        return rc;
    }


    /**
     * Logs the row count of days and then each row through AppLog's cursor overload. No exception
     * is caught here.
     */
    public void debug() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_DAYS, null, null, null, null, null, null);
        AppLog.d("TABLE_DAYS count:" + cursor.getCount());
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            AppLog.d(cursor);
        }
        cursor.close();
    }

    /**
     * Builds the schema and seeds it. Table and index scripts run first for days, contacts and
     * texts, and then the default day and text files load.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.d(TAG, "onCreate");

        // Each table gets its own try, so a failure creating one table is logged and the other
        // tables are still created.
        try {
            DbModelDay.executeCreateSQLScript(db, getContext());
            DbModelDay.executeCreateIndexScript(db, getContext());
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
        }

        try {
            DbModelContact.executeCreateSQLScript(db, getContext());
            DbModelContact.executeCreateIndexScript(db, getContext());
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
        }

        try {
            DbModelText.executeCreateSQLScript(db, getContext());
            DbModelText.executeCreateIndexScript(db, getContext());
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
        }

        // Load default data to db:

        try {
            // The seed files load after the tables exist, each in its own try, so one bad file
            // does not stop the rest. texts2.sql and texts3.sql are the files that upgrades to
            // versions 6 and 7 load, so fresh installs end up with the same texts.
            execSQLFile("days.sql", db);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
        }

        try {
            execSQLFile("texts.sql", db);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
        }

        try {
            execSQLFile("texts2.sql", db);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
        }

        try {
            execSQLFile("texts3.sql", db);
        } catch (Exception e) {
            AppLog.d(TAG, e.getMessage());
        }
    }

    /**
     * Loads the text files tied to each version passed through. For example, going from 5 to 7
     * runs case 6 (texts2.sql) and then case 7 (texts3.sql), and going from 6 to 7 runs only case
     * 7. Versions with no case, such as 4, change nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        AppLog.l2f(TAG, ".onUpgrade oldVer["+String.valueOf(oldVersion)+"] newVer["+String.valueOf(newVersion)+"]");

        if (oldVersion < newVersion) {
            // The switch runs once for each version after oldVersion up to newVersion, and each
            // case loads the text file of its version. A new version needs a new case here, and
            // the same file must also be loaded in onCreate so that fresh installs get it.
            for (int ver = oldVersion + 1; ver <= newVersion; ver++) switch (ver) {
                case 6: {
                    AppLog.l2f(TAG, "Upgrade to DB ver " + String.valueOf(ver) + ". Loading extra texts. No other changes in db!");

                    try {
                        execSQLFile("texts2.sql", db);
                    } catch (Exception e) {
                        AppLog.d(TAG, e.getMessage());
                    }
                }
                break;
                case 7: {
                    AppLog.l2f(TAG, "Upgrade to DB ver " + String.valueOf(ver) + ". Loading extra texts. No other changes in db!");

                    try {
                        execSQLFile("texts3.sql", db);
                    } catch (Exception e) {
                        AppLog.d(TAG, e.getMessage());
                    }
                }
                break;
            }
        }

    }

    /**
     * Runs any SQL text given and returns two cursors. Slot 0 holds the result cursor, moved to
     * its first row, only when the query returned rows, and is null otherwise. Slot 1 is a
     * one-column cursor holding "Success" or the error message.
     */
    public ArrayList<Cursor> getData(String Query){
        //get writable database
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        // The status cursor's single column uses this name as written, so readers must look it up
        // by that exact name.
        String[] columns = new String[] { "mesage" };
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        MatrixCursor Cursor2= new MatrixCursor(columns);
        alc.add(null);
        alc.add(null);


        try{
            String maxQuery = Query ;
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(maxQuery, null);


            //add value to cursor2
            Cursor2.addRow(new Object[] { "Success" });

            alc.set(1,Cursor2);
            // A cursor that has rows is handed to the caller open, so the caller must close it.
            if (null != c && c.getCount() > 0) {


                alc.set(0,c);
                c.moveToFirst();

                AppLog.d(TAG,"getData1---");
                return alc ;
            }
            // An empty result cursor is closed here, since the caller only ever receives null in
            // slot 0 for it.
            if (c != null) c.close();
            AppLog.d(TAG,"getData2---");
            return alc;
        } catch(SQLException sqlEx){
            // SQL errors from rawQuery land here. The message goes into the status cursor so the
            // caller can show it.
            AppLog.d("printing exception: " + sqlEx.getMessage());
            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[] { ""+sqlEx.getMessage() });
            alc.set(1,Cursor2);
            AppLog.d(TAG,"getData3--- er[" + sqlEx.getMessage() + "]");
            return alc;
        } catch(Exception ex){

            Cursor2.addRow(new Object[] { ""+ex.getMessage() });
            alc.set(1,Cursor2);
            AppLog.d(TAG,"getData4--- er[" + ex.getMessage() + "]");
            return alc;
        }


    }


    /**
     * Sets a Synced column to "1" on every row of days inside one transaction. Without
     * setTransactionSuccessful, endTransaction rolls the update back.
     */
    public void sync() {
        AppLog.d("+++++++++++++++++ DB::sync");

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("Synced", "1");

            db.update(TABLE_DAYS, values, null, null);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.e(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes all rows of days inside a transaction. If the delete throws, the success flag is
     * never set and endTransaction rolls it back.
     */
    public void truncate() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try {
            db.delete(TABLE_DAYS, null, null);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.e(e);
        } finally {
            db.endTransaction();
        }
    }
}
