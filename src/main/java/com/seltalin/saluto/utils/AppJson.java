package com.seltalin.saluto.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * These lookup helpers treat a missing key and a JSON null alike and return a fallback for both.
 */
public class AppJson {

	/** Helper method to get JSONObject value from parent JSONObject(j).
	 * @param j parent JSONObject
	 * @param name JSONObject name
	 * @return JSONObject
	 */
	public static JSONObject getJsonObject(JSONObject j, String name) {
		// Never throws. A value that is present but not an object is logged with its stack trace
		// and also yields an empty object.
		JSONObject res;
		if (j.has(name) && !j.isNull(name)) {
			try {
				res = j.getJSONObject(name);
			} catch (JSONException e) {
				AppLog.e(e,true);
				res = new JSONObject();
			}
		} else {
			res = new JSONObject();
		}
		return res;
	}

	/** Helper method to get JSONARRAY value from parent JSONObject(j).
	 * @param j parent JSONObject
	 * @param name JSONObject name
	 * @return JSONArray
	 * @throws org.json.JSONException
	 */
	public static JSONArray getJsonArray(JSONObject j, String name) throws JSONException  {
		// A missing or null key gives an empty array, but a value of another type still throws.
		JSONArray res;
		if (j.has(name) && !j.isNull(name)) {
			res = j.getJSONArray(name);
		} else {
			res = new JSONArray();
		}
		return res;
	}

	/** Helper method to get String value from JSONObject(j).
	 * 
	 * @param j parent JSONObject
	 * @param name JSONObject name
	 * @return String object
	 * @throws org.json.JSONException
	 */
	public static String getString(JSONObject j, String name) throws JSONException {
		String res;
		if (j.has(name) && !j.isNull(name)) {
			res = j.getString(name);
		} else {
			res = "";
		}
		return res;
	}

	/** Helper method to get INT value from JSONObject(j).
	 * 
	 * @param j parent JSONObject
	 * @param name JSONObject name
	 * @return INT object
	 * @throws org.json.JSONException
	 */
	public static int getInt(JSONObject j, String name) throws JSONException {
		// The -1 fallback cannot be told apart from a stored -1.
		int res;
		if (j.has(name) && !j.isNull(name)) {
			res = j.getInt(name);
		} else {
			res = -1;
		}
		return res;
	}

	/** Helper method to get LONG value from JSONObject(j).
	 * 
	 * @param j parent JSONObject
	 * @param name JSONObject name
	 * @return LONG object
	 * @throws org.json.JSONException
	 */
	public static long getLong(JSONObject j, String name) throws JSONException {
		// Uses the same -1 fallback as getInt.
		long res;
		if (j.has(name) && !j.isNull(name)) {
			res = j.getLong(name);
		} else {
			res = -1;
		}
		return res;
	}

	/** Helper method to get boolean value from JSONObject(j).
	 * The value is stored as integer, 1 == true.
	 * @param j parent JSONObject
	 * @param name JSONObject name
	 * @return boolean true/false object
	 * @throws org.json.JSONException
	 */
	public static boolean getBooleanFromInt(JSONObject j, String name) throws JSONException {

		// Only a stored 1 reads as true. 0, 2, -1 and a missing key all read as false.
		boolean res;
		if (j.has(name) && !j.isNull(name)) {	
			res = (j.getInt(name) == 1);
		} else {
			res = false;
		}
		return res;
	}

	/** Helper method to convert boolean value to integer.
	 * @param bool boolean 
	 * @return Integer object 1 == true, 0 == false
	 * @throws org.json.JSONException
	 */
	public static int getIntFromBoolean(boolean bool) throws JSONException {
		return (bool ? 1 : 0);
	}

	/** Helper method to get Double value from JSONObject(j).
	 * @param j JSONObject
	 * @param name JSONObject name
	 * @return Double object
	 * @throws org.json.JSONException
	 */
	public static double getDouble(JSONObject j, String name) throws JSONException {
		// The fallback here is 0, not the -1 used by getInt and getLong.
		double res;
		if (j.has(name) && !j.isNull(name)) {
			res = j.getDouble(name);
		} else {
			res = 0;
		}
		return res;
	}

}
