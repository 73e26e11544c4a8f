/*
 * Abstract base fragment that builds cursor loaders for the days and contacts lists, fills a
 * RecyclerViewCursorAdapter from them, and adds a shared progress dialog and string settings
 * stored in private preferences. A subclass sets mLoaderId, the filter strings and mAdapter, then
 * calls initLoader or restartLoader. onCreateLoader reads the filter fields only when a loader is
 * created, so setters must run before restartLoader for a new query to apply. Each finished load
 * goes to the adapter, then to the setCursor hook, then to loaderFinished.
 */
package com.seltalin.saluto.view.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;

import com.seltalin.saluto.data.loaders.CursorLoaderContacts;
import com.seltalin.saluto.data.loaders.CursorLoaderDays;
import com.seltalin.saluto.utils.AppLog;
import com.seltalin.saluto.view.adapters.RecyclerViewCursorAdapter;

public abstract class AppBaseFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = AppBaseFragment.class.getSimpleName();

    public static final int CURSOR_LOADER_DAYS = 1;
    public static final int CURSOR_LOADER_DAY_DETAILS = 2;
    public static final int CURSOR_LOADER_CONTACTS = 3;
    public static final int CURSOR_LOADER_CONTACT_DETAILS = 4;

    protected int mLoaderId;
    protected String mSearchStr;
    protected String mLimitStr;
    protected String mSortStr;
    protected String mSelectExtraStr;
    /**
     * One dialog reference is shared by every instance, so showProgress replaces it and
     * hideProgress dismisses only the most recently shown dialog.
     */
    static ProgressDialog mProgress;

    protected RecyclerViewCursorAdapter mAdapter;

    public void setSearchStr(String aSearchStr) {
        mSearchStr = aSearchStr;
    }

    public void setLimitStr(String aLimitStr) {
        mLimitStr = aLimitStr;
    }

    public void setSortStr(String aSortStr) {
        mSortStr = aSortStr;
    }

    public void setSelectExtraStr(String aSelectExtraStr) {
        mSelectExtraStr = aSelectExtraStr;
    }

    /**
     * Touches outside the dialog do not close it, so it stays up until hideProgress is called.
     */
    public static void showProgress(Context aCtx){
        mProgress = new ProgressDialog(aCtx);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("Minutėlę...");
        mProgress.show();
    }
    public static void hideProgress(){
        if(mProgress != null)
            mProgress.dismiss();
    }

    /**
     * Returns "" both for a missing key and on any exception, for example when getContext throws
     * because the fragment has no activity; callers cannot tell these cases apart.
     */
    public synchronized String getSetting(String key_name) {
        String rc = "";
        try {
            rc = getContext().getSharedPreferences("com.seltalin.saluto.prefs", Context.MODE_PRIVATE).getString(key_name, null);
            if (rc == null) {
                rc = "";
            }
        } catch (Exception e) {
        }
        return rc;
    }
    /**
     * commit writes synchronously, so the value is on disk when this returns; unlike getSetting,
     * failures are not caught here.
     */
    public synchronized void setSetting(String key_name, String value) {
        SharedPreferences pref = getContext().getSharedPreferences("com.seltalin.saluto.prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key_name, value);
        editor.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this the fragment would not take part in the activity's options menu callbacks.
        setHasOptionsMenu(true);
    }
    @Override
    public void onStart(){
        super.onStart();
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    public void onStop(){
        super.onStop();
    }
   @Override
    public void onPrepareOptionsMenu (Menu menu){
        super.onPrepareOptionsMenu(menu);
    }
    /**
     * Needs an attached activity; getActivity() is null before attach and after detach, which
     * makes this throw.
     */
    public Context getContext(){
        return getActivity().getBaseContext();
    }
    public abstract boolean onBackPressed();


    /**
     * initLoader reuses an existing loader with the same id and its old query, while restartLoader
     * discards it and rebuilds with the current filter fields.
     */
    protected void initLoader() {
        getLoaderManager().initLoader(mLoaderId, null, this);
    }

    protected void restartLoader() {
        getLoaderManager().restartLoader(mLoaderId, null, this);
    }
    public void notifyDataSetChanged(){
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        AppLog.d(TAG, "onCreateLoader(), id["+String.valueOf(id)+"] mLoaderId["+String.valueOf(mLoaderId)+"]");
        CursorLoader rc = null;
        // Only CURSOR_LOADER_DAYS and CURSOR_LOADER_CONTACTS build a loader; any other id yields
        // null.
        switch (id) {
            case CURSOR_LOADER_DAYS:
                rc = new CursorLoaderDays(getContext(), mSearchStr, mLimitStr, mSortStr, mSelectExtraStr);
                break;
            case CURSOR_LOADER_CONTACTS:
                rc = new CursorLoaderContacts(getContext(), mSearchStr, mLimitStr, mSortStr, mSelectExtraStr);
                break;
        }
        return rc;
    }
    protected void setCursor(Cursor aData){
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        AppLog.d(TAG, "onLoadFinished(), id["+String.valueOf(loader.getId())+"] mLoaderId["+String.valueOf(mLoaderId)+"]");
        switch (loader.getId()) {
            case CURSOR_LOADER_DAYS:
            case CURSOR_LOADER_CONTACTS:
                // A null cursor is not swapped into the adapter, but setCursor still receives it.
                if(mAdapter!=null && data!=null){
                    mAdapter.swapCursor(data);
                }
                setCursor(data);
            break;
        }
        // Runs for every loader id, including ones the switch ignores.
        loaderFinished(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        AppLog.d(TAG, "onLoaderReset(), id["+String.valueOf(loader.getId())+"] mLoaderId["+String.valueOf(mLoaderId)+"]");
        switch (loader.getId()) {
            case CURSOR_LOADER_DAYS:
            case CURSOR_LOADER_CONTACTS:
                if(mAdapter!=null){
                    // Clears the adapter's cursor because the loader is about to close the old
                    // one.
                    mAdapter.swapCursor(null);
                }
            setCursor(null);
            break;
        }
    }
    /**
     * Called after each finished load so a subclass can react, for example by hiding progress.
     */
    protected abstract void loaderFinished(int aLoaderId);
}
