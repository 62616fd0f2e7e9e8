/*
 * Formats a millisecond timestamp string with the given pattern, using the default locale and time
 * zone.
 */
package com.talsalio.airconditioners.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * 时间戳（毫秒）转成指定格式的日期字符串，如 "yyyy-MM-dd HH:mm"
     */
    public static String timeStamp2Date(String millis, String pattern) {
        if (millis == null || millis.isEmpty()) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // A non-numeric string throws NumberFormatException, while null or empty input returns an
        // empty string.
        return format.format(new Date(Long.parseLong(millis)));
    }
}
