/*
 * Stand-in for the mCalendarView library's DateData, written from the app's calls: getYear(),
 * getMonthString() and getDayString() (two digits each, e.g. "03"). Month is 1-based.
 */
package sun.bob.mcalendarview.vo;

public class DateData {

    private final int year;
    private final int month;
    private final int day;

    public DateData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public String getMonthString() {
        return String.format(java.util.Locale.US, "%02d", month);
    }

    public String getDayString() {
        return String.format(java.util.Locale.US, "%02d", day);
    }
}
