/*
 * Stand-in for the mCalendarView library's OnDateClickListener, written from the app's use:
 * an abstract class whose onDateClick(View, DateData) is called when a day cell is tapped.
 */
package sun.bob.mcalendarview.listeners;

import android.view.View;

import sun.bob.mcalendarview.vo.DateData;

public abstract class OnDateClickListener {

    public abstract void onDateClick(View view, DateData date);
}
