/*
 * Stand-in for the mCalendarView library's ExpCalendarView, written from the app's calls:
 * inflation from XML, setOnDateClickListener(...) (chained), setOnMonthScrollListener(...),
 * setExtraData(Map<Integer, String>), travelTo(DateData) and the ViewPager's
 * getCurrentItem/setCurrentItem. A pager of Monday-first month grids, ±100 years around the
 * month it was created in. Extra data marks weekdays (keys 1..7 = Monday..Sunday; "1" morning
 * 上, "2" afternoon 下, "3" both 全) with a label and a background colour on every matching day.
 */
package sun.bob.mcalendarview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.vo.DateData;

/**
 * Shows a pager of Monday-first month grids: position 1200 is the month the view was created in,
 * and each step is one month, over 2401 pages. The adapter builds a MonthPage only when the pager
 * asks for one and records it in pages, so setExtraData can redraw the live pages. Each page has a
 * weekday header and 6×7 DayCells, and bind fills them for its month. In-month cells carry a
 * DateData tag that the shared click listener passes on, while blank cells are not clickable.
 * Weekday marks from extraData give a cell a corner label and a background colour.
 */
public class ExpCalendarView extends ViewPager {

    private static final int CENTER = 1200;
    private static final int PAGES = 2 * CENTER + 1;
    private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};

    private final int baseYear;
    private final int baseMonth; // 0-based
    private final float density;
    private final SparseArray<MonthPage> pages = new SparseArray<>();
    private OnDateClickListener dateClickListener;
    private OnMonthScrollListener monthScrollListener;
    private Map<Integer, String> extraData;

    private final View.OnClickListener cellClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof DateData && dateClickListener != null) {
                dateClickListener.onDateClick(v, (DateData) tag);
            }
        }
    };

    public ExpCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        Calendar now = Calendar.getInstance();
        baseYear = now.get(Calendar.YEAR);
        baseMonth = now.get(Calendar.MONTH);
        setAdapter(new MonthAdapter());
        setCurrentItem(CENTER, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (monthScrollListener != null) monthScrollListener.onMonthScroll(positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                if (monthScrollListener != null) {
                    Calendar c = monthAt(position);
                    monthScrollListener.onMonthChange(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
                }
            }
        });
    }

    public ExpCalendarView setOnDateClickListener(OnDateClickListener listener) {
        dateClickListener = listener;
        return this;
    }

    public ExpCalendarView setOnMonthScrollListener(OnMonthScrollListener listener) {
        monthScrollListener = listener;
        return this;
    }

    public void setExtraData(Map<Integer, String> data) {
        extraData = data;
        for (int i = 0; i < pages.size(); i++) pages.valueAt(i).bind();
    }

    public void travelTo(DateData date) {
        int month = Integer.parseInt(date.getMonthString()) - 1;
        int pos = CENTER + (date.getYear() - baseYear) * 12 + (month - baseMonth);
        setCurrentItem(Math.max(0, Math.min(PAGES - 1, pos)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int want = dp(30) + 6 * dp(48);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                want = Math.min(want, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(want, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int v) {
        return (int) (v * density + 0.5f);
    }

    private Calendar monthAt(int position) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(baseYear, baseMonth, 1);
        c.add(Calendar.MONTH, position - CENTER);
        return c;
    }

    /** The mark "0".."3" for a weekday key 1..7 (Monday..Sunday); "0" when it has none. */
    private String markFor(int weekday) {
        String v = extraData == null ? null : extraData.get(weekday);
        return v == null ? "0" : v;
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGES;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthPage page = new MonthPage(getContext(), position);
            page.bind();
            container.addView(page);
            pages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pages.remove(position);
        }
    }

    private class MonthPage extends LinearLayout {
        private final int position;
        private final DayCell[] cells = new DayCell[42];

        MonthPage(Context context, int position) {
            super(context);
            this.position = position;
            setOrientation(VERTICAL);
            setBackgroundColor(Color.WHITE);
            LinearLayout head = new LinearLayout(context);
            for (String w : WEEK) {
                TextView t = new TextView(context);
                t.setText(w);
                t.setGravity(Gravity.CENTER);
                t.setTextColor(Color.GRAY);
                head.addView(t, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            addView(head, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(30)));
            for (int r = 0; r < 6; r++) {
                LinearLayout row = new LinearLayout(context);
                for (int c = 0; c < 7; c++) {
                    DayCell cell = new DayCell(context);
                    cell.setOnClickListener(cellClick);
                    cells[r * 7 + c] = cell;
                    row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                }
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
        }

        void bind() {
            Calendar c = monthAt(position);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int lead = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday = 0
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            Calendar today = Calendar.getInstance();
            boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month;
            for (int i = 0; i < cells.length; i++) {
                DayCell cell = cells[i];
                int day = i - lead + 1;
                if (day < 1 || day > days) {
                    cell.setText("");
                    cell.setTag(null);
                    cell.setClickable(false);
                    cell.setMark("0");
                    continue;
                }
                cell.setText(String.valueOf(day));
                cell.setTag(new DateData(year, month, day));
                cell.setClickable(true);
                cell.setMark(markFor(i % 7 + 1));
                boolean isToday = thisMonth && today.get(Calendar.DAY_OF_MONTH) == day;
                cell.setTextColor(isToday ? 0xFFE53935 : Color.BLACK);
                cell.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }

    private class DayCell extends TextView {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private String label = "";

        DayCell(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextSize(15);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(8 * density);
        }

        void setMark(String value) {
            int bg;
            if ("1".equals(value)) {
                label = "上";
                bg = 0xFFFFF3E0;
                paint.setColor(0xFFEF6C00);
            } else if ("2".equals(value)) {
                label = "下";
                bg = 0xFFE3F2FD;
                paint.setColor(0xFF1565C0);
            } else if ("3".equals(value)) {
                label = "全";
                bg = 0xFFE8F5E9;
                paint.setColor(0xFF2E7D32);
            } else {
                label = "";
                bg = Color.TRANSPARENT;
            }
            setBackgroundColor(bg);
            setContentDescription(label.length() == 0 ? getText() : getText() + " " + label);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (label.length() > 0) {
                // In the top right corner, clear of the centred day number.
                canvas.drawText(label, getWidth() - 6 * density, 9 * density, paint);
            }
        }
    }
}
