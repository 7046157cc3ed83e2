/*
 * Tests the detail page of one itinerary item. It is opened either by tapping a view on a day row
 * of route TR1001's detail screen or directly with activityDetail HTML and pois extras. The tests
 * check the HTML given to the WebView, the list of points with their phone, address, navigation
 * and call actions, the scroll down to the list, and the whitelist cleaning of the HTML.
 */
package com.zenrivio.activity.route;

import static com.zenrivio.activity.route.RouteDetailActivityTest.day;
import static com.zenrivio.activity.route.RouteDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenrivio.R;
import com.zenrivio.TestServer;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JourneyInfoDetailActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /** The detail screen that tapping view id on row i of day d of TR1001 opens. */
    private static JourneyInfoDetailActivity detail(int d, int i, int id) {
        RouteDetailActivity route = RouteDetailActivityTest.open("TR1001");
        ListView list = day(route, d);
        // The tapped view decides what is passed, so layoutMainInfo and layoutGPS rows are both
        // tested. The started intent is then used to build the detail screen.
        list.getAdapter().getView(i, null, list).findViewById(id).performClick();
        Intent intent = shadowOf(route).getNextStartedActivity();
        return Robolectric.buildActivity(JourneyInfoDetailActivity.class, intent).setup().get();
    }

    private static View point(JourneyInfoDetailActivity a, int i) {
        ListView list = a.findViewById(R.id.listViewGps);
        return list.getAdapter().getView(i, null, list);
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // Clicks may post work or show a dialog, so the main looper is idled before the result is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pointNavigatesAndCallsTheFirstNumber() {
        JourneyInfoDetailActivity a = detail(1, 1, R.id.layoutMainInfo);   // 楼外楼午餐
        // The page body is loaded with loadDataWithBaseURL, so the shadow returns the HTML
        // actually given to the WebView.
        String html = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>孤山脚下的老字号。</p>"));
        View row = point(a, 0);
        assertEquals("楼外楼", text(row, R.id.textTitle));
        // The whole phone field is shown, but only the part before the first comma is dialled.
        assertEquals("电话:0571-87969023,0571-87969682", text(row, R.id.textPhone));
        assertEquals("地址:杭州市西湖区孤山路30号", text(row, R.id.textAddr));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutItemGps).getVisibility());

        tap(row, R.id.layoutItemGps);
        Intent geo = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo URI is built as latitude,longitude from the point's coordinates.
        assertEquals("geo:30.2556,120.1447", geo.getDataString());

        tap(row, R.id.layoutItemPhone);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("咨询电话：0571-87969023", text(dialog.getWindow().getDecorView(), R.id.textMsg));
        // Only confirming the dialog starts the call, with the first number as a tel URI.
        dialog.getWindow().getDecorView().findViewById(R.id.br_ok).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-87969023", call.getDataString());
    }

    @Test
    public void zeroCoordinatesCannotNavigate() {
        JourneyInfoDetailActivity a = detail(0, 0, R.id.layoutGPS);   // 地铁换乘口 at 0,0, no phone
        View row = point(a, 0);
        // The navigation area is hidden but still takes clicks. The phone field is removed because
        // the point has no number.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.layoutItemGps).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.textPhone).getVisibility());
        tap(row, R.id.layoutItemGps);
        // A point at 0,0 answers a tap with a toast and starts nothing.
        assertEquals("此页面为温馨提示，不能导航", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void gpsWithSeveralPointsScrollsToTheList() {
        JourneyInfoDetailActivity a = detail(2, 0, R.id.layoutGPS);   // 河坊街, two points
        assertEquals(2, ((ListView) a.findViewById(R.id.listViewGps)).getAdapter().getCount());
        // Makes the page taller than the screen so the list lies below the fold and the screen has
        // to scroll to it.
        a.findViewById(R.id.webview).getLayoutParams().height = 2000;   // a page taller than the screen
        a.findViewById(R.id.webview).requestLayout();
        // Idling for a second lets a delayed layout and scroll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list frame sits directly under the 2000 px page.
        assertEquals(2000, a.findViewById(R.id.layoutListFrame).getTop());
        assertTrue(a.findViewById(R.id.scrollView1).getScrollY() > 1000);   // down to the list, as far as it goes
    }

    @Test
    public void htmlIsCleanedByTheWhitelist() {
        // The HTML holds a styled paragraph, a script and an image with a height style, and the
        // points list is empty.
        Intent intent = new Intent().putExtra("activityDetail",
                "<p style=\"color:red\">x</p><script>alert(1)</script><img src=\"http://h/a.jpg\" style=\"height:9px\">")
                .putExtra("pois", new ArrayList<>());
        JourneyInfoDetailActivity a = Robolectric.buildActivity(JourneyInfoDetailActivity.class, intent).setup().get();
        String html = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertFalse(html, html.contains("script"));
        assertTrue(html, html.contains("<p style=\"color:red\">x</p>"));
        // The paragraph keeps its style, while the image style is replaced by width:100%.
        assertTrue(html, html.contains("<img src=\"http://h/a.jpg\" style=\"width:100%\">"));
        // An empty points list hides the whole list frame.
        assertEquals(View.GONE, a.findViewById(R.id.layoutListFrame).getVisibility());
    }
}
