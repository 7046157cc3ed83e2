/*
 * Tests the member's own route list: its rows, opening a route's detail, and a cache kept per
 * member in shared preferences under "MyRouteData" plus the member number. setUp turns the Wi-Fi
 * switch on and reports a mobile connection; in that state the test expects a cached list to be
 * shown without a request. The single test logs in as 10001, then 10004, then 10001 again, and
 * counts requests to /api/myRoutes, so each count depends on the steps before it.
 */
package com.zenrivio.activity.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.activity.setting.InformationNotifyActivityTest;
import com.zenrivio.activity.setting.MySettingActivityTest;
import com.zenrivio.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyRouteActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        // g_WIFI_Switch is static and shared by every test in the run, so it is set again before
        // each test.
        Constant.g_WIFI_Switch = true;
        MySettingActivityTest.onMobile();
    }

    @Test
    public void ownRoutesOpenTheirDetailAndAreCachedPerMember() throws Exception {
        InformationNotifyActivityTest.login("10001");
        MyRouteActivity a = Robolectric.buildActivity(MyRouteActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView1);
        // The list fills after the server reply arrives, so the test polls until it has rows.
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());   // the unpublished TR1003 too
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("川西环线十日自驾", ((TextView) row.findViewById(R.id.textTitle)).getText().toString());
        // Row 1 holds TR1002, so the started detail intent must carry that code.
        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("TR1002", detail.getStringExtra("travelRouteCode"));
        assertFalse(SharePrefUtil.getString(app, "MyRouteData10001", "").isEmpty());

        // another member on a mobile connection: none of 10001's cache, their own (empty) list
        InformationNotifyActivityTest.login("10004");
        // The dialog shown before is kept so that the wait below can tell this screen's new
        // loading dialog from an old one.
        Dialog before = ShadowDialog.getLatestDialog();
        MyRouteActivity b = Robolectric.buildActivity(MyRouteActivity.class).setup().get();
        // answered when its loading dialog has come and gone
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        // Two requests: one for 10001's first visit and one for 10004, who has no cache.
        assertEquals(2, TestServer.requestCount("/api/myRoutes"));
        assertEquals(0, ((ListView) b.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals(View.VISIBLE, b.findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals("您当前还没有创建过作品，加油哦", ((TextView) b.findViewById(R.id.textEmpty)).getText().toString());

        // 10001 again: the cache, no request
        InformationNotifyActivityTest.login("10001");
        MyRouteActivity c = Robolectric.buildActivity(MyRouteActivity.class).setup().get();
        // Idling the main looper is enough here because no request is made; the count stays at 2.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, ((ListView) c.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals(2, TestServer.requestCount("/api/myRoutes"));
    }
}
