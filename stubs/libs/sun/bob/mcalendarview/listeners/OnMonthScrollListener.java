/*
 * Stand-in for the mCalendarView library's OnMonthScrollListener, written from the app's use:
 * onMonthScroll(float positionOffset) while paging, onMonthChange(year, month, day) with a
 * 1-based month (day is 1) when another month is shown.
 */
package sun.bob.mcalendarview.listeners;

public abstract class OnMonthScrollListener {

    public abstract void onMonthScroll(float positionOffset);

    public abstract void onMonthChange(int year, int month, int day);
}
