package com.seltalin.saluto.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * debug and error write to logcat. log2file also appends to a file, but only while m_Do_Debug is
 * true.
 */
public class AppLog {
	public static boolean m_Do_Debug = false; // enables writing to the log file
	private static final int CHUNK_LENGTH = 2048;

	/**
	 * Log exception message.
	 * 
	 * @param value
	 *            System exception.
	 */
	public static void d(Exception value) {
		debug(value.getMessage());
	}

	/**
	 * Log exception message.
	 * 
	 * @param value
	 *            System exception.
	 * @param trace
	 *            Print exceptional stack trace?
	 */
	public static void d(Exception value, boolean trace) {
		debug(value.toString());
		if (trace) {
			for (StackTraceElement element : value.getStackTrace())
				debug(element.toString());
		}
	}

	/**
	 * Log string message with tag preceding it.
	 * 
	 * @param tag
	 *            Custom tag to identify the message source.
	 * @param value
	 *            Message content.
	 */
	public static void d(String tag, String value) {
		debug(tag + ">>> " + value);
	}

	/**
	 * Write string message with tag to the log file.
	 * 
	 * @param tag
	 *            Custom tag to identify the message source.
	 * @param value
	 *            Message content.
	 */
	private static void fd(String tag, String value) {
		log2file(tag, value);
	}

	/**
	 * Log string message.
	 * 
	 * @param value
	 *            Message content.
	 */
	public static void d(String value) {
		debug(value);
	}

	/**
	 * Log double value.
	 * 
	 * @param value double message to be logged.
	 */
	public static void d(double value) {
		debug(String.valueOf(value));
	}

	/**
	 * Log long value.
	 * 
	 * @param value long message to be logged.
	 */
	public static void d(long value) {
		debug(String.valueOf(value));
	}

	/**
	 * Log Cursor data.
	 * 
	 * @param value Cursor received from SQLite database.
	 */
	public static void d(Cursor value) {

		if (value == null || value.getColumnCount() <= 0)
			return;

		StringBuilder builder = new StringBuilder();
		String[] cols = value.getColumnNames();
		for (String column : cols) {
			builder.append("[" + column + ":" + AppCursor.getString(value, column) + "]");
		}
		debug(builder.toString());
	}

	/**
	 * Log ContentValues data.
	 * 
	 * @param value
	 *            ContentValues to be logged.
	 */
	public static void d(ContentValues value) {
		debug(value.toString());
	}

	/**
	 * Log message on debug level, split into chunks, tagged with the caller's location.
	 * 
	 * @param value
	 *            String message
	 */
	private static void debug(String value) {
		// A null value, such as from d(Exception) on an exception without a message, throws at
		// value.length(). The catch swallows it, so nothing is logged.
		try {
			Throwable t = new Throwable();
			StackTraceElement[] elements = t.getStackTrace();
			// Frame 0 is debug, frame 1 the public d overload and frame 2 its caller, so the tag
			// names the code that logged. This holds only when exactly one wrapper sits in
			// between; a call through log2file is tagged with log2file.
			String tag = elements[2].getClassName() + "(" + elements[2].getMethodName() + ":" + elements[2].getLineNumber() + ")";

			// Rounds up. 5000 characters give 2 + 1 = 3 chunks of 2048, 2048 and 904. An empty
			// string gives 0 chunks and logs nothing.
			int chunkCount = value.length() / CHUNK_LENGTH + (value.length() % CHUNK_LENGTH == 0 ? 0 : 1); // integer

			for (int i = 0; i < chunkCount; i++) {
				Log.d(tag, value.substring(i * CHUNK_LENGTH, Math.min((i + 1) * CHUNK_LENGTH, value.length())));
			}
		} catch (Exception e) {
			/* Do nothing */
		}
	}

	/**
	 * Log exception message on error level.
	 * 
	 * @param value
	 *            System exception.
	 */
	public static void e(Exception value) {
		error(value.getMessage());
	}

	public static void e(Exception value, boolean trace) {
		error(value.toString());
		if (trace) {
			for (StackTraceElement element : value.getStackTrace())
				error(element.toString());
		}
	}

	public static void e(String value) {
		error(value);
	}

	private static void error(String value) {
		try {
			Throwable t = new Throwable();
			StackTraceElement[] elements = t.getStackTrace();
			// Uses the same frame-2 caller tag as debug, but the message is not split into chunks.
			String tag = elements[2].getClassName() + "(" + elements[2].getMethodName() + ":" + elements[2].getLineNumber() + ")";

			Log.e(tag, value);
		} catch (Exception e) {
			/* Do nothing */
		}
	}

	public static void l2f(String aTag, String inStrMsg) {
		log2file(aTag, inStrMsg);
	}

	public static void log2file(String aTag, String inStrMsg) {

		if (!m_Do_Debug)
			return;

		// Called from log2file, so the logcat tag names log2file rather than its caller.
		d(inStrMsg);

		/* getting filepath */
		String strLogPath = Environment.getExternalStorageDirectory().toString() + "/Download/";

		/* getting current date */
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd.HHmm");
		String strDate = sdf.format(Calendar.getInstance().getTime());

		/* getting file name */
		String strFileName = strLogPath + "000-ds-log.txt";

		/* limiting file size*/
		try {
			File tmpFile = new File(strFileName);
			/* cleaning bigger logs than 10MB */
			if (tmpFile.length() > 10485760) {
				tmpFile.delete();
			}
		} catch(Exception e) {
			e(e);
		}

		// Write append
		try (FileWriter writer = new FileWriter(strFileName, true)) {
			writer.append(strDate  + "|" + aTag + "| " + inStrMsg + System.getProperty("line.separator"));
			writer.flush();
		} catch (Exception e) {
			e(e);
		}
	}

}
