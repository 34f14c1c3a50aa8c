/*
 * Formats the absolute gap between now and a "yyyy-MM-dd HH:mm:ss" string in Chinese day, hour,
 * minute and second units, and returns null when the string can't be parsed.
 */
package com.talriria.sdk.oversea.core.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static String formatTimeDiff(String time2) {
        long time1 = System.currentTimeMillis();
        DateFormat format = TimeUtils.DATE_FORMAT;
        String time = format.format(new Date(time1));

        long stamp1 = -1;
        long stamp2 = -1;
        try {
            // Formatting and then parsing the current time cuts it to whole seconds, the same
            // precision as time2.
            stamp1 = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            stamp2 = format.parse(time2).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        long diff = Math.abs(stamp1 - stamp2);
        if (diff < 0) {
            return null;
        }

        String[] units = {"天", "小时", "分钟", "秒", "毫秒"};
        // n is 4, so the millisecond unit is never used and a zero gap prints "0秒".
        int n = Math.min(4, units.length);
        StringBuilder diffStr = new StringBuilder();

        if (diff == 0) {
            diffStr.append("0").append(units[n - 1]);
        } else {
            int[] numConsts = new int[] {24 * 60 * 60 * 1000, 60 * 60 * 1000, 60 * 1000, 1000, 1};
            // Each unit takes as many whole units as it can and passes on the rest; units with a
            // count of zero are skipped. A gap of 90061000 ms gives "1天1小时1分钟1秒".
            for (int i = 0; i < n; ++i) {
                long num = diff / numConsts[i];
                if (num == 0) {
                    continue;
                }
                diff -= (num * numConsts[i]);
                diffStr.append(num).append(units[i]);
            }
        }
        return diffStr.toString();
    }
}
