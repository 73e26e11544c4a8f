package com.seltalin.saluto.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeHelper {

    private static final DateTimeFormatter GMT_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();

    public static long getMilis() {
        return System.currentTimeMillis();
    }

    /**
     * Now in GMT, as stored in the settings and read back by getDiffDaysGMT.
     */
    public static String getNowDateGMT() {
        return GMT_FORMAT.print(new DateTime(DateTimeZone.UTC));
    }

    /**
     * Whole days from a getNowDateGMT string until now.
     */
    public static long getDiffDaysGMT(String aDateGMT) {
        DateTime dt = GMT_FORMAT.parseDateTime(aDateGMT);
        return Days.daysBetween(dt, new DateTime(DateTimeZone.UTC)).getDays();
    }
}
