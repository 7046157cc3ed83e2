/*
 * Tests the route detail screen and provides helpers that the other route tests share. open builds
 * the activity with a travelRouteCode extra and waits until its day list has rows, because the
 * route arrives from TestServer asynchronously. day expands a day by tapping its header and
 * returns that day's inner list; text reads a TextView; loadedUrl reads back the address an image
 * view was filled from. The tests cover the header, the preparation section, the embedded and
 * full-screen maps, day order and an unknown route code.
 */
package com.zenrivio.activity.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.activity.mainframe.ThemeActivityTest;

import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteDetailActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /** Starts the route screen with the intent a home row builds and waits for its day list. */
    public static RouteDetailActivity open(Intent intent) {
        RouteDetailActivity a = Robolectric.buildActivity(RouteDetailActivity.class, intent).setup().get();
        ListView days = a.findViewById(R.id.listActivity);
        // The count stays 0 until the reply has been parsed.
        TestServer.waitFor(() -> days.getAdapter().getCount() > 0);
        return a;
    }

    public static RouteDetailActivity open(String code) {
        // A route code alone is enough to build the screen.
        return open(new Intent().putExtra("travelRouteCode", code));
    }

    /** Opens day d by tapping its header (unless open) and returns that day's activity list. */
    public static ListView day(Activity a, int d) {
        ListView days = a.findViewById(R.id.listActivity);
        View row = days.getAdapter().getView(d, null, days);
        // Tapping an open day's header closes it, so the header is tapped only when the list is
        // hidden.
        if (row.findViewById(R.id.list).getVisibility() != View.VISIBLE) {
            row.findViewById(R.id.layoutDate).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The row is bound again after the click, because the row bound before the click still
            // shows the old visibility.
            row = days.getAdapter().getView(d, null, days);
        }
        return row.findViewById(R.id.list);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The address xUtils loaded into the view (its memory-cache key starts with it). */
    public static String loadedUrl(ImageView v) throws Exception {
        // The image arrives asynchronously; the wait ends once a BitmapDrawable has been set.
        TestServer.waitFor(() -> v.getDrawable() instanceof BitmapDrawable);
        // getMemCacheKey exists only on the loader's drawable subclass, so it is looked up by
        // reflection; setAccessible lets invoke work even when that class is not public.
        Method key = v.getDrawable().getClass().getMethod("getMemCacheKey");
        key.setAccessible(true);
        return String.valueOf(key.invoke(v.getDrawable()));
    }

    @Test
    public void homeRowOpensTheRoute() throws Exception {
        ListView home = ThemeActivityTest.launch();
        // Home row 0 is route TR1001.
        home.performItemClick(null, 0, 0);
        RouteDetailActivity a = open(shadowOf((Activity) home.getContext()).getNextStartedActivity());
        View v = a.getWindow().getDecorView();

        assertEquals("杭州西湖三日慢游", text(v, R.id.textRouteTitle));
        assertEquals("林小舟", text(v, R.id.textAuthor));
        assertTrue(loadedUrl(a.findViewById(R.id.imageFace)).startsWith(Constant.testBaseUrl + "img/tr1001.jpg"));
        // The preparation HTML is loaded with a base URL, and its image is expected as an absolute
        // test-server address with its width stretched to 100%.
        String html = shadowOf((WebView) a.findViewById(R.id.webViewPrepare)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("春秋两季") && html.contains("<img src=\"" + Constant.testBaseUrl
                + "img/pre1001.jpg\" style=\"width:100%\">"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutPrepare).getVisibility());
        // The embedded map differs from the full map only by isFixedMap=1.
        assertEquals(Constant.testBaseUrl + "googleMap.html?routeCode=TR1001&isHideTopBar=1&isFixedMap=1",
                shadowOf((WebView) a.findViewById(R.id.route_mapview)).getLastLoadedUrl());
        // a touch that lifts on the embedded map opens the full map
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            a.findViewById(R.id.route_mapview).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(JourneyWebMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(Constant.testBaseUrl + "googleMap.html?routeCode=TR1001&isHideTopBar=1", map.getStringExtra("url"));
        assertEquals("线路行程", map.getStringExtra("title"));
        // the server sends days 2,2,1,1,1,3: one row a day, in order, the first open
        ListView days = a.findViewById(R.id.listActivity);
        // Six activities spread over days 1 to 3 give three day rows.
        assertEquals(3, days.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = days.getAdapter().getView(i, null, days);
            // Each day row's title is its day number.
            assertEquals("" + (i + 1), text(row, R.id.textTitle));
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.list).getVisibility());
        }
    }

    @Test
    public void daysSortByNumberAndNoPreparationHidesItsSection() {
        // The days must sort as numbers: a string sort would give "1 10 2" instead of "1 2 10".
        RouteDetailActivity a = open("TR1002");   // days 10, 1, 2
        ListView days = a.findViewById(R.id.listActivity);
        assertEquals("1 2 10", text(days.getAdapter().getView(0, null, days), R.id.textTitle) + " "
                + text(days.getAdapter().getView(1, null, days), R.id.textTitle) + " "
                + text(days.getAdapter().getView(2, null, days), R.id.textTitle));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutPrepare).getVisibility());

        // TR1003 has no preparation text, so its section is hidden.
        assertEquals(View.GONE, open("TR1003").findViewById(R.id.layoutPrepare).getVisibility());
    }

    @Test
    public void unknownRouteShowsTheServerMessage() {
        Robolectric.buildActivity(RouteDetailActivity.class, new Intent().putExtra("travelRouteCode", "TR9999")).setup();
        // The server's error message is shown as a toast, and the test polls until one appears.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("路线不存在", ShadowToast.getTextOfLatestToast());
    }
}
