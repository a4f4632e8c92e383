/*
 * Checks ModifyPwdActivity's validations and its server call for a logged-in junior, one commit at
 * a time, each read back through its toast. The local checks come first, then the old password the
 * server refuses, and the successful change last.
 */
package com.milalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.milalio.AppTestRunner;
import com.milalio.Jobs;

import net.milalio.surgery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ModifyPwdActivityTest {

    /**
     * Waits for any toast, because both the local checks and the server reply answer with one.
     * Resetting first ensures the toast read belongs to this commit.
     */
    private static String commit(ModifyPwdActivity activity, String old, String pwd, String again) {
        ((EditText) activity.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) activity.findViewById(R.id.new_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.new_pwd_again)).setText(again);
        ShadowToast.reset();
        activity.findViewById(R.id.commit).performClick();
        Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changesThePasswordWhenTheNewOneFollowsTheRule() {
        Jobs.login(Jobs.JUNIOR);
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        assertEquals("原密码不能为空", commit(activity, "", "abc123", "abc123"));
        // Seven letters meet the length but hold only one kind of character, so the rule refuses
        // them.
        assertEquals("新密码须为6-20位，字母、数字、符号至少两种", commit(activity, Jobs.PASSWORD, "abcdefg", "abcdefg"));
        assertEquals("两次输入的新密码不一致", commit(activity, Jobs.PASSWORD, "abc123", "abc124"));
        assertEquals("原密码错误", commit(activity, "654321", "abc123", "abc123"));
        // A refusal leaves the activity open; only success finishes it.
        assertFalse(activity.isFinishing());
        assertEquals("修改成功", commit(activity, Jobs.PASSWORD, "abc123", "abc123"));
        assertTrue(activity.isFinishing());
    }
}
