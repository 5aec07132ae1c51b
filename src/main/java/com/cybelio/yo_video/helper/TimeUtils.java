package com.cybelio.yo_video.helper;

import org.joda.time.DateTime;

public class TimeUtils {

    /**
     * time is in seconds and is scaled to milliseconds; e.g. 86400 becomes 1970-01-02 in UTC,
     * though the default time zone applies.
     */
    public static String getDateFormat(long time) {
        DateTime date = new DateTime(time * 1000);
        return date.toString("yyyy-MM-dd");
    }

    public static String getDateTimeFormat(long time) {
        DateTime date = new DateTime(time * 1000);
        // HH is the 24-hour clock, so 01:00 and 13:00 print apart.
        return date.toString("yyyy-MM-dd HH:mm:ss");
    }
}
