/*
 * Checks ReserveUtils: a timestamp parsed from a dotted pattern comes back as a date with a
 * half-day label, an unparseable date gives 0, and the name lookups return fixed strings.
 */
package com.milalio.toolbox;

import static org.junit.Assert.assertEquals;

import com.milalio.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ReserveUtilsTest {

    @Test
    public void treatTimesShowAsMorningOrAfternoonAndABadDateGivesZero() {
        long morning = ReserveUtils.date2TimeStamp("2025.06.01.09.00.00", "yyyy.MM.dd.HH.mm.ss");
        assertEquals("2025.06.01 上午", ReserveUtils.timeStamp2Date_treatTime(morning, "yyyy.MM.dd HH.mm.ss"));
        // The timestamp is in seconds, so adding 6 * 3600 moves 09:00 to 15:00, past noon, and the
        // label changes. Only the date part of the pattern shows in the output.
        assertEquals("2025.06.01 下午", ReserveUtils.timeStamp2Date_treatTime(morning + 6 * 3600, "yyyy.MM.dd HH.mm.ss"));
        // Text that does not match the pattern gives 0 instead of an exception.
        assertEquals(0, ReserveUtils.date2TimeStamp("2025-06-01", "yyyy.MM.dd"));
    }

    @Test
    public void namesOfTypesGendersAndStatusesFallBack() {
        assertEquals("面诊", ReserveUtils.getReserveTypeName(0));
        assertEquals("", ReserveUtils.getGenderName(3));
        assertEquals("预约发布成功，待患者确认", ReserveUtils.getReserveStatusName(8));
    }
}
