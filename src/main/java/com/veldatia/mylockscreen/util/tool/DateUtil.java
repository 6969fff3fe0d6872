/*
 * Converts Date values into display strings (month and day, hour and minute, weekday name) and
 * finds which configured hour window the current time falls in; all methods are static and
 * independent of each other.
 */
package com.veldatia.mylockscreen.util.tool;

import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Describe: 时间工具
 */
public class DateUtil {
    /**
     * 中秋活动判断
     *
     * @param date 当前时间
     * @param time 活动时段，每4位为一段（开始小时两位 + 结束小时两位）
     * @return 当前所在时段的序号（从1开始），不在任何时段内返回0
     */
    public static int idMidautumnTime(Date date, String time) {
        // Locale.US keeps the digits ASCII, so the zero-padded "HH:mm" string compares correctly
        // as text against the "hh:00" bounds; the hours come from the default time zone.
        String nowtime = String.format(Locale.US, "%02d:%02d", date.getHours(), date.getMinutes());
        // Only whole 4-character groups are read, and any leftover characters are ignored.
        int h = time.length() / 4;
        int num = 0;
        int schart = 0;
        int end = 4;
        for (int i = 0; i < h; i++) {
            String shart_time = time.substring(schart, schart + 2);
            String end_time = time.substring(end - 2, end);
            LogUtils.i(shart_time);
            LogUtils.i(end_time);
            LogUtils.i(nowtime);
            // For time "08101420" at 09:30, the first window, 08:00 to 10:00, matches and gives 1;
            // at 14:30 the second gives 2. Bounds are inclusive to the minute, so 10:00 still
            // matches but 10:01 does not. When windows overlap, the later one wins because num is
            // overwritten.
            if ((nowtime.compareTo(shart_time + ":00") >= 0) && (nowtime.compareTo(end_time + ":00" ) <= 0)) {
                num = i + 1;  //活动
            }
            schart = end;
            end += 4;
        }
        LogUtils.i(num + "");
        return num;
    }


    /**
     * 时间戳 变成 fromat 格式 （月日格式）
     *
     * @param date
     * @return
     */
    public static String getChangeDateFormat(Date date) {
        String str = null;
        if (date != null && !"".equals(date)) {
            // For March 5 this gives "03月05日"; a null date returns null.
            SimpleDateFormat sd = new SimpleDateFormat("MM月dd日");
            str = sd.format(date);
        }
        return str;
    }

    /**
     * 时间戳 变成 fromat 格式 （时间格式）
     *
     * @param date
     * @return
     */
    public static String getChangeTimeFormat(Date date) {
        String str = null;
        if (date != null && !"".equals(date)) {
            SimpleDateFormat sd = new SimpleDateFormat("HH:mm");
            str = sd.format(date);
        }
        return str;
    }

    /**
     * 时间戳 变成 fromat 格式 （星期格式）
     *
     * @param date
     * @return
     */
    public static String getChangeWeekFormat(Date date) {
        String str = null;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar numbers the days from Sunday as 1 through Saturday as 7, and the chain below
        // maps each number to a Chinese weekday name.
        int i = c.get(Calendar.DAY_OF_WEEK);
        str = i + "";
        if ("1".equals(str)) {
            str = "星期日";
        } else if ("2".equals(str)) {
            str = "星期一";
        } else if ("3".equals(str)) {
            str = "星期二";
        } else if ("4".equals(str)) {
            str = "星期三";
        } else if ("5".equals(str)) {
            str = "星期四";
        } else if ("6".equals(str)) {
            str = "星期五";
        } else if ("7".equals(str)) {
            str = "星期六";
        }
        return str;
    }

    /**
     * 星期数字转汉字 1 -> 一
     *
     * @param str
     * @return
     */
    public static String getChineseFormat(String str) {
        // Only "1" to "7" are mapped, with 7 giving 七 rather than 日; any other input, including
        // null, is returned unchanged.
        if ("1".equals(str)) {
            str = "一";
        } else if ("2".equals(str)) {
            str = "二";
        } else if ("3".equals(str)) {
            str = "三";
        } else if ("4".equals(str)) {
            str = "四";
        } else if ("5".equals(str)) {
            str = "五";
        } else if ("6".equals(str)) {
            str = "六";
        } else if ("7".equals(str)) {
            str = "七";
        }
        return str;
    }
}
