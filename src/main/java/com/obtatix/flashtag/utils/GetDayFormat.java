/*
 * Turns a minute count into a Chinese relative-time phrase, checking units from largest down and
 * dividing by the first one exceeded.
 */
package com.obtatix.flashtag.utils;

/**
 * Formats a time difference in minutes to a more readable text
 * eg 1 day ago; 1 minute ago
 */
public class GetDayFormat
{

    private static final long minute = 1;
    private static final long hour = 60;
    private static final long day = 60 * 24;
    /**
     * A month is 31 days (44,640 minutes) and a year is twelve of those (535,680 minutes).
     */
    private static final long month = day * 31;
    private static final long year = month * 12;

    public static String getTimeFormatText(long diff)
    {
        long r = 0;
        String text="刚刚";
        // Comparisons are strict: 90 gives 1个小时前, 60 gives 60分钟前, and 1 or less, negatives
        // included, keeps 刚刚.
        if (diff > year)
        {
            r = (diff / year);
            text = r + "年前";
        }
        else if (diff > month)
        {
            r = (diff / month);
            text = r + "个月前";
        }
        else if (diff > day)
        {
            r = (diff / day);
            text = r + "天前";
        }
        else if (diff > hour)
        {
            r = (diff / hour);
            text = r + "个小时前";
        }
        else if (diff > minute)
        {
            r = (diff / minute);
            text = r + "分钟前";
        }

        return text;
    }
}
