/*
 * Builds a raw SQL SELECT over the contacts table from four optional strings and runs it on the
 * loader's background thread. The search text is bound as LIKE arguments. The limit, sort and
 * extra-column strings are placed into the SQL text as they are given.
 */
package com.seltalin.saluto.data.loaders;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.CursorLoader;

import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.utils.AppLog;
import com.seltalin.saluto.utils.AppString;

/**
 * CursorLoaderContacts
 *
 */
public class CursorLoaderContacts extends CursorLoader {
    protected static final String TAG = CursorLoaderContacts.class.getSimpleName();

    private String mSearchStr;
    private String mLimitStr;
    private String mSortStr;
    private String mSelectExtraStr;

    public CursorLoaderContacts(Context context, String searchStr, String limitStr, String sortStr, String selExtraStr) {
        super(context);
        mSearchStr = searchStr;
        mLimitStr = limitStr;
        mSortStr = sortStr;
        mSelectExtraStr = selExtraStr;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cur = null;
        // Starting the WHERE clause with the always-true 1=1 lets every optional filter be
        // appended the same way, with " AND ".
        String _where = " 1=1 ";
        // By default the rows are ordered by the first result column.
        String _order = " 1 ";
        String _selectExtra = "";
        String[] _args = null;

        if (mSearchStr!=null && !mSearchStr.isEmpty()) {
            // The normalized text is written back to the field, so a later reload normalizes the
            // already normalized value.
            mSearchStr = AppString.normalize(mSearchStr);
            // search text is bound as arguments, not concatenated into the SQL
            _where += " AND (cnt_search1 LIKE ? OR cnt_search2 LIKE ? OR cnt_search3 LIKE ?)";
            // For a search of "ana", the pattern is "%ana%", and it is bound to all three
            // placeholders.
            String _pattern = "%" + mSearchStr + "%";
            _args = new String[]{_pattern, _pattern, _pattern};
        }
        if (mLimitStr!=null && !mLimitStr.isEmpty()) {
            // The limit string is appended verbatim as one more SQL condition, so it must be a
            // valid boolean expression.
            _where += " AND " + mLimitStr;
        }
        if (mSortStr!=null && !mSortStr.isEmpty()) {
            _order = mSortStr;
        }
        if (mSelectExtraStr!=null && !mSelectExtraStr.isEmpty()) {
            // The extra select text follows "*" after a comma, so it adds columns to every row and
            // removes none.
            _selectExtra = ", " + mSelectExtraStr;
        }
        // With all four inputs empty, the query is SELECT * FROM contacts WHERE 1=1 ORDER BY 1
        // (with extra spaces).
        String _query = " SELECT * " + _selectExtra + " FROM contacts WHERE " + _where + " ORDER BY " + _order;
        AppLog.d(TAG, "3x3 cntcs sql[" + _query + "]");
        SQLiteDatabase mDb = MyDataBase.getInstance(getContext()).getWritableDatabase();

        // _args stays null when there is no search, which matches the absence of ? placeholders in
        // that case.
        cur = mDb.rawQuery(_query, _args);
        return cur;
    }
}
