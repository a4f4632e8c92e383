package com.milalio.toolbox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StrUtilTest {

    @Test
    public void checkPwdWants6To20CharactersOfTwoKinds() {
        assertFalse(StrUtil.checkPWD(null));
        assertFalse(StrUtil.checkPWD("ab12c"));
        assertTrue(StrUtil.checkPWD("ab12cd"));
        assertTrue(StrUtil.checkPWD("ab12cd78901234567890"));
        assertFalse(StrUtil.checkPWD("ab12cd789012345678901"));
        assertFalse(StrUtil.checkPWD("123456"));
        assertFalse(StrUtil.checkPWD("abcDEF"));
        assertFalse(StrUtil.checkPWD("@#$+&-[]_%"));
        assertTrue(StrUtil.checkPWD("123456_"));
        assertTrue(StrUtil.checkPWD("abc[]def"));
        assertFalse(StrUtil.checkPWD("abc def"));
        assertFalse(StrUtil.checkPWD("abc!def"));
    }
}
