/*
 * Robolectric tests of the route screen's expandable day list, where each day row has a header
 * that shows or hides that day's inner activity list. shown reports the list's state as a string
 * with one "o" for an open day and one "-" for a closed one. tap clicks a day header and drains
 * the main looper so the change is applied before the next check. Both tests load route TR1001
 * from the TestServer rule through RouteDetailActivityTest.open.
 */
package com.zenrivio.activity.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.utils.SharePrefUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JourneyListAdapterTest {

    @Rule
    public final TestServer server = new TestServer();

    private static String shown(ListView days) {
        String s = "";
        // A null convertView makes getView build a new row each time, so the string shows the
        // adapter's current state rather than a reused view; for three days with the first open it
        // yields "o--".
        for (int i = 0; i < days.getAdapter().getCount(); i++)
            s += days.getAdapter().getView(i, null, days).findViewById(R.id.list).getVisibility() == View.VISIBLE ? "o" : "-";
        return s;
    }

    private static void tap(ListView days, int day) {
        days.getAdapter().getView(day, null, days).findViewById(R.id.layoutDate).performClick();
        // The header click's effect is posted to the main looper, so without idling, shown would
        // still see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingADayOpensItAndClosesTheOthersTappingAgainClosesIt() {
        ListView days = RouteDetailActivityTest.open("TR1001").findViewById(R.id.listActivity);
        assertEquals("o--", shown(days));
        tap(days, 1);
        assertEquals("-o-", shown(days));
        tap(days, 1);
        assertEquals("---", shown(days));
    }

    @Test
    public void parsingTheRouteAgainStartsOverWithTheFirstDayAndTheSamePoints() {
        RouteDetailActivity a = RouteDetailActivityTest.open("TR1001");
        ListView days = a.findViewById(R.id.listActivity);
        JourneyListAdapter adapter = (JourneyListAdapter) days.getAdapter();
        int points = adapter.getLatLngData().size();
        tap(days, 1);
        // Parses the reply again from the copy saved under "ROUTE_DETAIL_DATA" plus the route
        // code, with no request, to check that a second parse resets which day is open.
        a.PaserJson(SharePrefUtil.getString(a, "ROUTE_DETAIL_DATA" + "TR1001", ""), false);   // the saved reply
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("o--", shown(days));
        tap(days, 2);
        assertEquals("--o", shown(days));
        // The point list must be the same size after the second parse; a parse that appended
        // points would make it grow.
        assertEquals(points, adapter.getLatLngData().size());
    }
}
