package com.lm.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static final String YYYY_MM_DD_2 = "yyyy-MM-dd";

    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Local midnight of a yyyy-MM-dd date in milliseconds, or -1 when the text is no such date.
     */
    public static long string2Milliseconds(String time) {
        try {
            return new SimpleDateFormat(YYYY_MM_DD_2).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * The window of the night that ends on the day beginning at dayBeginMillis, in seconds: [0]
     * is six hours before that midnight, [1] eighteen hours after it (18:00 the evening before to
     * 18:00 of the day), so the night, the morning and the noon nap of the day fall inside.
     */
    public static long[] getDaySleepBeginAndEndTime(long dayBeginMillis) {
        long dayBegin = dayBeginMillis / 1000;
        return new long[]{dayBegin - 6 * 60 * 60, dayBegin + 18 * 60 * 60};
    }
}
