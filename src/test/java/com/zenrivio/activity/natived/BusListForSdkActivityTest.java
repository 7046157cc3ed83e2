/*
 * Tests the screen that lists bus plans for one trip. It builds a BusRouteResult either by running
 * RouteSearch between two points or by hand from BusPath and BusStep values, then passes it in an
 * intent with the city and both end points. Each list row is read as its five text fields joined
 * by "|", and a tapped row is checked by the intent it starts. A, B and line are package-visible
 * and static because NavigationModeBusGDActivityNewTest imports them to plan the same trip.
 */
package com.zenrivio.activity.natived;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStationItem;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zenrivio.R;
import com.zenrivio.TestServer;

import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusListForSdkActivityTest {
    /**
     * The two points are 0.01 degrees of latitude apart on one meridian, about 1.11 km, which
     * matches the 1112 m walk the first test expects.
     */
    static final LatLonPoint A = new LatLonPoint(30.25, 120.15), B = new LatLonPoint(30.26, 120.15);

    @Rule
    public final TestServer server = new TestServer();

    /** The bus plans that the RouteSearch stand-in answers for two points. */
    static BusRouteResult search(LatLonPoint from, LatLonPoint to) {
        // A one-element array lets the anonymous listener hand its result back, since an inner
        // class can only capture effectively final locals.
        BusRouteResult[] out = new BusRouteResult[1];
        RouteSearch search = new RouteSearch(RuntimeEnvironment.getApplication());
        search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            // Only the bus callback stores anything and rCode is not checked, so out[0] stays null
            // if that callback has not run by the time the looper is idle.
            public void onBusRouteSearched(BusRouteResult result, int rCode) { out[0] = result; }
            public void onDriveRouteSearched(DriveRouteResult result, int rCode) { }
            public void onWalkRouteSearched(WalkRouteResult result, int rCode) { }
        });
        // The city given to the query is the same one that open passes as the gdCity extra.
        search.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(new RouteSearch.FromAndTo(from, to), 0, "杭州", 0));
        // Runs the work posted to the main looper so the listener can fill out[0] before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    static RouteBusLineItem line(String name, int passed, Date first, Date last) {
        // The name must have the form name(from--to). For "3路(东站--西站)" the whole string is
        // replaced by "东站,西站" and split into two stops. A name without that form is left
        // unchanged, so stops has one element and stops[1] fails.
        String[] stops = name.replaceAll(".*\\((.*)--(.*)\\)", "$1,$2").split(",");
        // Both stations get fixed coordinates. passed is the count of stops passed, and first and
        // last are the service times, which may be null.
        return new RouteBusLineItem(name, new BusStationItem(stops[0], new LatLonPoint(30.251, 120.151)),
                new BusStationItem(stops[1], new LatLonPoint(30.258, 120.152)), passed, first, last);
    }

    static ListView open(BusRouteResult result) {
        // The extras use the keys the list screen reads: gdCity, busRouteResult, startPoint and
        // endPoint.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusListForSdkActivity.class)
                .putExtra("gdCity", "杭州").putExtra("busRouteResult", result)
                .putExtra("startPoint", A).putExtra("endPoint", B);
        return Robolectric.buildActivity(BusListForSdkActivity.class, intent).setup().get()
                .findViewById(R.id.lv_bus_list_select);
    }

    static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so no earlier row's text can
        // leak in.
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        // The fields are read in this order: line names, time, bus distance, walking distance and
        // price.
        for (int id : new int[] {R.id.tv_busName, R.id.tv_busTime, R.id.tv_busDistance, R.id.tv_busWalkDistance, R.id.tv_busPrice})
            text.append('|').append(((TextView) row.findViewById(id)).getText());
        // Drops the "|" that the loop puts in front of the first field.
        return text.substring(1);
    }

    static Intent clickRow(ListView list, int position) {
        list.performItemClick(null, position, 0);
        // Returns the last intent started and removes it from the queue, or null if nothing was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void searchedPlanIsListedAndOpensOnTheMap() {
        ListView list = open(search(A, B));
        assertEquals(1, list.getAdapter().getCount());
        // 1112 m on foot at 1.2 m/s: 927 s
        assertEquals("|15分钟|0.0公里|步行1.1公里|0.0元", row(list, 0));
        Intent next = clickRow(list, 0);
        assertEquals(NavigationModeBusGDActivityNew.class.getName(), next.getComponent().getClassName());
        // The tapped position is passed as busMapLocation, which the map screen uses as the index
        // of the plan to show.
        assertEquals(0, next.getIntExtra("busMapLocation", -1));
        assertEquals(30.25, ((LatLonPoint) next.getParcelableExtra("startPoint")).getLatitude(), 0);
        assertEquals(30.26, ((LatLonPoint) next.getParcelableExtra("endPoint")).getLatitude(), 0);
        assertEquals("杭州", next.getStringExtra("gdCity"));
    }

    @Test
    public void linesAreJoinedAndFiguresRounded() {
        BusStep walkAnd3 = new BusStep(new RouteBusWalkItem(new LatLonPoint(30.251, 120.151), 300, 170),
                line("3路(东站--西站)", 4, null, null));
        BusStep k2 = new BusStep(null, line("K2线(北站--南站)", 2, null, null));
        // From the expected rows, the BusPath figures are duration in seconds, distance and
        // walking distance in metres, then cost. 3900 s is 65 minutes, so 1小时5分钟, and 59 s is
        // under a minute, so 0分钟.
        BusRouteResult result = new BusRouteResult(A, B, Arrays.asList(
                new BusPath(Arrays.asList(walkAnd3, k2), 3900, 12250, 650, 2),
                new BusPath(Arrays.asList(new BusStep(null, line("5路(东站--北站)", 1, null, null))), 59, 12350, 1049, 1.5f)));
        ListView list = open(result);
        assertEquals(2, list.getAdapter().getCount());
        // halves round to even: 122.5 -> 122, 6.5 -> 6, 123.5 -> 124
        assertEquals("3路 > K2线|1小时5分钟|12.2公里|步行0.6公里|2.0元", row(list, 0));
        assertEquals("5路|0分钟|12.4公里|步行1.0公里|1.5元", row(list, 1));
        // Tapping the second row opens the map on plan 1.
        assertEquals(1, clickRow(list, 1).getIntExtra("busMapLocation", -1));
    }

    @Test
    public void aLineNameIsCutAtItsFirstMarker() {
        // "地铁1号线(人民路--东站)" is cut at its "(" to give 地铁1号线.
        BusStep metro = new BusStep(null, line("地铁1号线(人民路--东站)", 3, null, null));
        BusStep road = new BusStep(null, line("5路(东站--北站)", 1, null, null));
        // The same metro step is used in both plans, first followed by another line and then on
        // its own.
        ListView list = open(new BusRouteResult(A, B, Arrays.asList(
                new BusPath(Arrays.asList(metro, road), 600, 5000, 100, 3),
                new BusPath(Arrays.asList(metro), 600, 5000, 100, 3))));
        // Only the name field is compared. Names of steps in one plan are joined with " > ".
        assertEquals("地铁1号线 > 5路", row(list, 0).split("\\|")[0]);
        // A plan with one line shows its name with no separator.
        assertEquals("地铁1号线", row(list, 1).split("\\|")[0]);
    }
}
