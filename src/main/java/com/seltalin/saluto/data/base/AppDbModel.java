package com.seltalin.saluto.data.base;

import android.content.ContentValues;

/**
 * Base of the table row models: the row's _id and its column values for insert and update.
 */
public abstract class AppDbModel {

    /**
     * The row's _id; 0 for a row that is not stored yet.
     */
    public int mRecId = 0;

    public abstract void fillContentValues(ContentValues values);

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        fillContentValues(values);
        return values;
    }
}
