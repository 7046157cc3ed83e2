/*
 * Tests the page of one author's routes. The page is reached from a home row's author area or
 * opened directly with a memberNo extra. The tests check the header fields, the route list and its
 * clicks, the empty state, and the retries on a refused request. ThemeActivityTest.launch gives
 * the home list, and RouteDetailActivityTest.text reads a TextView by id.
 */
package com.zenrivio.activity.route;

import static com.zenrivio.activity.route.RouteDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.activity.mainframe.ThemeActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthorRouteActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /** The author page for the intent a home row's author area builds, once its header is filled. */
    private static AuthorRouteActivity open(Intent intent) {
        AuthorRouteActivity a = Robolectric.buildActivity(AuthorRouteActivity.class, intent).setup().get();
        // The header is filled after the screen appears, so the test polls until the count label
        // reads "x…", the sign that the answer has been shown.
        TestServer.waitFor(() -> text(a.getWindow().getDecorView(), R.id.textRouteNum).startsWith("x"));
        return a;
    }

    @Test
    public void homeRowAuthorOpensTheAuthorsRoutes() {
        ListView home = ThemeActivityTest.launch();
        home.getAdapter().getView(0, null, home).findViewById(R.id.layoutAuthor).performClick();
        // The home row starts the author page from the home screen, so the intent is taken from
        // that activity.
        AuthorRouteActivity a = open(shadowOf((Activity) home.getContext()).getNextStartedActivity());
        View v = a.getWindow().getDecorView();
        assertEquals("林小舟", text(v, R.id.textAuthorName));
        assertEquals("走过的路都算数", text(v, R.id.textAuthorSign));
        assertEquals("x2", text(v, R.id.textRouteNum));
        ListView list = a.findViewById(R.id.listView1);
        assertEquals(3, list.getAdapter().getCount());   // the header, then the routes
        // Position 2 is the second route, because position 0 is the header.
        assertEquals("川西环线十日自驾", text(list.getAdapter().getView(2, null, list), R.id.textTitle));

        list.performItemClick(null, 0, 0);   // the header opens nothing
        assertNull(shadowOf(a).getNextStartedActivity());
        // The route code of the tapped row is passed as travelRouteCode.
        list.performItemClick(null, 2, 2);
        Intent route = shadowOf(a).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("TR1002", route.getStringExtra("travelRouteCode"));
    }

    @Test
    public void authorWithoutNameOrRoutesShowsThePhone() {
        // This author has no name and no routes. The phone number stands in the name field, the
        // count is x0 and the empty layout shows.
        AuthorRouteActivity a = open(new Intent().putExtra("memberNo", "10003"));
        assertEquals("13800000003", text(a.getWindow().getDecorView(), R.id.textAuthorName));
        assertEquals("x0", text(a.getWindow().getDecorView(), R.id.textRouteNum));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutEmpty).getVisibility());
    }

    @Test
    public void unknownAuthorShowsTheServerMessageAfterRetries() throws Exception {
        // An unknown member is refused. The page makes three requests in all before showing the
        // server's message as a toast.
        Robolectric.buildActivity(AuthorRouteActivity.class, new Intent().putExtra("memberNo", "99999")).setup();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("作者不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(3, TestServer.requestCount("/api/authorRoutes"));
    }
}
