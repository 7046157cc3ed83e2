/*
 * Tests the check-code login with Robolectric against the replacement server, which the TestServer
 * rule restarts around each test. The first test starts from the home screen's login bar. It tries
 * bad numbers, requests a code and watches the countdown, then submits a wrong code and the right
 * one. It checks that the member, token, push alias and home screen are updated, then replays a
 * restart to confirm the saved member is restored and used without fetching a new default token.
 * The second test checks that setting a push alias the push service refuses still returns.
 */
package com.zenrivio.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.activity.mainframe.ThemeActivity;
import com.zenrivio.activity.mainframe.ThemeActivityTest;
import com.zenrivio.model.UserInfoBean;
import com.zenrivio.utils.GsonTools;
import com.zenrivio.utils.HttpUtilsBase;
import com.zenrivio.utils.SharePrefUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        // lastAlias is static, so it is reset before each test to keep an earlier test's alias
        // from passing the checks.
        JPushInterface.lastAlias = null;
    }

    @Test
    public void loginFromHomeLoginBarSurvivesRestart() throws Exception {
        // Gives the app a connected WiFi network, which Utils.GetNetype reports as 1.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ListView list = ThemeActivityTest.launch();
        ThemeActivity home = (ThemeActivity) list.getContext();
        View loginFrame = home.findViewById(R.id.layoutLoginFrame);
        home.findViewById(R.id.layoutLogin).performClick();
        // Clicking the login bar must start RegisterActivity, and that intent is used to build the
        // login screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        RegisterActivity login = c.get();
        EditText phone = login.findViewById(R.id.menberNo), code = login.findViewById(R.id.checkCode);
        View getCode = login.findViewById(R.id.getCheckCode);
        TextView count = login.findViewById(R.id.textTimeCount);

        // Each bad number must show registerWarn. The requestCount check after the loop proves
        // that no code request was sent.
        for (String bad : new String[] {"23800000003", "1380000000"}) {   // not 11 digits starting with 1
            ShadowToast.reset();
            phone.setText(bad);
            getCode.performClick();
            assertEquals(app.getString(R.string.registerWarn), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, TestServer.requestCount("/api/checkCode"));

        phone.setText("13800000003");
        getCode.performClick();
        // The button is disabled only after the server accepts the request, so this waits for that
        // reply.
        TestServer.waitFor(() -> !getCode.isEnabled());
        // The code is read from the server log, where the replacement server writes what it sends.
        String sent = TestServer.lastCheckCode("13800000003");
        assertNotNull(sent);
        TestServer.waitFor(() -> count.getText().length() > 0);
        int first = Integer.parseInt(count.getText().toString().replace("s", ""));
        // A range allows for ticks that pass between starting the countdown and first reading the
        // label.
        assertTrue(first <= 59 && first >= 57);
        // Waiting for a new label and then checking that it is smaller shows the countdown keeps
        // running down.
        TestServer.waitFor(() -> !count.getText().toString().equals(first + "s"));
        assertTrue(Integer.parseInt(count.getText().toString().replace("s", "")) < first);

        code.setText("000");
        login.findViewById(R.id.submit).performClick();
        // A wrong code must show the server's msg and leave the screen open.
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        code.setText(sent);
        login.findViewById(R.id.submit).performClick();
        // finish() is the last step of onResult, so isFinishing marks a completed login.
        TestServer.waitFor(login::isFinishing);
        assertTrue(SharePrefUtil.getBoolean(app, "isLogin", false));
        assertEquals("10003", Constant.getMemberNo());
        String atk = Constant.getMemberAtk();
        assertFalse(atk.isEmpty());
        // The push alias must be the member number.
        assertEquals("10003", JPushInterface.lastAlias);
        assertEquals(View.GONE, loginFrame.getVisibility());   // EventBus "logined" reached the home screen
        TestServer.waitFor(() -> list.getAdapter().getCount() == 4);   // reloaded with the route sent to 10003
        // Destroying the login screen stops its countdown thread before the restart.
        c.destroy();

        // restart: the statics are gone, the default token too; the saved member comes back
        Constant.userInfoBean = null;
        // The saved default token is cleared as well, so any token used after the restart must
        // come from the restored member.
        Constant.g_defaultToken = "";
        SharePrefUtil.saveString(app, Constant.TOKEY_TAG, "");
        // Calling onCreate again replays start-up, reloading the token and member from
        // preferences.
        app.onCreate();
        assertEquals("10003", Constant.getMemberNo());
        // With a member loaded, the valid token must be the member's access token.
        assertEquals(atk, HttpUtilsBase.GetValidToken());
        // Counting token requests before relaunch lets the last assertion prove that no default
        // token was fetched.
        long tokens = TestServer.requestCount("/api/token");
        ListView again = ThemeActivityTest.launch();
        assertEquals(View.GONE, ((ThemeActivity) again.getContext()).findViewById(R.id.layoutLoginFrame).getVisibility());
        assertEquals(4, again.getAdapter().getCount());
        assertEquals(tokens, TestServer.requestCount("/api/token"));   // the member token was accepted
    }

    @Test
    public void anAliasThePushServiceRefusesIsRetriedAFewTimesOnly() {
        // The space in the member number gives an alias that the push service refuses.
        UserInfoBean member = GsonTools.changeGsonToBean("{\"data\":{\"memberNo\":\"10 03\"}}", UserInfoBean.class);
        member.setAliasAndTags(app);   // refused every time: unbounded, the retries overflow the stack
        // Reaching this line shows that the retries stopped. The alias passed on is the member
        // number unchanged.
        assertEquals("10 03", JPushInterface.lastAlias);
    }
}
