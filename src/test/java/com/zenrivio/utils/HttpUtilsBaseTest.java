/*
 * Tests HttpUtilsBase's token fetch, GET requests and user check against the TestServer rule. Each
 * call reports its result either to a main-looper Handler, which records every message's arg1 in
 * got, or to an xUtils CommonCallback, which records each reply. Before asserting, each test hands
 * TestServer.waitFor a condition on how many results have arrived. The tests read and change the
 * static state in Constant, such as g_defaultToken and userInfoBean, so the values they set carry
 * over between calls.
 */
package com.zenrivio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenrivio.Constant;
import com.zenrivio.TestServer;
import com.zenrivio.activity.setting.InformationNotifyActivityTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.Callback;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsBaseTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The handler stores only arg1, so got.get(i) is the i-th result and msg.what is never
     * checked.
     */
    private final List<Integer> got = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            got.add(msg.arg1);
        }
    };

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void defaultTokenIsFetchedAndSavedOrRefusedWithoutNetwork() throws Exception {
        // 7 is passed as a code but goes unchecked, since only arg1 is recorded.
        HttpUtilsBase.GetDefaultToken(handler, 7, app);
        TestServer.waitFor(() -> got.size() == 1);
        assertEquals(1, (int) got.get(0));
        assertFalse(Constant.g_defaultToken.isEmpty());
        // The fetched token must also have been stored in preferences under TOKEY_TAG.
        assertEquals(Constant.g_defaultToken, SharePrefUtil.getString(app, Constant.TOKEY_TAG, ""));

        // Clearing the active network makes the second call run with no network at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HttpUtilsBase.GetDefaultToken(handler, 7, app);
        TestServer.waitFor(() -> got.size() == 2);
        assertEquals(0, (int) got.get(1));
        // The count covers both calls, so the call made with no network must not have reached the
        // server.
        assertEquals(1, TestServer.requestCount("/api/token"));
    }

    @Test
    public void getParametersArriveWhole() throws Exception {
        InformationNotifyActivityTest.login("10001");
        List<String> replies = new ArrayList<String>();
        Callback.CommonCallback<String> reply = new Callback.CommonCallback<String>() {
            public void onSuccess(String result) { replies.add(result); }
            // Errors are recorded as text too, so a failed request still ends the wait and then
            // fails the JSON parse rather than blocking.
            public void onError(Throwable ex, boolean isOnCallback) { replies.add(ex.toString()); }
            public void onCancelled(CancelledException cex) { }
            public void onFinished() { }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberNo", "10001");
        // The space, '&' and non-ASCII characters need encoding in a query string. If they were
        // sent raw, '&' would split the name into two parameters.
        params.put("memberName", "小舟 & 朋友");
        // An '=' inside a value would be cut off if it were sent unencoded.
        params.put("memberSign", "a=b");
        HttpUtilsBase.httpGet(Constant.setUserInfo, params, reply);
        TestServer.waitFor(() -> replies.size() == 1);
        HttpUtilsBase.httpGet(Constant.getUserInfo, Collections.singletonMap("memberNo", "10001"), reply);
        TestServer.waitFor(() -> replies.size() == 2);
        // replies.get(1) is the reply to the read-back, because the set request's reply arrived
        // first.
        JSONObject member = new JSONObject(replies.get(1)).getJSONObject("data");
        assertEquals("小舟 & 朋友", member.getString("memberName"));
        assertEquals("a=b", member.getString("memberSign"));
    }

    @Test
    public void userExistsForAKnownMemberOnly() {
        InformationNotifyActivityTest.login("10001");
        HttpUtilsBase.IsUserExist(handler, 7, app);
        TestServer.waitFor(() -> got.size() == 1);
        Constant.userInfoBean.data.memberNo = "99999";   // unknown to the server, with a token it issued
        HttpUtilsBase.IsUserExist(handler, 7, app);
        TestServer.waitFor(() -> got.size() == 2);
        // Both results are checked only after both calls, so the first is the known member 10001
        // and the second is 99999.
        assertEquals(1, (int) got.get(0));
        assertEquals(0, (int) got.get(1));
    }
}
