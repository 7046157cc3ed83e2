/*
 * Tests the screen that draws one bus plan on a map and lists its steps as detail rows. The screen
 * is opened with the plan index, end points and city that the bus list passes. A, B and line come
 * from BusListForSdkActivityTest, so the same trip is planned. Every controller opened is kept in
 * started and destroyed after each test. Rows are read by flattening the text views under each
 * child of ll_busDetails, and the start of navigation is seen through a recording proxy set on the
 * AMapNavi singleton.
 */
package com.zenrivio.activity.natived;

import static com.zenrivio.activity.natived.BusListForSdkActivityTest.A;
import static com.zenrivio.activity.natived.BusListForSdkActivityTest.B;
import static com.zenrivio.activity.natived.BusListForSdkActivityTest.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusWalkItem;
import com.zenrivio.R;
import com.zenrivio.TestServer;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavigationModeBusGDActivityNewTest {
    /**
     * Holds every controller a test opens, including the navigation screen, so tearDown can
     * destroy each one.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Rule
    public final TestServer server = new TestServer();

    @After
    public void tearDown() {
        for (ActivityController<?> c : started)
            c.destroy();   // the AMapNavi singleton outlives the test: let the screens remove their listeners
    }

    /** Opened with the extras BusListForSdkActivity gives (no points: no search). */
    private NavigationModeBusGDActivityNew open(int plan, LatLonPoint start, LatLonPoint end) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationModeBusGDActivityNew.class)
                .putExtra("busMapLocation", plan).putExtra("startPoint", start).putExtra("endPoint", end)
                .putExtra("gdCity", "杭州");
        ActivityController<NavigationModeBusGDActivityNew> c =
                Robolectric.buildActivity(NavigationModeBusGDActivityNew.class, intent).setup();
        started.add(c);
        // Lets the route search answer posted to the main looper be drawn before the test reads
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static AMap map(NavigationModeBusGDActivityNew a) {
        return ((MapView) a.findViewById(R.id.simple_route_map)).getMap();
    }

    /** The detail rows, one string each. */
    private static List<String> rows(NavigationModeBusGDActivityNew a) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = a.findViewById(R.id.ll_busDetails);
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(texts(list.getChildAt(i)).substring(1));
        return rows;
    }

    private static String texts(View v) {
        // Walks the views depth first, adding each TextView's text with a "|" in front, in layout
        // order.
        String s = v instanceof TextView ? "|" + ((TextView) v).getText() : "";
        // The instanceof test comes before the cast in the loop condition, so a view that is not a
        // ViewGroup has no children read.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    @Test
    public void planIsDrawnListedAndWalkedToByNavigation() {
        NavigationModeBusGDActivityNew a = open(0, A, B);
        // A plan that is only a walk gives three rows: start, the walk and the end.
        assertEquals(Arrays.asList("我的位置", "步行1112米|约15分钟", "终点"), rows(a));
        assertEquals(3, map(a).getMapScreenMarkers().size());   // start, end of the walk, end
        assertEquals(1, map(a).getPolylines().size());
        View go = a.findViewById(R.id.ll_goto);
        assertEquals(View.VISIBLE, go.getVisibility());

        // Tapping the go area should start SimpleNaviActivity and finish this screen, as the next
        // assertions check.
        go.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent navi = shadowOf(a).getNextStartedActivity();
        assertEquals(SimpleNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertTrue(a.isFinishing());
        List<String> calls = new ArrayList<>();
        // The proxy records the name of every listener method called. It answers equals by
        // identity so the singleton can match and later remove this very listener.
        AMapNaviListener listener = (AMapNaviListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AMapNaviListener.class},
                (p, m, args) -> m.getName().equals("equals") ? (Object) (p == args[0]) : calls.add(m.getName()));
        // The listener is set before SimpleNaviActivity is set up so it sees the calls made during
        // setup. It is removed afterwards so it does not stay on the singleton.
        AMapNavi.getInstance(a).setAMapNaviListener(listener);
        started.add(Robolectric.buildActivity(SimpleNaviActivity.class, navi).setup());
        AMapNavi.getInstance(a).removeAMapNaviListener(listener);
        // Setting up the navigation screen starts navigation and makes no other listener call.
        assertEquals(Arrays.asList("onStartNavi"), calls);
    }

    @Test
    public void busStepsAreListedAndAPlanPastTheResultsShowsNothing() throws Exception {
        // Times parsed with HH:mm format back to the same "06:00" and "22:30" that the row shows.
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        // With no points no search runs, so the test delivers a result by hand through
        // onBusRouteSearched.
        NavigationModeBusGDActivityNew a = open(0, null, null);
        // A marker is added beforehand to check that drawing a result clears the map.
        map(a).addMarker(new MarkerOptions());
        BusStep walkAnd3 = new BusStep(new RouteBusWalkItem(new LatLonPoint(30.251, 120.151), 300, 170),
                line("3路(东站--西站)", 4, hm.parse("06:00"), hm.parse("22:30")));
        // Passed stop counts are shown plus one: 4 gives 5站 and 0 gives 1站.
        BusStep k2 = new BusStep(null, line("K2线(北站--南站)", 0, null, null));
        a.onBusRouteSearched(new BusRouteResult(A, B, Arrays.asList(new BusPath(Arrays.asList(walkAnd3, k2), 0, 0, 0, 0))), 0);
        List<String> rows = rows(a);
        // Row 0 is the start. 170 s holds two whole minutes, shown as 约2分钟.
        assertEquals("步行300米|约2分钟", rows.get(1));
        assertEquals("3路|东站上车|开往西站|5站|首班06:00 末班22:30|西站下车", rows.get(2));
        // Null service times leave the text after 首班 and 末班 empty.
        assertEquals("K2线|北站上车|开往南站|1站|首班 末班|南站下车", rows.get(3));
        // Five rows: start, one walk, two lines and end. The K2 step has no walk item, so no walk
        // row comes before it.
        assertEquals(5, rows.size());
        // the old marker is cleared; start, walk end, 2 x (on, off), end
        assertEquals(7, map(a).getMapScreenMarkers().size());

        // The search for A to B answers one plan, so index 1 is past the results. The screen then
        // lists nothing, draws nothing and hides the go area.
        NavigationModeBusGDActivityNew past = open(1, A, B);
        assertEquals(0, rows(past).size());
        assertEquals(0, map(past).getMapScreenMarkers().size());
        assertEquals(View.GONE, past.findViewById(R.id.ll_goto).getVisibility());
    }
}
