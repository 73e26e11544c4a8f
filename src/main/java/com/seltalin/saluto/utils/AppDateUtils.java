/*
 * Lithuanian month and weekday names, and recognition of birthday date texts. The name arrays
 * start with an empty slot, so month 1–12 and weekday 1–7 index them directly and any other number
 * gives "". determineDateFormat tries regular expressions in insertion order and returns the Joda
 * pattern of the first match.
 */
package com.seltalin.saluto.utils;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppDateUtils {

    /**
     * Index 0 is empty, so MONTH_NAMES[5] is "Gegužė", the fifth month.
     */
    private static final String[] MONTH_NAMES = {"", "Sausis", "Vasaris", "Kovas", "Balandis", "Gegužė", "Birželis",
            "Liepa", "Rugpjūtis", "Rugsėjis", "Spalis", "Lapkritis", "Gruodis"};

    private static final String[] MONTH_NAMES_A = {"", "Sau", "Vas", "Kov", "Bal", "Geg", "Bir",
            "Lie", "Rgp", "Rgs", "Spa", "Lap", "Gru"};

    /**
     * Joda's numbering: 1 is Monday, 7 is Sunday.
     */
    private static final String[] WEEK_DAY_NAMES = {"", "Pirmadienis", "Antradienis", "Trečiadienis",
            "Ketvirtadienis", "Penktadienis", "Šeštadienis", "Sekmadienis"};

    /**
     * Date texts the phone's contacts hold for a birthday, with their Joda patterns.
     */
    private static final Map<String, String> DATE_FORMATS = new LinkedHashMap<String, String>();
    static {
        // The order matters because the first match wins. For example, "1990-05-14" gives
        // yyyy-MM-dd, and "1990-05-14T10:00:00.000+0000" misses this entry because of the $ and
        // reaches the last one.
        DATE_FORMATS.put("^\\d{4}-\\d{1,2}-\\d{1,2}$", "yyyy-MM-dd");
        // A date without a year, such as "--05-14".
        DATE_FORMATS.put("^--\\d{1,2}-\\d{1,2}$", "--MM-dd");
        // Eight digits such as "19900514".
        DATE_FORMATS.put("^\\d{8}$", "yyyyMMdd");
        DATE_FORMATS.put("^\\d{4}\\.\\d{1,2}\\.\\d{1,2}$", "yyyy.MM.dd");
        DATE_FORMATS.put("^\\d{4}/\\d{1,2}/\\d{1,2}$", "yyyy/MM/dd");
        DATE_FORMATS.put("^\\d{1,2}\\.\\d{1,2}\\.\\d{4}$", "dd.MM.yyyy");
        DATE_FORMATS.put("^\\d{1,2}-\\d{1,2}-\\d{4}$", "dd-MM-yyyy");
        // With slashes and the year last, the month comes first, so "05/14/1990" is 14 May.
        DATE_FORMATS.put("^\\d{1,2}/\\d{1,2}/\\d{4}$", "MM/dd/yyyy");
        DATE_FORMATS.put("^\\d{4}-\\d{1,2}-\\d{1,2}T.*$", "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    /** Month 1 to 12; anything else gives "". */
    public static String getMonthName(Context aCtx, int aMonth) {
        return (aMonth >= 1 && aMonth <= 12) ? MONTH_NAMES[aMonth] : "";
    }

    /** Short month name; month 0 (not set) gives "". */
    public static String getMonthNameA(Context aCtx, int aMonth) {
        return (aMonth >= 1 && aMonth <= 12) ? MONTH_NAMES_A[aMonth] : "";
    }

    public static String getWeekDayName(Context aCtx, int aDayOfWeek) {
        return (aDayOfWeek >= 1 && aDayOfWeek <= 7) ? WEEK_DAY_NAMES[aDayOfWeek] : "";
    }

    /**
     * The Joda pattern of a date text, or null when none fits.
     */
    public static String determineDateFormat(String aDate) {
        for (Map.Entry<String, String> entry : DATE_FORMATS.entrySet()) {
            // The text is trimmed before matching, so "  1990-05-14 " still fits. A null aDate
            // throws NullPointerException.
            if (aDate.trim().matches(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
