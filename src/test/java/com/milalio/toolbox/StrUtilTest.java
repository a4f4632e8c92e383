/*
 * Checks that StrUtil.checkPWD rejects null and accepts only lengths from 6 to 20 inclusive.
 */
package com.milalio.toolbox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StrUtilTest {

    @Test
    public void checkPwdRefusesNullAndWants6To20Characters() {
        assertFalse(StrUtil.checkPWD(null));
        // 5 and 21 characters lie just outside the range; 6 and 20 sit on its edges.
        assertFalse(StrUtil.checkPWD("ab12c"));
        assertTrue(StrUtil.checkPWD("ab12cd"));
        assertTrue(StrUtil.checkPWD("ab12cd78901234567890"));
        assertFalse(StrUtil.checkPWD("ab12cd789012345678901"));
    }
}
