/*
 * Tests the rows inside each day of the route screen: the type icon or tip, the cover image, and
 * what tapping each part of a row starts. row opens day d through RouteDetailActivityTest.day,
 * binds row i, and, when given a view id, clicks that view and drains the looper. The first test
 * walks every row of TR1001 and TR1002 and requires type codes 1 to 8 all to appear, so every icon
 * branch and the tip branch are reached. The second test follows a tip, a read note, the detail
 * screen and the GPS button.
 */
package com.zenrivio.activity.route;

import static com.zenrivio.activity.route.RouteDetailActivityTest.day;
import static com.zenrivio.activity.route.RouteDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityAdapterTest {
    /**
     * Indexed by type code minus one: type 1 maps to journey_eat_x and type 7 to journey_rest_x.
     * Type 8 is the tip row and has no icon.
     */
    private static final int[] ICONS = { R.drawable.journey_eat_x, R.drawable.journey_hotel_x,
            R.drawable.journey_traffic_x, R.drawable.journey_scenic_x, R.drawable.journey_shop_x,
            R.drawable.journey_recreation_x, R.drawable.journey_rest_x };
    /**
     * Each test sets this before it calls row.
     */
    private RouteDetailActivity activity;

    @Rule
    public final TestServer server = new TestServer();

    /** Row i of day d, tapping the view id on it when id != 0. */
    private View row(int d, int i, int id) {
        ListView list = day(activity, d);
        View row = list.getAdapter().getView(i, null, list);
        // Android resource ids are never 0, so 0 safely means "bind only, click nothing".
        if (id != 0) {
            row.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return row;
    }

    @Test
    public void rowsShowTheTypeIconOrTheTipAndTheCover() throws Exception {
        TreeSet<String> types = new TreeSet<>();
        for (String code : new String[] { "TR1001", "TR1002" }) {
            activity = RouteDetailActivityTest.open(code);
            for (int d = 0; d < 3; d++) {
                ListView list = day(activity, d);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // Items are the parsed reply's maps, and toString gives the type code whether
                    // it was stored as a number or a string.
                    HashMap<?, ?> item = (HashMap<?, ?>) list.getAdapter().getItem(i);
                    String type = item.get("TravelActivityTypeCode").toString();
                    types.add(type);
                    View row = list.getAdapter().getView(i, null, list);
                    // A tip row hides the info body and shows only the tip text, so the two views
                    // have opposite visibility.
                    boolean tip = type.equals("8");
                    assertEquals(tip ? View.GONE : View.VISIBLE, row.findViewById(R.id.layoutInfoBody).getVisibility());
                    assertEquals(tip ? View.VISIBLE : View.GONE, row.findViewById(R.id.layoutKindlyTip).getVisibility());
                    // getCreatedFromResId names the drawable resource the icon was built from; for
                    // type "3", the lookup is ICONS[2], journey_traffic_x.
                    if (tip)
                        assertEquals(item.get("KindlyTip"), text(row, R.id.textKindlyTip));
                    else
                        assertEquals(ICONS[Integer.parseInt(type) - 1], shadowOf(((ImageView) row.findViewById(
                                R.id.imageIcon)).getDrawable()).getCreatedFromResId());
                }
            }
        }
        // TreeSet keeps the codes sorted, and because they are all one digit, string order matches
        // number order.
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]", types.toString());

        activity = RouteDetailActivityTest.open("TR1001");
        assertEquals("灵隐寺", text(row(1, 0, 0), R.id.textTitle));
        // The cover address comes from the test server base URL; startsWith allows for extra text
        // that loadedUrl may return after the address.
        assertTrue(RouteDetailActivityTest.loadedUrl(row(1, 0, 0).findViewById(R.id.imageFace))
                .startsWith(Constant.testBaseUrl + "img/a100201.jpg"));
        assertEquals("楼外楼午餐", text(row(1, 1, 0), R.id.textTitle));   // no cover
        // A row without a cover shows the bundled logo_sina_recommend drawable instead.
        assertEquals(R.drawable.logo_sina_recommend, shadowOf(((ImageView) row(1, 1, 0).findViewById(
                R.id.imageFace)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tipReadDetailAndGps() {
        activity = RouteDetailActivityTest.open("TR1001");
        // day 1: 抵达杭州东站 (one point at 0,0), 入住湖滨酒店 (one point), the tip row
        row(0, 2, R.id.layoutKindlyTip);
        // Tapping the tip row opens a dialog whose tvMsg holds the tip text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("西湖边周末人多，建议早上七点前出门。", text(dialog.getWindow().getDecorView(), R.id.tvMsg));
        row(1, 0, R.id.layoutRead);
        assertEquals("香火票另购。", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tvMsg));

        // Tapping the main info opens the detail screen with the HTML detail and the points, and
        // with isGps false.
        row(1, 1, R.id.layoutMainInfo);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(JourneyInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("<p>孤山脚下的老字号。</p>", detail.getStringExtra("activityDetail"));
        assertEquals("楼外楼", ((ArrayList<HashMap<String, String>>) detail.getSerializableExtra("pois")).get(0).get("poiName"));
        assertFalse(detail.getBooleanExtra("isGps", true));

        // With a single point that has coordinates, GPS hands a geo: URI in the form "geo:lat,lng"
        // to any map app instead of opening the detail screen.
        row(0, 1, R.id.layoutGPS);
        Intent geo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:30.2591,120.1634", geo.getDataString());

        // With more than one point, GPS opens the detail screen carrying every point and isGps
        // true.
        row(2, 0, R.id.layoutGPS);   // 河坊街, two points
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, ((ArrayList<?>) detail.getSerializableExtra("pois")).size());
        assertTrue(detail.getBooleanExtra("isGps", false));
        row(0, 0, R.id.layoutGPS);   // one point without coordinates
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isGps", false));

        // without the right frame a row with points has no GPS button either
        RouteActivityAdapter noFrame = new RouteActivityAdapter(activity, "TR1001", false);
        // The item reused here is day 3's first row, which has points and showed a GPS button
        // above, so only the constructor's false flag differs.
        noFrame.setData(new ArrayList<>(Arrays.asList((HashMap<String, Object>) day(activity, 2).getAdapter().getItem(0))), "TR1001");
        assertEquals(View.GONE, noFrame.getView(0, null, null).findViewById(R.id.layoutGPS).getVisibility());
    }
}
