/*
 * Tests the map of a trip's points. Each point is a map of lat, lng and title strings, sent as an
 * ArrayList in the data extra. After setup and an idle main looper, the test reads the markers,
 * the camera and the driving polyline from the screen's AMap. Each marker icon is compared pixel
 * by pixel with a bitmap from BitmapTools.drawBitmap built with the same label and arguments.
 * closingTheMapDuringTheSearchDismissesItsDialog keeps the controller so it can destroy the screen
 * while a search is still open.
 */
package com.zenrivio.activity.natived;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.utils.BitmapTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)   // draws the label text, so marker images differ by label
@RunWith(RobolectricTestRunner.class)
public class JourneyTripMapActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestServer server = new TestServer();

    /**
     * All values are strings, as they sit in the extra. A latitude of "0" marks a point that has
     * no coordinates.
     */
    private static HashMap<String, String> point(String lat, String lng, String title) {
        HashMap<String, String> p = new HashMap<>();
        p.put("lat", lat);
        p.put("lng", lng);
        p.put("title", title);
        return p;
    }

    /**
     * setup runs create, start and resume. Returning the controller lets a test destroy the screen
     * later.
     */
    private ActivityController<JourneyTripMapActivity> build(HashMap<String, String>... points) {
        Intent intent = new Intent(app, JourneyTripMapActivity.class)
                .putExtra("data", new ArrayList<>(Arrays.asList(points)));
        return Robolectric.buildActivity(JourneyTripMapActivity.class, intent).setup();
    }

    private AMap open(HashMap<String, String>... points) {
        JourneyTripMapActivity a = build(points).get();
        // Lets work posted to the main looper, such as the route answer, run before the map is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((MapView) a.findViewById(R.id.mapView1)).getMap();
    }

    private void assertMarker(Marker m, String label, int x, String title, double lat, double lng) {
        // sameAs compares pixels, so a marker passes only if it was drawn with the same label text
        // and position argument. The label names the failing marker in the assertion message.
        assertTrue(label, m.getIcon().getBitmap().sameAs(BitmapTools.drawBitmap(app, label, x, 4).getBitmap()));
        // The point's title is stored as the marker snippet.
        assertEquals(title, m.getSnippet());
        assertEquals(lat, m.getPosition().latitude, 0);
        assertEquals(lng, m.getPosition().longitude, 0);
    }

    /** The latitudes that the driving line passes, each once. */
    private static List<Double> drivenLatitudes(AMap map) {
        // Only the first polyline is read. distinct keeps the order of first appearance, so the
        // list gives the points in driving order even when the line has several vertices at one
        // latitude.
        return map.getPolylines().get(0).getPoints().stream()
                .map(p -> p.latitude).distinct().collect(Collectors.toList());
    }

    @Test
    public void pointsAreMarkedAndDrivenThrough() {
        AMap map = open(point("30.25", "120.15", "楼外楼"), point("30.26", "120.16", "灵隐寺"),
                point("30.27", "120.17", "岳庙"), point("30.28", "120.18", "断桥"));
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(4, markers.size());
        // The first point is labelled 起 and the last 终. The points between them are numbered from
        // 2 by their place in the trip.
        assertMarker(markers.get(0), "起", 12, "楼外楼", 30.25, 120.15);
        assertMarker(markers.get(1), "2", 4, "灵隐寺", 30.26, 120.16);
        assertMarker(markers.get(2), "3", 4, "岳庙", 30.27, 120.17);
        assertMarker(markers.get(3), "终", 12, "断桥", 30.28, 120.18);
        // The camera centres on the first point at zoom 12.
        assertEquals(30.25, map.getCameraPosition().target.latitude, 0);
        assertEquals(120.15, map.getCameraPosition().target.longitude, 0);
        assertEquals(12, map.getCameraPosition().zoom, 0);
        assertEquals(1, map.getPolylines().size());
        assertEquals(Arrays.asList(30.25, 30.26, 30.27, 30.28), drivenLatitudes(map));
    }

    @Test
    public void aPointWithoutCoordinatesIsLeftOut() {
        // The "0" latitude drops 灵隐寺. Numbering closes up, so 岳庙 becomes "2" and the driven line
        // skips 30.26.
        AMap map = open(point("30.25", "120.15", "楼外楼"), point("0", "120.16", "灵隐寺"),
                point("30.27", "120.17", "岳庙"), point("30.28", "120.18", "断桥"));
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(3, markers.size());
        assertMarker(markers.get(0), "起", 12, "楼外楼", 30.25, 120.15);
        assertMarker(markers.get(1), "2", 4, "岳庙", 30.27, 120.17);
        assertMarker(markers.get(2), "终", 12, "断桥", 30.28, 120.18);
        assertEquals(30.25, map.getCameraPosition().target.latitude, 0);
        assertEquals(Arrays.asList(30.25, 30.27, 30.28), drivenLatitudes(map));
    }

    @Test
    public void singlePointIsMarkedWithoutSearch() {
        // A lone point is labelled 起, and with no second point no polyline is drawn.
        AMap map = open(point("30.25", "120.15", "楼外楼"));
        assertEquals(1, map.getMapScreenMarkers().size());
        assertMarker(map.getMapScreenMarkers().get(0), "起", 12, "楼外楼", 30.25, 120.15);
        assertEquals(0, map.getPolylines().size());
    }

    @Test
    public void closingTheMapDuringTheSearchDismissesItsDialog() {
        ActivityController<JourneyTripMapActivity> map = build(point("30.25", "120.15", "楼外楼"), point("30.26", "120.16", "灵隐寺"));
        // Called directly, with no looper idle, so the dialog shown for the search is still open.
        map.get().searchRouteResult(0);   // the user closes the map before this search answers
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search.isShowing());
        // destroy runs the screen's teardown, which has to dismiss the open dialog.
        map.destroy();
        assertFalse(search.isShowing());
    }
}
