/*
 * Stand-in for the mCalendarView library's CurrentCalendar, written from the app's call:
 * CurrentCalendar.getCurrentDateData(), today as a DateData.
 */
package sun.bob.mcalendarview.utils;

import java.util.Calendar;

import sun.bob.mcalendarview.vo.DateData;

public class CurrentCalendar {

    public static DateData getCurrentDateData() {
        Calendar c = Calendar.getInstance();
        return new DateData(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
