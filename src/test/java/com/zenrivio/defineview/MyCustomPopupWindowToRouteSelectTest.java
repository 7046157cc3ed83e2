/*
 * Exercises the route detail screen's menu popup. menu() taps the menu bar and returns the latest
 * popup. choose() taps one popup entry, idles the looper and checks that the popup closed. The
 * first test covers the day grid, scroll-to-top, map and share entries for a three-day route. The
 * second covers a route the server does not know, where the map entry is hidden and the grid is
 * empty. The activity field must be set before either helper runs.
 */
package com.zenrivio.defineview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.activity.route.JourneyListAdapter;
import com.zenrivio.activity.route.JourneyWebMapActivity;
import com.zenrivio.activity.route.RouteDetailActivity;
import com.zenrivio.activity.route.RouteDetailActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCustomPopupWindowToRouteSelectTest {
    private RouteDetailActivity activity;

    @Rule
    public final TestServer server = new TestServer();

    /** Taps the route screen's menu bar and returns the popup it shows. */
    private PopupWindow menu() {
        activity.findViewById(R.id.layoutMenu).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void choose(int id) {
        PopupWindow popup = menu();
        popup.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every entry chosen through this helper must dismiss the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void menuScrollsToTopOpensMapShareAndDays() {
        activity = RouteDetailActivityTest.open("TR1001");
        ScrollView scroll = activity.findViewById(R.id.scrollView1);
        ListView days = activity.findViewById(R.id.listActivity);

        GridView grid = menu().getContentView().findViewById(R.id.gridView1);
        assertEquals(View.VISIBLE, grid.getRootView().findViewById(R.id.layoutMapFrame).getVisibility());
        // The grid has one cell per day of the route, so three cells, and the third is labelled
        // day 3.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("第3天", RouteDetailActivityTest.text(grid.getAdapter().getView(2, null, grid), R.id.textTag));
        // Tapping day 3 expands only that day's activity list in the journey list and scrolls the
        // page to it.
        grid.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, days.getAdapter().getView(2, null, days).findViewById(R.id.list).getVisibility());
        assertEquals(View.GONE, days.getAdapter().getView(0, null, days).findViewById(R.id.list).getVisibility());
        int title = ((JourneyListAdapter) days.getAdapter()).GetTitleHeight();   // scrolled to day 3's row
        assertTrue(title > 0);
        // The expected scroll is the journey block's top plus one day-title height for each day
        // above day 3: with title height h, top + 2h.
        assertEquals(activity.findViewById(R.id.layoutActivity).getTop() + 2 * title, scroll.getScrollY());

        choose(R.id.layoutTop);
        assertEquals(0, scroll.getScrollY());

        choose(R.id.layoutMap);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(JourneyWebMapActivity.class.getName(), map.getComponent().getClassName());

        // The price entry opens the share popup, which then becomes the latest popup.
        choose(R.id.layoutPrice);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof MyCustomPopupWindowToShare);
    }

    @Test
    public void routeWithoutPointsHasNoMapEntry() {
        activity = Robolectric.buildActivity(RouteDetailActivity.class,
                new Intent().putExtra("travelRouteCode", "TR9999")).setup().get();
        // The toast marks the server's answer for the unknown route; only after it is the menu
        // built from that answer.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        View popup = menu().getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.layoutMapFrame).getVisibility());
        assertEquals(0, ((GridView) popup.findViewById(R.id.gridView1)).getAdapter().getCount());
    }
}
