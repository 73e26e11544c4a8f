/*
 * Lets a RecyclerView show a Cursor by wrapping a CursorAdapter: the wrapper inflates item views
 * and counts rows, while its bindView forwards the cursor to the holder a subclass registered with
 * setViewHolder. Subclasses must call setupCursorAdapter before any count or bind, then register
 * the holder and move the cursor before invoking bindView.
 */
package com.seltalin.saluto.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerViewCursorAdapter<T extends RecyclerViewCursorViewHolder> extends RecyclerView.Adapter<T> {
    protected CursorAdapter mCursorAdapter;
    protected Context mContext;
    protected Activity mActivity;
    protected RecyclerView mRecyclerView;
    /**
     * Single shared slot, overwritten before each bind, so it only refers to the holder being
     * bound right now.
     */
    private T mViewHolder;

    protected RecyclerViewCursorAdapter(Context context)
    {
        mContext = context;
    }

    protected void setupCursorAdapter(Cursor cursor, int flags, final int resource, final boolean attachToRoot)
    {
        mCursorAdapter = new CursorAdapter(mContext, cursor, flags) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
                return LayoutInflater.from(context).inflate(resource, viewGroup, attachToRoot);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                mViewHolder.bindCursor(cursor);
            }
        };
    }

    public void swapCursor(Cursor cursor) {
        mCursorAdapter.swapCursor(cursor);
        // A whole-set refresh follows the swap, since the new cursor carries no per-row change
        // information.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A CursorAdapter with no cursor reports zero, giving an empty list.
        return mCursorAdapter.getCount();
    }

    public void attachToListView(RecyclerView list)
    {
        mRecyclerView = list;
        mRecyclerView.setAdapter(this);
    }
    protected void setViewHolder(T viewHolder)
    {
        mViewHolder = viewHolder;
    }
}
