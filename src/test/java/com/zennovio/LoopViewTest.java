package com.zennovio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.milalio.AppTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The wheel settles on an item after a drag or a fling and reports its index. */
@RunWith(AppTestRunner.class)
public class LoopViewTest {

    @Test
    public void dragsAndFlingsSettleOnAnItemAndReportItsIndex() {
        LoopView wheel = new LoopView(RuntimeEnvironment.getApplication());
        wheel.setItems(Arrays.asList("一", "二", "三", "四", "五", "六", "七", "八", "九", "十"));
        List<Integer> selected = new ArrayList<>();
        wheel.setListener(selected::add);

        // An item is 36 px high at the default density.
        drag(wheel, 10, 8, 300); // 80 px up, then held still: 2.2 items, so item 2
        assertEquals(Arrays.asList(2), selected);
        drag(wheel, 10, -6, 300); // 60 px back: 0.3 items, so item 0
        assertEquals(Arrays.asList(2, 0), selected);
        drag(wheel, 10, 10, 0); // a quick flick runs on past the end and stops on the last item
        assertEquals(Arrays.asList(2, 0, 9), selected);
        drag(wheel, 40, -1.9f, 300); // a slow drag keeps every fraction: 76 px back, 2.1 items, so item 7
        assertEquals(Arrays.asList(2, 0, 9, 7), selected);
    }

    /**
     * Moves a finger up in steps of step px, 5 ms apart, holds it still for the given time (0: lifts
     * at once, a fling), lifts it and lets the wheel settle.
     */
    private static void drag(LoopView wheel, int steps, float step, long hold) {
        long t = SystemClock.uptimeMillis();
        float y = 500;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= steps; i++) {
            wheel.onTouchEvent(MotionEvent.obtain(t, t + 5 * i, MotionEvent.ACTION_MOVE, 50, y - step * i, 0));
        }
        if (hold > 0) {
            wheel.onTouchEvent(MotionEvent.obtain(t, t + 5 * steps + hold, MotionEvent.ACTION_MOVE, 50, y - steps * step, 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 5 * steps + hold, MotionEvent.ACTION_UP, 50, y - steps * step, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }
}
