package com.milalio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.milalio.entity.BaseRequest;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.BookOrderResq;
import com.milalio.entity.DoctorResq;
import com.milalio.entity.LoginReq;
import com.milalio.entity.LoginResp;
import com.milalio.entity.ProfileResp;
import com.milalio.toolbox.ActionUtil;
import com.milalio.toolbox.HttpHelper;
import com.milalio.ui.ReserveDoctorActivity;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

/**
 * What the tests share: waiting for the stand-in server's replies, calls through the app's
 * WebService, and logging in the way LoginActivity does.
 */
public final class Jobs {

    public static final String SENIOR = "13800000001";
    /** Senior 1002, whose only ongoing order is appointment 3. */
    public static final String LAST_ORDER_SENIOR = "13800000002";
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

    /**
     * Runs the steps with standard output, where the stand-in server logs each request, going to
     * a buffer they can read; returns what was logged.
     */
    public static String serverLog(Consumer<ByteArrayOutputStream> steps) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            steps.accept(log);
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }

    /**
     * Makes one call through the app's WebService and waits for its reply, which must succeed.
     */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<CallBack<BaseResponse<T>>> request) {
        final Object[] reply = new Object[1];
        request.accept(new CallBack<BaseResponse<T>>() {
            @Override
            public void onSuccess(BaseResponse<T> response) {
                reply[0] = response.isSucc() ? response : new AssertionError(response.getErrmsg());
            }

            @Override
            public void onError(WaspError error) {
                reply[0] = new AssertionError(error.getErrorMessage());
            }
        });
        waitFor(() -> reply[0] != null);
        if (reply[0] instanceof AssertionError) {
            throw (AssertionError) reply[0];
        }
        return ((BaseResponse<T>) reply[0]).getData();
    }

    public static LoginResp login(String phone) {
        LoginReq req = new LoginReq();
        req.setPhone(phone);
        req.setPassword(PASSWORD);
        LoginResp user = call(cb -> MYAPP.app.getService().loginByPwd(req, cb));
        MYAPP.app.setUser(user);
        return user;
    }

    /**
     * Logs the current session out on the server only, so the app still holds a stale sess.
     */
    public static void endSession() {
        call(cb -> MYAPP.app.getService().logOut(new BaseRequest(), (CallBack) cb));
    }

    /**
     * The senior with that userId as the unfiltered first page of getSeniorDoctors lists it.
     */
    public static ProfileResp listedSenior(int userId) {
        DoctorResq page = call(cb -> MYAPP.app.getService().getSeniorDoctors(HttpHelper.getGetParams(), cb));
        for (ProfileResp p : page.getList()) {
            if (p.getUserId() == userId) {
                return p;
            }
        }
        throw new AssertionError("no senior " + userId);
    }

    /**
     * ReserveDoctorActivity in booking mode, started the way ReserveAdapter's 预约 button starts it.
     */
    public static ReserveDoctorActivity booking(ProfileResp senior) {
        Activity list = Robolectric.buildActivity(Activity.class).get();
        ActionUtil.toReserveDoctor(list, senior, ReserveDoctorActivity.FROM_RESERVE, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(ReserveDoctorActivity.class, intent).setup().get();
    }

    /**
     * Books as the logged-in junior, with the fields ReserveDoctorActivity sends; returns the id.
     */
    public static int book(int seniorId, int type) {
        Map<String, String> p = HttpHelper.getPostParams();
        p.put("seniorDoctorId", String.valueOf(seniorId));
        p.put("type", String.valueOf(type));
        p.put("patientName", "患者" + type);
        p.put("patientPhone", "13512340000");
        p.put("patientGender", "1");
        p.put("patientBirthday", "0");
        p.put("treatAddress", "北京市第一医院");
        p.put("treatTime", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        p.put("symptomsDesc", "腹痛");
        BookOrderResq r = call(cb -> MYAPP.app.getService().BookOrder(p, cb));
        return r.getAppointmentId();
    }

    /**
     * A small real image file in the app's cache (needs @GraphicsMode(NATIVE) to hold pixels).
     */
    public static File image(String name, Bitmap.CompressFormat format, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        File file = new File(MYAPP.app.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }
}
