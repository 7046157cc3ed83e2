/*
 * Tests the Wi-Fi-only switch on the setting screen and how it decides between the cached home
 * list and a server load on a mobile connection. onMobile reports an active mobile network and is
 * also used by MyRouteActivityTest. toggle taps the switch, checks that Constant.g_WIFI_Switch
 * flips at once while the saved preference changes only when the screen is destroyed, and returns
 * the icon shown. The test counts /api/homeInfo requests to tell a server load from a cached one.
 */
package com.zenrivio.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.activity.mainframe.ThemeActivity;
import com.zenrivio.activity.mainframe.ThemeActivityTest;
import com.zenrivio.utils.SharePrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        Constant.g_WIFI_Switch = true;
        onMobile();
    }

    /** A mobile (not Wi-Fi) connection. */
    public static void onMobile() {
        Context app = RuntimeEnvironment.getApplication();
        // The network has mobile type, subtype 0, is available and is CONNECTED, so it is active
        // but not Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // The switch is static, so it is reset for whatever test runs next.
        Constant.g_WIFI_Switch = true;
    }

    private static long homeLoads() {
        // The checked exception is wrapped so the method can be called inside waitFor's lambda.
        try { return TestServer.requestCount("/api/homeInfo"); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** Opens the setting screen, taps the switch, closes it; returns the icon shown after the tap. */
    private int toggle() {
        ActivityController<MySettingActivity> c = Robolectric.buildActivity(MySettingActivity.class).setup();
        ImageView icon = c.get().findViewById(R.id.imageSwitch);
        boolean was = Constant.g_WIFI_Switch;
        icon.performClick();
        assertEquals(!was, Constant.g_WIFI_Switch);
        // The default of true applies when nothing is saved, so before destroy the saved value
        // still reads as the old state.
        assertEquals(was, SharePrefUtil.getBoolean(app, MySettingActivity.WIFI_SWITCH, true));   // not yet saved
        c.destroy();
        assertEquals(!was, SharePrefUtil.getBoolean(app, MySettingActivity.WIFI_SWITCH, true));
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void onlyWifiSwitchIsSavedAndDecidesCacheOnMobile() {
        ThemeActivityTest.launch();   // no cache yet: loaded from the server and cached
        // Starting with the switch on, one tap turns it off, and the off icon is expected.
        assertEquals(R.drawable.icon_switch_off, toggle());

        Constant.g_WIFI_Switch = true;   // as a fresh start leaves it
        long loads = homeLoads();
        Robolectric.buildActivity(ThemeActivity.class).setup();
        assertFalse(Constant.g_WIFI_Switch);   // read from what the setting screen saved
        // With the switch off, the home screen loads from the server even though a cache exists;
        // the test polls until the request count rises.
        TestServer.waitFor(() -> homeLoads() > loads);   // switch off: the server, not the cache

        assertEquals(R.drawable.icon_switch_on, toggle());
        long before = homeLoads();
        // With the switch back on while on mobile, the home screen shows the 3 cached rows and the
        // request count does not change.
        ListView list = Robolectric.buildActivity(ThemeActivity.class).setup().get().findViewById(R.id.listView1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Constant.g_WIFI_Switch);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(before, homeLoads());
    }
}
