/*
 * Turns a past epoch-millisecond time into a relative Chinese label. The label is "just now" under
 * a minute, then whole minutes, hours, or days up to six, and otherwise the yyyy-MM-dd date.
 */
package com.milalio.toolbox;

import java.text.SimpleDateFormat;

public class DateStringFromNow
{
    public static String DateString(long time)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        long elapsed = now - time;
        // Each unit truncates, e.g. 90 minutes elapsed gives nHour 1 and "1小时前". A future time
        // gives negative counts and so takes the first branch.
        int nSecond = (int)(elapsed/1000);
        int nMinute = nSecond/60;
        int nHour = nMinute/60;
        int nDay = nHour/24;
        if (nSecond < 60) {
            return "刚刚";
        } else if (nMinute < 60) {
            return nMinute + "分钟前";
        } else if (nHour < 24) {
            return nHour + "小时前";
        } else if (nDay < 7) {
            return nDay + "天前";
        } else {
            return sdf.format(time);
        }
    }
}
