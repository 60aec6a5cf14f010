/*
 * Static date and time formatting helpers built on SimpleDateFormat objects created once when the
 * class loads. The patterns depend on the build flavor: the default is year first, the special
 * flavor puts the day first and the time before the date, and the India flavor swaps "-" for "/".
 * The "smart" methods compare the year, month and day of the given time with now to choose time
 * only, yesterday or tomorrow, month and day, or a form with the year. The split and duration
 * helpers take a count of seconds rather than a timestamp.
 */
package com.quavovo.hsing.utils;

import android.content.Context;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.common.text.TwoDigitFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {
    private static SimpleDateFormat hourMinuteFormat;           // 时:分
    private static SimpleDateFormat monthDayTimeFormat;         // 月-日 时:分 / 时:分 日-月
    private static SimpleDateFormat shortDateTimeFormat;        // 17-12-20 00:37 年-月-日 时:分
    private static SimpleDateFormat fileTimestampFormat;        // 2017-12-20-00.37.39
    private static SimpleDateFormat timeFormat;                 // 08:05:58
    private static SimpleDateFormat monthDayFormat;             // 12-21
    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat dateHourMinuteFormat;       // yyyy-MM-dd HH:mm
    private static SimpleDateFormat dateTimeFormat;             // yyyy-MM-dd HH:mm:ss
    private static SimpleDateFormat shortDateFormat;            // 17-12-02 年-月-日

    static {
        // Default patterns; the flavor checks below may rewrite them before the formatters are
        // built.
        String seperator = "-";
        String fileseperator = "-";
        String hmsPattern = "HH:mm:ss";
        String hmPattern = "HH:mm";
        String datePattern = "yyyy-MM-dd";
        String timePattern = "yyyy-MM-dd HH:mm";
        String monthDatePattern = "MM-dd";
        String monthDateTimePattern = "MM-dd HH:mm";
        String shortDatePattern = "yy-MM-dd";
        String shortTimePattern = "yy-MM-dd HH:mm";
        String fileTimestampPattern = "yyyy-MM-dd-HH.mm.ss";
        String dateTimePattern = "yyyy-MM-dd HH:mm:ss";

        // Example: datePattern becomes "dd-MM-yyyy", so a date shows as 20-12-2017 instead of
        // 2017-12-20.
        if(AppFlavor.isSpecialFlavor()) {
            datePattern = "dd-MM-yyyy";
            monthDatePattern = "dd-MM";
            monthDateTimePattern = "HH:mm dd-MM";
            timePattern = "HH:mm dd-MM-yyyy";
            shortDatePattern = "dd-MM-yy";
            shortTimePattern = "HH:mm dd-MM-yy";
            dateTimePattern = "HH:mm:ss dd-MM-yyyy";
            fileTimestampPattern = "HH.mm.ss-dd-MM-yyyy";
        }

        // Runs after the special-flavor block, so if both flavors were true the day-first patterns
        // would get slashes. hmPattern has no "-", and fileseperator is also "-", so those two
        // come out unchanged; hmsPattern is not touched.
        if(AppFlavor.isIndiaFlavor()) {
            seperator = "/";
            fileseperator = "-";
            hmPattern = hmPattern.replaceAll("-", seperator);
            datePattern = datePattern.replaceAll("-", seperator);
            timePattern = timePattern.replaceAll("-", seperator);
            shortDatePattern = shortDatePattern.replaceAll("-", seperator);
            shortTimePattern = shortTimePattern.replaceAll("-", seperator);
            dateTimePattern = dateTimePattern.replaceAll("-", seperator);
            monthDatePattern = monthDatePattern.replaceAll("-", seperator);
            monthDateTimePattern = monthDateTimePattern.replaceAll("-", seperator);
            fileTimestampPattern = fileTimestampPattern.replaceAll("-", fileseperator);
        }
        // A fixed locale keeps the output independent of the device locale for these numeric
        // patterns.
        hourMinuteFormat = new SimpleDateFormat(hmPattern, Locale.CHINA);
        dateTimeFormat = new SimpleDateFormat(dateTimePattern, Locale.CHINA);
        dateFormat = new SimpleDateFormat(datePattern, Locale.CHINA);
        dateHourMinuteFormat= new SimpleDateFormat(timePattern, Locale.CHINA);
        monthDayFormat = new SimpleDateFormat(monthDatePattern, Locale.CHINA);
        monthDayTimeFormat = new SimpleDateFormat(monthDateTimePattern, Locale.CHINA);
        shortDateFormat = new SimpleDateFormat(shortDatePattern, Locale.CHINA);
        shortDateTimeFormat = new SimpleDateFormat(shortTimePattern, Locale.CHINA);
        timeFormat = new SimpleDateFormat(hmsPattern, Locale.CHINA);
        fileTimestampFormat = new SimpleDateFormat(fileTimestampPattern, Locale.CHINA);
    }

    /**
     * Today gives HH:mm; the next day in the same month gives the tomorrow word joined directly to
     * HH:mm; anything else gives month-day time. The tomorrow case fails across a month end: with
     * now on Jan 31, a time on Feb 1 falls to month-day time.
     */
    public static String formatSmartDate(long web_time) {
        String date = "";

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(web_time);
        Calendar now = Calendar.getInstance();

        int tyear = calendar.get(Calendar.YEAR);
        int nowyear = now.get(Calendar.YEAR);
        int tmonth = calendar.get(Calendar.MONTH);
        int nowmonth = now.get(Calendar.MONTH);
        int tday = calendar.get(Calendar.DAY_OF_MONTH);
        int nowday = now.get(Calendar.DAY_OF_MONTH);

        if (tyear == nowyear && tmonth == nowmonth && tday == nowday) {
            date = formatHourMinute(web_time);
        } else {
            if (tyear == nowyear && tmonth == nowmonth
                    && tday == (nowday + 1)) {
                date = HSingApplication.getResString(R.string.tomorrow)
                        + formatHourMinute(web_time);
            } else {
                date = formatMonthDayTime(web_time);
            }
        }
        return date;
    }

    /**
     * Gives the same result as formatSmartDateWithYear.
     */
    public static String formatSmartDate2(Context context, long web_time) {
        return formatSmartDateWithYear(context, web_time);
    }

    // yyyy-MM-dd-HH.mm.ss
    public static String formatFileTimestamp(long web_time) {
        return fileTimestampFormat.format(new Date(web_time));
    }

    // 时:分  (小时：分钟)
    public static String formatHourMinute(long web_time) {
        return hourMinuteFormat.format(new Date(web_time));
    }

    // yyyy-MM-dd HH:mm:ss
    public static String formatDateTime(long web_time) {
        return dateTimeFormat.format(new Date(web_time));
    }


    // 昨天
    public static String formatYesterday(long web_time) {
        // Adds the yesterday word without checking the date; the special flavor puts it after the
        // time, others before it.
        String yestoday = "";
        if (AppFlavor.isSpecialFlavor()) {
            yestoday = hourMinuteFormat.format(new Date(web_time)) + " " + ResourceHelper.getInstance().getString(R.string.yesterday);
        } else {
            yestoday = ResourceHelper.getInstance().getString(R.string.yesterday) + " " + hourMinuteFormat.format(new Date(web_time));
        }
        return yestoday;
    }

    // yyyy-MM-dd
    public static String formatDate(long web_time) {
        return dateFormat.format(new Date(web_time));
    }

    // yyyy-MM-dd HH:mm
    public static String formatDateHourMinute(long web_time) {
        return dateHourMinuteFormat.format(new Date(web_time));
    }

    // 12-20 (月-日) / 20-12(日-月)
    public static String formatMonthDay(long web_time) {
        return monthDayFormat.format(new Date(web_time));
    }

    // 12-20 00:37 (月-日 时:分) / 00:37 20-12(时:分 日-月)
    public static String formatMonthDayTime(long web_time) {
        return monthDayTimeFormat.format(new Date(web_time));
    }

    // year-month-day (16-12-02)
    public static String formatShortDate(long web_time) {
        return shortDateFormat.format(new Date(web_time));
    }

    // 17-12-20 00:37 年-月-日 时:分
    public static String formatShortDateTime(long web_time) {
        return shortDateTimeFormat.format(new Date(web_time));
    }

    /**
     * Compares calendar fields in the default time zone, not a 24-hour window.
     */
    public static boolean isToday(long web_time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(web_time);
        Calendar now = Calendar.getInstance();

        int tyear = calendar.get(Calendar.YEAR);
        int nowyear = now.get(Calendar.YEAR);
        int tmonth = calendar.get(Calendar.MONTH);
        int nowmonth = now.get(Calendar.MONTH);
        int tday = calendar.get(Calendar.DAY_OF_MONTH);
        int nowday = now.get(Calendar.DAY_OF_MONTH);
        return tyear == nowyear && tmonth == nowmonth && tday == nowday;
    }

    /**
     * Only matches within the same month: on Mar 1 no time counts as yesterday, because nowday - 1
     * is 0 and no day of month is 0.
     */
    public static boolean isYesterday(long day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(day);

        Calendar now = Calendar.getInstance();
        int tyear = calendar.get(Calendar.YEAR);
        int nowyear = now.get(Calendar.YEAR);
        int tmonth = calendar.get(Calendar.MONTH);
        int nowmonth = now.get(Calendar.MONTH);
        int tday = calendar.get(Calendar.DAY_OF_MONTH);
        int nowday = now.get(Calendar.DAY_OF_MONTH);
        return tyear == nowyear && tmonth == nowmonth && tday == nowday - 1;
    }

    /**
     * Cascade: today gives HH:mm, yesterday in the same month the yesterday form, the same year
     * month-day time, and an earlier year the short date with time.
     */
    public static String formatSmartDateTime(Context context, long web_time) {
        String date = "";

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(web_time);
        Calendar now = Calendar.getInstance();

        int tyear = calendar.get(Calendar.YEAR);
        int nowyear = now.get(Calendar.YEAR);
        int tmonth = calendar.get(Calendar.MONTH);
        int nowmonth = now.get(Calendar.MONTH);
        int tday = calendar.get(Calendar.DAY_OF_MONTH);
        int nowday = now.get(Calendar.DAY_OF_MONTH);

        if (tyear == nowyear && tmonth == nowmonth && tday == nowday) {
            date = formatHourMinute(web_time);
        } else {
            if (tyear == nowyear && tmonth == nowmonth
                    && nowday - tday == 1) {
                date = formatYesterday(web_time);
            } else {
                if (tyear == nowyear) {
                    date = formatMonthDayTime(web_time);
                } else {
                    date = formatShortDateTime(web_time);
                }
            }
        }
        return date;
    }

    /**
     * Same cascade as formatSmartDateTime, but older dates drop the time: month-day this year,
     * short date in earlier years.
     */
    public static String formatSmartDateWithYear(Context context, long time) {
        String date = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();

        int tyear = calendar.get(Calendar.YEAR);
        int nowyear = now.get(Calendar.YEAR);
        int tmonth = calendar.get(Calendar.MONTH);
        int nowmonth = now.get(Calendar.MONTH);
        int tday = calendar.get(Calendar.DAY_OF_MONTH);
        int nowday = now.get(Calendar.DAY_OF_MONTH);

        if (tyear == nowyear && tmonth == nowmonth && tday == nowday) {
            date = formatHourMinute(time);
        } else {
            if (tyear == nowyear && tmonth == nowmonth
                    && nowday - tday == 1) {
                date = formatYesterday(time);
            } else {
                if (tyear == nowyear) {
                    date = formatMonthDay(time);
                } else {
                    date = formatShortDate(time);
                }
            }
        }
        return date;
    }

    /**
     * Gives the same result as formatSmartDateTime.
     */
    public static String formatSmartDateTime2(Context context, long time) {
        return formatSmartDateTime(context, time);
    }

    /**
     * Anything within 10 minutes (600000 ms) before now gives just_now; a future time also does,
     * because the difference is then negative. Older times follow the formatSmartDateTime cascade.
     */
    public static String formatChatTime(Context context, long time) {
        String date = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();

        int tyear = calendar.get(Calendar.YEAR);
        int nowyear = now.get(Calendar.YEAR);
        int tmonth = calendar.get(Calendar.MONTH);
        int nowmonth = now.get(Calendar.MONTH);
        int tday = calendar.get(Calendar.DAY_OF_MONTH);
        int nowday = now.get(Calendar.DAY_OF_MONTH);

        if ((System.currentTimeMillis() - time) <= 10 * 60 * 1000) {
            date = ResourceHelper.getInstance().getString(R.string.just_now);
        } else {
            if (tyear == nowyear && tmonth == nowmonth && tday == nowday) {
                date = formatHourMinute(time);
            } else {
                if (tyear == nowyear && tmonth == nowmonth
                        && nowday - tday == 1) {
                    date = formatYesterday(time);
                } else {
                    if (tyear == nowyear) {
                        date = formatMonthDayTime(time);
                    } else {
                        date = formatShortDateTime(time);
                    }
                }
            }
        }
        return date;
    }

    /**
     * Gives the same result as formatChatTime.
     */
    public static String formatChatTime2(Context context, long time) {
        return formatChatTime(context, time);
    }

    /**
     * Input is seconds. Example: 3725 gives 1 h, 125 s left, 2 min, 5 s, returned as "01", "02",
     * "05". Hours over 99 keep all their digits, and only single-character parts get a leading
     * zero.
     */
    public static String[] splitHoursMinutesSeconds(long time) {
        String[] s = new String[3];
        long hours = time / 3600;                   //小时
        long lastTime = time - hours * 3600;
        long minutes = (lastTime) / 60;             //分钟
        long lastTime2 = (lastTime) - minutes * 60; // 秒
        s[0] = String.valueOf(hours); //小时
        s[1] = String.valueOf(minutes); //分钟
        s[2] = String.valueOf(lastTime2);   //秒

        for (int i = 0; i < s.length; i++) {
            String ss = s[i];
            if (ss.length() < 2) {
                s[i] = "0" + ss;
            }
        }

        return s;
    }

    /**
     * Formats a timestamp in the default time zone, so it gives a clock time, not a duration.
     */
    public static String formatHms(long time) {
        return timeFormat.format(new Date(time));
    }

    /**
     * Minutes are not wrapped into hours: 3725 seconds gives "62" and "05".
     */
    public static String[] splitMinutesSeconds(long time) {
        String[] s = new String[2];
        long minutes = (time) / 60; //分钟
        long seconds = time - minutes * 60; // 秒
        s[0] = String.valueOf(minutes); //分钟
        s[1] = String.valueOf(seconds);   //秒

        for (int i = 0; i < s.length; i++) {
            String ss = s[i];
            if (ss.length() < 2) {
                s[i] = "0" + ss;
            }
        }

        return s;
    }

    /**
     * Like formatSmartDateTime for today, yesterday and this year, but earlier years get the short
     * date without time.
     */
    public static String formatSmartDateShortYear(Context context, long time) {
        String date = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();

        int tyear = calendar.get(Calendar.YEAR);
        int nowyear = now.get(Calendar.YEAR);
        int tmonth = calendar.get(Calendar.MONTH);
        int nowmonth = now.get(Calendar.MONTH);
        int tday = calendar.get(Calendar.DAY_OF_MONTH);
        int nowday = now.get(Calendar.DAY_OF_MONTH);

        if (tyear == nowyear && tmonth == nowmonth && tday == nowday) {
            date = formatHourMinute(time);
        } else {
            if (tyear == nowyear && tmonth == nowmonth
                    && nowday - tday == 1) {
                date = formatYesterday(time);
            } else {
                if (tyear == nowyear) {
                    date = formatMonthDayTime(time);
                } else {
                    date = formatShortDate(time);
                }

            }
        }
        return date;
    }

    // duration in seconds, capped at one day
    public static String formatDuration(long duration) {
        // Negative input gives "00:00", and a day or more gives "23:59:59". The hour part is added
        // only from 3600 up: 3725 gives 01:02:05 and 125 gives 02:05, with each part passed
        // through TwoDigitFormatter.
        String timeStr = "";
        long ms = duration;
        if (ms < 0) {
            return "00:00";
        } else {
            if (ms >= 86400) {
                return "23:59:59";
            }
            if (ms >= 3600) {
                timeStr = TwoDigitFormatter.format(ms / 3600) + ":";
            }
            long rest = ms % 3600;
            timeStr += TwoDigitFormatter.format(rest / 60) + ":";
            timeStr = timeStr + TwoDigitFormatter.format(rest % 60 % 60);
        }
        return timeStr;
    }
}
