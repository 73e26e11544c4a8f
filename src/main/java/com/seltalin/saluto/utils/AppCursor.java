/*
 * Null-tolerant getters that read one column of a Cursor's current row by name. Each getter calls
 * isValid first, which needs a non-null cursor with rows and columns, a known column name and a
 * non-null value. Only then is the typed Cursor getter called; otherwise the caller's default is
 * returned (0, 0f or null in the short overloads). The cursor must already be positioned on a row
 * before calling.
 */
package com.seltalin.saluto.utils;

import android.database.Cursor;

public class AppCursor {
	
	public static Boolean isNull(Cursor c, String column) {
		// Because isValid already rejects SQL null values, this returns false only when all checks
		// pass and true otherwise, including an unknown column or empty cursor.
		Boolean value = true;

		if(isValid(c, column)) {
			value = c.isNull(c.getColumnIndex(column));
		}
		
		return value;
	}
	
	public static double getDouble(Cursor c, String column) {
		return getDouble(c, column, 0);
	}

	public static double getDouble(Cursor c, String column, double defaultValue) {
		double value = defaultValue;
		if(isValid(c, column)) {
			value = c.getDouble(c.getColumnIndex(column));
		}
		
		return value;
	}
	
	public static float getFloat(Cursor c, String column) {
		return getFloat(c, column, 0f);
	}
	
	public static float getFloat(Cursor c, String column, float defaultValue) {
		float value = defaultValue;
		if(isValid(c, column)) {
			value = c.getFloat(c.getColumnIndex(column));
		}
		
		return value;
	}
	
	public static int getInt(Cursor c, String column) {
		return getInt(c, column, 0);
	}

	public static int getInt(Cursor c, String column, int defaultValue) {
		int value = defaultValue;
		if(isValid(c, column)) {
			value = c.getInt(c.getColumnIndex(column));
		}
		
		return value;
	}
	
	public static long getLong(Cursor c, String column) {
		return getLong(c, column, 0);
	}
	
	public static long getLong(Cursor c, String column, long defaultValue) {
		long value = defaultValue;
		if(isValid(c, column)) {
			value = c.getLong(c.getColumnIndex(column));
		}
		
		return value;
	}
	
	public static String getString(Cursor c, String column) {
		// Default is null, so a missing column or SQL null gives the caller null.
		return getString(c, column, null); 
	}

	public static String getString(Cursor c, String column, String defaultValue) {
		String value = defaultValue;
		if(isValid(c, column)) {
			value = c.getString(c.getColumnIndex(column));			
		}
		
		return value;
	}
	
	/**
	 * getColumnIndex returns -1 for an unknown name, which the >= 0 test rejects; &&
	 * short-circuits so a null cursor is never dereferenced and later checks are skipped once one
	 * fails.
	 */
	private static boolean isValid(Cursor c, String column) {
		return (
			c != null && 
			c.getCount() != 0 && 
			c.getColumnCount() != 0 &&
			c.getColumnIndex(column) >= 0 &&
			!c.isNull(c.getColumnIndex(column))
		);
	}
}
