/*
 * Parses a time string with a pattern the caller gives. A new formatter is made on each call, so
 * no formatter is shared across threads, and a failure is logged and gives null.
 */
package com.ralretro.driver.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 按格式解析时间，如 "yyyy-MM-dd HH:mm:ss"；无法解析时返回 null
     */
    public static Date parseTime(String time, String formatType) {
        try {
            return new SimpleDateFormat(formatType, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
