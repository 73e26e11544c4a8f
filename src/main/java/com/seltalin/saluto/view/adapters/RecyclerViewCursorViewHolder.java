/*
 * Base for holders filled from a Cursor row; bindCursor is called with the cursor already
 * positioned.
 */
package com.seltalin.saluto.view.adapters;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecyclerViewCursorViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewCursorViewHolder(View view) {
        super(view);
    }
    abstract public void bindCursor(Cursor cursor);
}
