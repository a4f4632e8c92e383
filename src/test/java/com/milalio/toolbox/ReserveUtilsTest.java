package com.milalio.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.milalio.AppTestRunner;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ReserveUtilsTest {

    private static int ageOf(int years, int months, int days) {
        Calendar birth = Calendar.getInstance();
        if (months != 0) birth.set(Calendar.DAY_OF_MONTH, 1);
        birth.add(Calendar.MONTH, months);
        birth.add(Calendar.DAY_OF_MONTH, days);
        birth.add(Calendar.YEAR, years);
        return ReserveUtils.getAge(birth.getTime());
    }

    @Test
    public void treatTimesRoundTripAsMorningOrAfternoonAndAgesCountWholeYears() {
        Calendar nine = Calendar.getInstance();
        nine.set(Calendar.HOUR_OF_DAY, 9);
        nine.set(Calendar.MINUTE, 0);
        nine.set(Calendar.SECOND, 0);
        nine.set(Calendar.MILLISECOND, 0);
        String day = ReserveUtils.getStringTime();
        long morning = ReserveUtils.date2TimeStamp(day + ".09.00.00", "yyyy.MM.dd.HH.mm.ss");
        assertEquals(nine.getTimeInMillis() / 1000, morning);
        assertEquals(day + " 上午", ReserveUtils.timeStamp2Date_treatTime(morning, "yyyy.MM.dd HH.mm.ss"));
        assertEquals(day + " 下午", ReserveUtils.timeStamp2Date_treatTime(morning + 6 * 3600, "yyyy.MM.dd HH.mm.ss"));
        assertEquals(0, ReserveUtils.date2TimeStamp("2025-06-01", "yyyy.MM.dd"));

        assertEquals(30, ageOf(-30, 0, 0));
        assertEquals(29, ageOf(-30, 0, 1));
        assertEquals(29, ageOf(-30, 1, 0));
        assertEquals(0, ageOf(0, 0, 1));
    }

    @Test
    public void namesOfTypesGendersAndStatusesFallBack() {
        assertEquals(Arrays.asList("面诊", "检查", "入院", "面诊"), Arrays.asList(ReserveUtils.getReserveTypeName(1),
                ReserveUtils.getReserveTypeName(2), ReserveUtils.getReserveTypeName(3), ReserveUtils.getReserveTypeName(0)));
        assertEquals(Arrays.asList("其他", "男", "女", ""), Arrays.asList(ReserveUtils.getGenderName(0),
                ReserveUtils.getGenderName(1), ReserveUtils.getGenderName(2), ReserveUtils.getGenderName(3)));
        assertEquals(Arrays.asList("接诊中", "已失效", "预约发布成功，待患者确认"), Arrays.asList(ReserveUtils.getReserveStatusName(4),
                ReserveUtils.getReserveStatusName(7), ReserveUtils.getReserveStatusName(8)));
    }

    @Test
    public void mobileNumbersAndPromptTexts() {
        for (String ok : new String[]{"13012345678", "15912345678", "18012345678", "18912345678"}) {
            assertTrue(ok, ReserveUtils.isMobile(ok));
        }
        for (String bad : new String[]{"15412345678", "18112345678", "18,12345678", "1351234567", "135123456789"}) {
            assertFalse(bad, ReserveUtils.isMobile(bad));
        }
        TextView field = new TextView(RuntimeEnvironment.getApplication());
        for (String empty : new String[]{"", "请输入患者姓名", "请输入患者手机号", "请详细描述患者病情...", "选择出生日期"}) {
            field.setText(empty);
            assertTrue(empty, ReserveUtils.isEmptyString(field));
        }
    }
}
