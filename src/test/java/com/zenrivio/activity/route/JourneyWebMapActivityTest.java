/*
 * Checks the full-screen map opened from the route screen. Tapping the map header on TR1001 starts
 * an intent, Robolectric builds the map activity from that intent, and the test then checks the
 * activity's title, the address its web view loaded and the back button. The address carries the
 * route code and isHideTopBar=1 but not the isFixedMap=1 that the embedded map uses.
 */
package com.zenrivio.activity.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JourneyWebMapActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void routeMapOpensFullScreen() {
        RouteDetailActivity route = RouteDetailActivityTest.open("TR1001");
        route.findViewById(R.id.layoutRouteMapTop).performClick();
        // The activity must be built from the intent the route screen started, because that intent
        // carries the url and title extras the map screen shows.
        JourneyWebMapActivity a = Robolectric.buildActivity(JourneyWebMapActivity.class,
                shadowOf(route).getNextStartedActivity()).setup().get();
        assertEquals("线路行程", RouteDetailActivityTest.text(a.getWindow().getDecorView(), R.id.textTitle));
        assertEquals(Constant.testBaseUrl + "googleMap.html?routeCode=TR1001&isHideTopBar=1",
                shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
        a.findViewById(R.id.layoutBack).performClick();
        assertTrue(a.isFinishing());
    }
}
