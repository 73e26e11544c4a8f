/*
 * Maps one contact between a SQLite row, a Cursor, a JSONObject and ContentValues, and holds the
 * SQL that creates, indexes, empties and drops the contacts table. JSON keys reuse the column
 * names from the nested Columns class, so the same cnt_-prefixed strings name each value in both
 * the database and JSON. Objects are built from a Cursor row or a JSONObject; fillContentValues
 * writes them back for an insert or update, and toJSON exports them. The three search columns are
 * never read from JSON: fixSearchNames derives them from the first name and name whenever an
 * object is built from JSON or written to ContentValues.
 */
package com.seltalin.saluto.data.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltalin.saluto.data.base.AppDbModel;
import com.seltalin.saluto.utils.AppCursor;
import com.seltalin.saluto.utils.AppJson;
import com.seltalin.saluto.utils.AppString;

import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class DbModelContact extends AppDbModel {

	/**
	 * Prefix for every column name except _id, so CONTACT_NAME is "cnt_name" and its index is
	 * named "idx_cnt_name".
	 */
	private static final String FLD_PRFX = "cnt_";

	/**
	 * JSON keys are aliases of the column names, so renaming a column also renames its JSON key,
	 * and JSON written under the previous key would no longer be read.
	 */
	private static final String jContactNameInitial = Columns.CONTACT_NAME_INITIAL;
	private static final String jContactName = Columns.CONTACT_NAME;
	private static final String jContactFirstName = Columns.CONTACT_FIRST_NAME;
	private static final String jContactSearch1 = Columns.CONTACT_SEARCH1;
	private static final String jContactSearch2 = Columns.CONTACT_SEARCH2;
	private static final String jContactSearch3 = Columns.CONTACT_SEARCH3;
	private static final String jContactBirthDate = Columns.CONTACT_BIRTHDATE;
	private static final String jContactBirthDateMonth = Columns.CONTACT_BIRTHDATE_MONTH;
	private static final String jContactBirthDateDay = Columns.CONTACT_BIRTHDATE_DAY;
	private static final String jContactBirthDateYear = Columns.CONTACT_BIRTHDATE_YEAR;
	private static final String jContactPhone1 = Columns.CONTACT_PHONE1;
	private static final String jContactPhone2 = Columns.CONTACT_PHONE2;
	private static final String jContactPhone3 = Columns.CONTACT_PHONE3;
	private static final String jContactEmail1 = Columns.CONTACT_EMAIL1;
	private static final String jContactEmail2 = Columns.CONTACT_EMAIL2;
	private static final String jContactEmail3 = Columns.CONTACT_EMAIL3;
	private static final String jContactRelation = Columns.CONTACT_RELATION;
	private static final String jContactCloseRelation = Columns.CONTACT_CLOSE_RELATION;
	private static final String jContactRelevancy = Columns.CONTACT_RELEVANCY;
	private static final String jContactGroup = Columns.CONTACT_GROUP;
	private static final String jContactCountry = Columns.CONTACT_COUNTRY;
	private static final String jContactAccount = Columns.CONTACT_ACCOUNT;
	private static final String jContactHideFlag = Columns.CONTACT_HIDEFLAG;
	private static final String jContactNewFlag = Columns.CONTACT_NEW;

	/**
	 * Empty contact with both flags false; the string fields stay null and the ints 0 until a
	 * caller fills them.
	 */
	public DbModelContact() {
		super();
		mHideFlag = false;
		mNewFlag = false;
	}

	/**
	 * Reads the cursor's current row, so the caller positions the cursor first. The
	 * close-relation, hide and new columns become true only when the stored integer is exactly 1;
	 * 0, 2 or any other value reads as false.
	 */
	public DbModelContact(Cursor cursor) {
		super();
		mHideFlag = false;
		mNewFlag = false;

		// Only this constructor sets the row id; the JSON path leaves mRecId as the base
		// constructor set it.
		mRecId = AppCursor.getInt(cursor, Columns._ID);
		mContactNameInitial = AppCursor.getString(cursor, Columns.CONTACT_NAME_INITIAL);
		mContactName = AppCursor.getString(cursor, Columns.CONTACT_NAME);
		mContactFirstName = AppCursor.getString(cursor, Columns.CONTACT_FIRST_NAME);
		mContactSearch1 = AppCursor.getString(cursor, Columns.CONTACT_SEARCH1);
		mContactSearch2 = AppCursor.getString(cursor, Columns.CONTACT_SEARCH2);
		mContactSearch3 = AppCursor.getString(cursor, Columns.CONTACT_SEARCH3);
		mContactBirthDate = AppCursor.getString(cursor, Columns.CONTACT_BIRTHDATE);
		mContactBirthDateMonth = AppCursor.getInt(cursor, Columns.CONTACT_BIRTHDATE_MONTH, 0);
		mContactBirthDateDay = AppCursor.getInt(cursor, Columns.CONTACT_BIRTHDATE_DAY, 0);
		mContactBirthDateYear = AppCursor.getInt(cursor, Columns.CONTACT_BIRTHDATE_YEAR, 0);
		mContactPhone1 = AppCursor.getString(cursor, Columns.CONTACT_PHONE1);
		mContactPhone2 = AppCursor.getString(cursor, Columns.CONTACT_PHONE2);
		mContactPhone3 = AppCursor.getString(cursor, Columns.CONTACT_PHONE3);
		mContactEmail1 = AppCursor.getString(cursor, Columns.CONTACT_EMAIL1);
		mContactEmail2 = AppCursor.getString(cursor, Columns.CONTACT_EMAIL2);
		mContactEmail3 = AppCursor.getString(cursor, Columns.CONTACT_EMAIL3);
		mContactRelation = AppCursor.getString(cursor, Columns.CONTACT_RELATION);
		mContactCloseRelation = AppCursor.getInt(cursor, Columns.CONTACT_CLOSE_RELATION, 0) == 1;
		mContactRelevancy = AppCursor.getString(cursor, Columns.CONTACT_RELEVANCY);
		mContactGroup = AppCursor.getString(cursor, Columns.CONTACT_GROUP);
		mContactCountry = AppCursor.getString(cursor, Columns.CONTACT_COUNTRY);
		mContactAccount = AppCursor.getString(cursor, Columns.CONTACT_ACCOUNT);
		mHideFlag = AppCursor.getInt(cursor, Columns.CONTACT_HIDEFLAG, 0) == 1;
		mNewFlag = AppCursor.getInt(cursor, Columns.CONTACT_NEW, 0) == 1;
	}

	/**
	 * Builds a contact from JSON in the shape toJSON writes. The search keys in that JSON are
	 * ignored and recomputed from the names, so imported search tokens always match the imported
	 * names.
	 */
	protected DbModelContact(JSONObject aJSON) throws JSONException {
		super();
		mHideFlag = false;
		mNewFlag = false;
		mContactNameInitial = AppJson.getString(aJSON, jContactNameInitial);
		mContactName = AppJson.getString(aJSON, jContactName);
		mContactFirstName = AppJson.getString(aJSON, jContactFirstName);
		// Must follow the name and first-name reads above, since fixSearchNames tokenizes those
		// two fields.
		fixSearchNames();
		mContactBirthDate = AppJson.getString(aJSON, jContactBirthDate);
		mContactBirthDateMonth = AppJson.getInt(aJSON, jContactBirthDateMonth);
		mContactBirthDateDay = AppJson.getInt(aJSON, jContactBirthDateDay);
		mContactBirthDateYear = AppJson.getInt(aJSON, jContactBirthDateYear);
		mContactPhone1 = AppJson.getString(aJSON, jContactPhone1);
		mContactPhone2 = AppJson.getString(aJSON, jContactPhone2);
		mContactPhone3 = AppJson.getString(aJSON, jContactPhone3);
		mContactEmail1 = AppJson.getString(aJSON, jContactEmail1);
		mContactEmail2 = AppJson.getString(aJSON, jContactEmail2);
		mContactEmail3 = AppJson.getString(aJSON, jContactEmail3);
		mContactRelation = AppJson.getString(aJSON, jContactRelation);
		// toJSON writes close relation and both flags as 1 or 0; any other number is read here as
		// false.
		mContactCloseRelation = AppJson.getInt(aJSON, jContactCloseRelation) == 1;
		mContactRelevancy = AppJson.getString(aJSON, jContactRelevancy);
		mContactGroup = AppJson.getString(aJSON, jContactGroup);
		mContactCountry = AppJson.getString(aJSON, jContactCountry);
		mContactAccount = AppJson.getString(aJSON, jContactAccount);
		mHideFlag = AppJson.getInt(aJSON, jContactHideFlag) == 1;
		mNewFlag = AppJson.getInt(aJSON, jContactNewFlag) == 1;
	}

	/**
	 * Creates the table only if it is absent, so calling it on an existing database keeps the
	 * data. Only the two name columns are NOT NULL; close_relation, new and hide default to 0 when
	 * an insert omits them.
	 */
	public static final void executeCreateSQLScript(SQLiteDatabase db, Context aContext) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
		// As INTEGER PRIMARY KEY, _id is the SQLite rowid, so SQLite assigns it when an insert
		// leaves it out.
		sb.append(Columns._ID + " INTEGER PRIMARY KEY ");
		sb.append(", ");
		sb.append(Columns.CONTACT_NAME_INITIAL + " TEXT NOT NULL");
		sb.append(", ");
		sb.append(Columns.CONTACT_NAME + " TEXT NOT NULL");
		sb.append(", ");
		sb.append(Columns.CONTACT_FIRST_NAME + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_SEARCH1 + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_SEARCH2 + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_SEARCH3 + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_BIRTHDATE + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_BIRTHDATE_MONTH + " INTEGER ");
		sb.append(", ");
		sb.append(Columns.CONTACT_BIRTHDATE_DAY + " INTEGER ");
		sb.append(", ");
		sb.append(Columns.CONTACT_BIRTHDATE_YEAR + " INTEGER ");
		sb.append(", ");
		sb.append(Columns.CONTACT_PHONE1 + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_PHONE2 + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_PHONE3 + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_EMAIL1 + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_EMAIL2 + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_EMAIL3 + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_RELATION + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_CLOSE_RELATION + " INTEGER DEFAULT (0) ");
		sb.append(", ");
		sb.append(Columns.CONTACT_RELEVANCY + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_GROUP + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_COUNTRY + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_ACCOUNT + " TEXT ");
		sb.append(", ");
		sb.append(Columns.CONTACT_NEW + " INTEGER DEFAULT (0) ");
		sb.append(", ");
		sb.append(Columns.CONTACT_HIDEFLAG + " INTEGER DEFAULT (0) ");
		sb.append(");");
		String script = sb.toString();
		db.execSQL(script);
	}

	/**
	 * Creates eleven single-column indexes, each named "idx_" plus its column, e.g.
	 * "idx_cnt_search1". The statements lack IF NOT EXISTS, so this must run once, after the
	 * create script, on a table without these indexes; a second run throws at the first index that
	 * already exists.
	 */
	public static final void executeCreateIndexScript(SQLiteDatabase db, Context aContext) {
		String script;
		script = "CREATE INDEX idx_" + Columns.CONTACT_NAME_INITIAL + " ON " + TABLE_NAME + "(" + Columns.CONTACT_NAME_INITIAL + ")";
		db.execSQL(script);
		script = "CREATE INDEX idx_" + Columns.CONTACT_NAME + " ON " + TABLE_NAME + "(" + Columns.CONTACT_NAME + ")";
		db.execSQL(script);
		script = "CREATE INDEX idx_" + Columns.CONTACT_FIRST_NAME + " ON " + TABLE_NAME + "(" + Columns.CONTACT_FIRST_NAME + ")";
		db.execSQL(script);
		script = "CREATE INDEX idx_" + Columns.CONTACT_SEARCH1 + " ON " + TABLE_NAME + "(" + Columns.CONTACT_SEARCH1 + ")";
		db.execSQL(script);
		script = "CREATE INDEX idx_" + Columns.CONTACT_SEARCH2 + " ON " + TABLE_NAME + "(" + Columns.CONTACT_SEARCH2 + ")";
		db.execSQL(script);
		script = "CREATE INDEX idx_" + Columns.CONTACT_SEARCH3 + " ON " + TABLE_NAME + "(" + Columns.CONTACT_SEARCH3 + ")";
		db.execSQL(script);
		script = "CREATE INDEX idx_" + Columns.CONTACT_CLOSE_RELATION + " ON " + TABLE_NAME + "(" + Columns.CONTACT_CLOSE_RELATION + ")";
		db.execSQL(script);
		script = "CREATE INDEX idx_" + Columns.CONTACT_HIDEFLAG + " ON " + TABLE_NAME + "(" + Columns.CONTACT_HIDEFLAG + ")";
		db.execSQL(script);
		// Month, day and year are indexed separately, so queries can filter birthdays by month and
		// day without regard to year.
		script = "CREATE INDEX idx_" + Columns.CONTACT_BIRTHDATE_MONTH + " ON " + TABLE_NAME + "(" + Columns.CONTACT_BIRTHDATE_MONTH
				+ ")";
		db.execSQL(script);
		script = "CREATE INDEX idx_" + Columns.CONTACT_BIRTHDATE_DAY + " ON " + TABLE_NAME + "(" + Columns.CONTACT_BIRTHDATE_DAY
				+ ")";
		db.execSQL(script);
		script = "CREATE INDEX idx_" + Columns.CONTACT_BIRTHDATE_YEAR + " ON " + TABLE_NAME + "(" + Columns.CONTACT_BIRTHDATE_YEAR
				+ ")";
		db.execSQL(script);
	}

	/**
	 * DROP TABLE has no IF EXISTS here, so the table must exist or SQLite raises an error; its
	 * rows and indexes go with it.
	 */
	public static final void executeDropSQLScript(SQLiteDatabase db, Context aContext) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE  " + TABLE_NAME);
		sb.append(";");
		String script = sb.toString();
		db.execSQL(script);
	}

	/**
	 * Removes every row but keeps the table and its indexes.
	 */
	public static final void executeDeleteAllSQLScript(SQLiteDatabase db, Context aContext) {
		StringBuilder sb = new StringBuilder();
		sb.append("DELETE FROM " + TABLE_NAME);
		String script = sb.toString();
		db.execSQL(script);
	}

	/**
	 * Gives the same result as newInstance(Cursor); both only call the cursor constructor.
	 */
	public static DbModelContact fromCursor(Cursor aCursor) {
		DbModelContact tmpItem = new DbModelContact(aCursor);
		return tmpItem;
	}

	public static DbModelContact newInstance(Cursor aCursor) {
		DbModelContact rc = new DbModelContact(aCursor);
		return rc;
	}

	public static DbModelContact newInstance(JSONObject aJSON) throws JSONException {
		DbModelContact rc = new DbModelContact(aJSON);
		return rc;
	}

	/**
	 * Writes every persisted field, search tokens included, under the column-name keys; mRecId and
	 * mContactFoundByName are left out. For a null string field, JSONObject.put removes the key
	 * instead of storing a value.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject rc = new JSONObject();
		rc.put(jContactNameInitial, mContactNameInitial);
		rc.put(jContactName, mContactName);
		rc.put(jContactFirstName, mContactFirstName);
		rc.put(jContactSearch1, mContactSearch1);
		rc.put(jContactSearch2, mContactSearch2);
		rc.put(jContactSearch3, mContactSearch3);
		rc.put(jContactBirthDate, mContactBirthDate);
		rc.put(jContactBirthDateMonth, mContactBirthDateMonth);
		rc.put(jContactBirthDateDay, mContactBirthDateDay);
		rc.put(jContactBirthDateYear, mContactBirthDateYear);
		rc.put(jContactPhone1, mContactPhone1);
		rc.put(jContactPhone2, mContactPhone2);
		rc.put(jContactPhone3, mContactPhone3);
		rc.put(jContactEmail1, mContactEmail1);
		rc.put(jContactEmail2, mContactEmail2);
		rc.put(jContactEmail3, mContactEmail3);
		rc.put(jContactRelation, mContactRelation);
		// Booleans become 1 or 0, matching the == 1 test in the JSON constructor.
		rc.put(jContactCloseRelation, mContactCloseRelation ? 1 : 0);
		rc.put(jContactRelevancy, mContactRelevancy);
		rc.put(jContactGroup, mContactGroup);
		rc.put(jContactCountry, mContactCountry);
		rc.put(jContactAccount, mContactAccount);
		rc.put(jContactHideFlag, mHideFlag ? 1 : 0);
		rc.put(jContactNewFlag, mNewFlag ? 1 : 0);
		return rc;
	}

	/**
	 * Copies the contact into ContentValues for an insert or update, and changes this object along
	 * the way: an empty name initial is replaced by the full name and the search tokens are
	 * recomputed. The row id is not put, so the caller chooses which row is affected.
	 */
	@Override
	public void fillContentValues(ContentValues aValues) {
		// Keeps the NOT NULL name_init column filled: a contact named "Ana Lopez" with a null or
		// empty initial stores "Ana Lopez" as its initial.
		if ((mContactNameInitial == null) || mContactNameInitial.isEmpty())
			mContactNameInitial = mContactName;
		aValues.put(Columns.CONTACT_NAME_INITIAL, mContactNameInitial);
		aValues.put(Columns.CONTACT_NAME, mContactName);
		aValues.put(Columns.CONTACT_FIRST_NAME, mContactFirstName);
		// Recomputed here so the stored search columns match the name and first name being
		// written, even if those fields changed after loading.
		this.fixSearchNames();
		aValues.put(Columns.CONTACT_SEARCH1, mContactSearch1);
		aValues.put(Columns.CONTACT_SEARCH2, mContactSearch2);
		aValues.put(Columns.CONTACT_SEARCH3, mContactSearch3);
		aValues.put(Columns.CONTACT_BIRTHDATE, mContactBirthDate);
		aValues.put(Columns.CONTACT_BIRTHDATE_MONTH, mContactBirthDateMonth);
		aValues.put(Columns.CONTACT_BIRTHDATE_DAY, mContactBirthDateDay);
		aValues.put(Columns.CONTACT_BIRTHDATE_YEAR, mContactBirthDateYear);
		aValues.put(Columns.CONTACT_PHONE1, mContactPhone1);
		aValues.put(Columns.CONTACT_PHONE2, mContactPhone2);
		aValues.put(Columns.CONTACT_PHONE3, mContactPhone3);
		aValues.put(Columns.CONTACT_EMAIL1, mContactEmail1);
		aValues.put(Columns.CONTACT_EMAIL2, mContactEmail2);
		aValues.put(Columns.CONTACT_EMAIL3, mContactEmail3);
		aValues.put(Columns.CONTACT_RELATION, mContactRelation);
		// Put as a Boolean, while the hide and new flags below are put as 1 or 0; the cursor
		// constructor reads this column back as an int compared with 1.
		aValues.put(Columns.CONTACT_CLOSE_RELATION, mContactCloseRelation);
		aValues.put(Columns.CONTACT_RELEVANCY, mContactRelevancy);
		aValues.put(Columns.CONTACT_GROUP, mContactGroup);
		aValues.put(Columns.CONTACT_COUNTRY, mContactCountry);
		aValues.put(Columns.CONTACT_ACCOUNT, mContactAccount);
		aValues.put(Columns.CONTACT_HIDEFLAG, mHideFlag ? 1 : 0);
		aValues.put(Columns.CONTACT_NEW, mNewFlag ? 1 : 0);
	}

	// Splits the full name into up to three normalized search tokens.
	private void fixSearchNames() {
		// Example: first name "Ana" and name "Maria Lopez Ruiz" give "Ana Maria Lopez Ruiz"; Ana,
		// Maria and Lopez fill search1 to search3 and Ruiz is dropped. With no first name, the
		// name alone is tokenized, so the name is expected to be non-null, as its NOT NULL column
		// requires.
		String rc = mContactName;
		if ((mContactFirstName != null) && !mContactFirstName.isEmpty()) {
			rc = mContactFirstName + " " + rc;
		}
		// The default tokenizer splits on whitespace and skips runs of it, so doubled spaces never
		// yield empty tokens.
		StringTokenizer stk = new StringTokenizer(rc);
		// A search field with no matching token is cleared, so renaming to fewer words leaves no
		// older search2/search3 values in place.
		mContactSearch1 = mContactSearch2 = mContactSearch3 = null;
		if (stk.hasMoreTokens())
			mContactSearch1 = normalize(stk.nextToken());
		if (stk.hasMoreTokens())
			mContactSearch2 = normalize(stk.nextToken());
		if (stk.hasMoreTokens())
			mContactSearch3 = normalize(stk.nextToken());
	}

	/**
	 * Wraps AppString.normalize; when it returns an empty string for a token, the placeholder
	 * "~CNTNONE~" is stored, so a search column is either null (no token) or non-empty.
	 */
	private String normalize(String aStr) {
		String rc = AppString.normalize(aStr);
		if (rc.isEmpty())
			rc = "~CNTNONE~";
		return rc;
	}

	/**
	 * Public fields that callers read and write directly; each maps to the column and JSON key of
	 * matching name, except mContactFoundByName.
	 */
	public String mContactNameInitial;
	public String mContactName;
	public String mContactFirstName;
	public String mContactSearch1;
	public String mContactSearch2;
	public String mContactSearch3;
	/**
	 * The birth date is kept both as text and as separate month, day and year ints; this class
	 * only copies them and never derives one from the other.
	 */
	public String mContactBirthDate;
	public int mContactBirthDateMonth;
	public int mContactBirthDateDay;
	public int mContactBirthDateYear;
	public String mContactPhone1;
	public String mContactPhone2;
	public String mContactPhone3;
	public String mContactEmail1;
	public String mContactEmail2;
	public String mContactEmail3;
	public String mContactRelation;
	public boolean mContactCloseRelation;
	public String mContactRelevancy;
	public String mContactGroup;
	public String mContactCountry;
	public String mContactAccount;
	public boolean mHideFlag;
	public boolean mNewFlag;
	/**
	 * Held only in memory: never read from or written to the cursor, JSON or ContentValues.
	 */
	public String mContactFoundByName;

	@Override
	public String toString() {
		// Debug text covering only the name, first phone, relevancy, group and country.
		return "DbModelDay [mContactName=" + mContactName + ", mContactPhone=" + mContactPhone1 + ", mContactRelevancy=" + mContactRelevancy + ", mContactGroup=" + mContactGroup + ", mContactCountry=" + mContactCountry
				+ "]";
	}

	/**
	 * Constant holder with a private constructor so it is never instantiated; the values are
	 * compile-time constants because FLD_PRFX is one.
	 */
	public static class Columns {
		private Columns() {
		}

		/**
		 * Named "_id" following the Android convention that cursor adapters look up the id column
		 * by that name.
		 */
		public static final String _ID = "_id";
		public static final String CONTACT_NAME_INITIAL = FLD_PRFX + "name_init";
		public static final String CONTACT_NAME = FLD_PRFX + "name";
		public static final String CONTACT_FIRST_NAME = FLD_PRFX + "first_name";
		public static final String CONTACT_SEARCH1 = FLD_PRFX + "search1";
		public static final String CONTACT_SEARCH2 = FLD_PRFX + "search2";
		public static final String CONTACT_SEARCH3 = FLD_PRFX + "search3";
		public static final String CONTACT_BIRTHDATE = FLD_PRFX + "birthdate";
		public static final String CONTACT_BIRTHDATE_MONTH = FLD_PRFX + "birthdate_month";
		public static final String CONTACT_BIRTHDATE_DAY = FLD_PRFX + "birthdate_day";
		public static final String CONTACT_BIRTHDATE_YEAR = FLD_PRFX + "birthdate_year";
		public static final String CONTACT_PHONE1 = FLD_PRFX + "phone1";
		public static final String CONTACT_PHONE2 = FLD_PRFX + "phone2";
		public static final String CONTACT_PHONE3 = FLD_PRFX + "phone3";
		public static final String CONTACT_EMAIL1 = FLD_PRFX + "email1";
		public static final String CONTACT_EMAIL2 = FLD_PRFX + "email2";
		public static final String CONTACT_EMAIL3 = FLD_PRFX + "email3";
		public static final String CONTACT_RELATION = FLD_PRFX + "relation";
		public static final String CONTACT_CLOSE_RELATION = FLD_PRFX + "close_relation";
		public static final String CONTACT_RELEVANCY = FLD_PRFX + "relevancy";
		public static final String CONTACT_GROUP = FLD_PRFX + "group";
		public static final String CONTACT_COUNTRY = FLD_PRFX + "country";
		public static final String CONTACT_ACCOUNT = FLD_PRFX + "account";
		public static final String CONTACT_NEW = FLD_PRFX + "new";
		public static final String CONTACT_HIDEFLAG = FLD_PRFX + "hide";
	}

	/**
	 * The table name used by every create, index, delete and drop script above.
	 */
	public static final String TABLE_NAME = "contacts";

}
