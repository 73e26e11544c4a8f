/*
 * Builds and runs a raw SQL SELECT over the days table on the loader's background thread, using
 * the same four optional inputs as the contacts loader. Each row also gets d_cnt_count, the number
 * of contacts that match that day's name. Any failure is logged and yields a null cursor.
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
 * CursorLoaderDays
 *
 */
public class CursorLoaderDays extends CursorLoader {
    protected static final String TAG = CursorLoaderDays.class.getSimpleName();

    private String mSearchStr;
    private String mLimitStr;
    private String mSortStr;
    private String mSelectExtraStr;

    public CursorLoaderDays(Context context, String searchStr, String limitStr, String sortStr, String selExtraStr) {
        super(context);
        mSearchStr = searchStr;
        mLimitStr = limitStr;
        mSortStr = sortStr;
        mSelectExtraStr = selExtraStr;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cur = null;
        try {
            String _where = " 1=1 ";
            // The default sort is by d_name, ascending, with the UNICODE collation.
            String _order = " d_name COLLATE UNICODE ASC ";
            String _selectExtra = "";
            String[] _args = null;

            if (mSearchStr != null && !mSearchStr.isEmpty()) {
                // The normalized search overwrites the field, so repeated loads reuse it.
                mSearchStr = AppString.normalize(mSearchStr);
                // search text is bound as an argument, not concatenated into the SQL
                _where += " AND (d_name_search LIKE ?)";
                // There is a single placeholder here, so the args array has one element, for
                // example "%ana%" for a search of "ana".
                _args = new String[]{"%" + mSearchStr + "%"};
            }
            if (mLimitStr != null && !mLimitStr.isEmpty()) {
                _where += " AND " + mLimitStr;
            }
            if (mSortStr != null && !mSortStr.isEmpty()) {
                _order = mSortStr;
            }
            if (mSelectExtraStr != null && !mSelectExtraStr.isEmpty()) {
                _selectExtra = ", " + mSelectExtraStr;
            }
            // The correlated subquery runs for each day row. It counts contacts where any of the
            // three search columns equals d_name_search exactly, not by LIKE, so a day with two
            // such contacts gets d_cnt_count 2.
            String _query = " SELECT * " +
                    " , (select count(*) from contacts where cnt_search1 = d_name_search or cnt_search2 = d_name_search or cnt_search3 = d_name_search " +
                    "   ) as d_cnt_count " +
                    _selectExtra + " FROM days WHERE " + _where + " ORDER BY " + _order;
            AppLog.d(TAG, "3x34 days sql[" + _query + "]");
            // A writable handle is requested even though the query only reads.
            SQLiteDatabase mDb = MyDataBase.getInstance(getContext()).getWritableDatabase();

            cur = mDb.rawQuery(_query, _args);
        } catch (Exception ex) {
            AppLog.d(TAG, ex.getMessage());
        }
        return cur;
    }
}
