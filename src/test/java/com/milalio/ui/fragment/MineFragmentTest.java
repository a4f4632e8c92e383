/*
 * Tests MineFragment, the profile tab. A failed profile load shows the empty view and its retry
 * reloads, logging out ends the session on the server too, and the hotline, referral notes and
 * about-us rows dial or open WebViewActivity. openMineTab selects page 2 of HomeActivity's pager
 * and waits until the fragment's loading view hides before returning it.
 */
package com.milalio.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.milalio.AppTestRunner;
import com.milalio.Jobs;
import com.milalio.MYAPP;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.ProfileResp;
import com.milalio.ui.BaseWebViewClient;
import com.milalio.ui.HomeActivity;
import com.milalio.ui.LoginActivity;
import com.milalio.ui.WebViewActivity;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.Collections;

import net.milalio.surgery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MineFragmentTest {

    private static MineFragment openMineTab(HomeActivity home) {
        home.pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                MineFragment mine = (MineFragment) f;
                // The loading view hiding marks the profile load as finished, whether it succeeded
                // or failed.
                Jobs.waitFor(() -> mine.getLodadingView().getVisibility() == View.GONE);
                return mine;
            }
        }
        throw new AssertionError("no Mine tab");
    }

    private static String text(MineFragment mine, int id) {
        return ((TextView) mine.root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileAndAFailureShowsTheEmptyViewWhoseRetryReloads() {
        Jobs.login(Jobs.CHIEF);
        // With the session ended, the first profile load fails, which is what brings up the empty
        // view.
        Jobs.endSession();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        // The fragment is hosted alone in a bare activity; commitNow attaches it at once so its
        // load starts before the wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        Jobs.waitFor(() -> mine.getLodadingView().getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, mine.getEmptyView().getVisibility());

        // Logging in again gives the retry a live session.
        Jobs.login(Jobs.CHIEF);
        mine.root.findViewById(R.id.empty_retry_bt).performClick();
        Jobs.waitFor(() -> mine.getLodadingView().getVisibility() == View.GONE);
        assertEquals(View.GONE, mine.getEmptyView().getVisibility());
        assertEquals("刘志强", text(mine, R.id.name));
        assertEquals("首席", text(mine, R.id.title));
        assertEquals("北京市第三医院", text(mine, R.id.hospital));
        assertEquals(Jobs.CHIEF, text(mine, R.id.bind_mobile));
        assertEquals("4006001234", text(mine, R.id.hot_line));
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() {
        // The old session string is kept to ask the server directly after logout.
        String sess = Jobs.login(Jobs.SENIOR).getSess();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MineFragment mine = openMineTab(home);
        mine.root.findViewById(R.id.change_id).performClick();
        Jobs.waitFor(home::isFinishing);
        assertNull(MYAPP.app.getLoginUser());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        final BaseResponse[] reply = new BaseResponse[1];
        // Asks for the profile with the old session straight from the service; 请先登录 shows the
        // server no longer accepts it, and a transport error fails the test since it would prove
        // nothing.
        MYAPP.app.getService().getProfile(Collections.singletonMap("sess", sess), new CallBack<BaseResponse<ProfileResp>>() {
            @Override
            public void onSuccess(BaseResponse<ProfileResp> response) {
                reply[0] = response;
            }

            @Override
            public void onError(WaspError error) {
                throw new AssertionError(error.getErrorMessage());
            }
        });
        Jobs.waitFor(() -> reply[0] != null);
        assertEquals("请先登录", reply[0].getErrmsg());
    }

    @Test
    public void hotlineDialsAndAboutUsAndReferralNotesOpenTheWebView() {
        Jobs.login(Jobs.JUNIOR);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MineFragment mine = openMineTab(home);
        mine.root.findViewById(R.id.hot_line_ll).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        // The hotline row opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4006001234", dial.getDataString());

        WebView view = null;
        // Both rows open WebViewActivity with a url extra, which the page loads through a
        // BaseWebViewClient; view keeps the last page for the link check below.
        for (int id : new int[]{R.id.zhuanzhen_warnning, R.id.about_us}) {
            mine.root.findViewById(id).performClick();
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            view = (WebView) web.findViewById(R.id.web_view);
            assertTrue(shadowOf(view).getWebViewClient() instanceof BaseWebViewClient);
            assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        }
        // A link tapped in the page loads with the common parameters.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://a.example/next"));
        // The client reports that it handled the link and loads it with the query parameters
        // appended, starting with platform=2 and a uuid.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://a.example/next?platform=2&uuid="));
    }
}
