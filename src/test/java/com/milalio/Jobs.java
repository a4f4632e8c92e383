package com.milalio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milalio.entity.BaseResponse;
import com.milalio.entity.LoginReq;
import com.milalio.entity.LoginResp;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.concurrent.Callable;

/**
 * What the tests share: waiting for the stand-in server's replies, and logging in the way
 * LoginActivity does.
 */
public final class Jobs {

    public static final String SENIOR = "13800000001";
    public static final String CHIEF = "13800000003";
    public static final String JUNIOR = "13900000001";
    public static final String PASSWORD = "123456";

    /**
     * Runs the main looper until the condition holds; replies arrive there from Wasp's threads.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static LoginResp login(String phone) {
        LoginReq req = new LoginReq();
        req.setPhone(phone);
        req.setPassword(PASSWORD);
        final BaseResponse<LoginResp>[] reply = new BaseResponse[1];
        MYAPP.app.getService().loginByPwd(req, new CallBack<BaseResponse<LoginResp>>() {
            @Override
            public void onSuccess(BaseResponse<LoginResp> response) {
                reply[0] = response;
            }

            @Override
            public void onError(WaspError error) {
                throw new AssertionError(error.getErrorMessage());
            }
        });
        waitFor(() -> reply[0] != null);
        MYAPP.app.setUser(reply[0].getData());
        return reply[0].getData();
    }
}
