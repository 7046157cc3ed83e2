/*
 * Tests GoogleUtil's fetching and parsing of directions JSON served by the test server, and its
 * duration, distance and file helpers. fetch() calls GetDataFromFile for a travel mode and waits
 * until the handler has stored the answer under that message id. Each answer is stored as arg1, a
 * colon and obj: "1:" precedes the fetched JSON and "0:" marks a failed request. The JSON after
 * the prefix is passed to the parsers.
 */
package com.zenrivio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenrivio.Constant;
import com.zenrivio.TestServer;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class GoogleUtilTest {
    /** Answers by message id: arg1 + ":" + obj. */
    private final Map<Integer, String> answers = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A later message with the same id overwrites the earlier answer, so each call uses
            // its own id.
            answers.put(msg.what, msg.arg1 + ":" + msg.obj);
        }
    };

    @Rule
    public final TestServer server = new TestServer();

    private String fetch(String mode, int msgId) {
        GoogleUtil.GetDataFromFile(mode, handler, msgId);
        TestServer.waitFor(() -> answers.containsKey(msgId));
        return answers.get(msgId);
    }

    @Test
    public void directionsAreFetchedAndParsed() throws Exception {
        String walk = fetch("walk", 1), drive = fetch("drive", 2), bus = fetch("bus", 3);
        assertTrue(walk.startsWith("1:{\"status\": \"OK\""));
        // substring(2) drops the "1:" prefix, leaving only the JSON.
        HashMap<String, Object> w = GoogleUtil.PaserWalkData(walk.substring(2));
        assertEquals(4620L, w.get("distance"));
        // Distance comes back as a long and duration as an int, so the expected values use those
        // types.
        assertEquals(3480, w.get("duration"));
        assertEquals("杭州市西湖区孤山路30号", w.get("end_address"));
        assertEquals(3, ((List<?>) w.get("steps")).size());   // the empty instruction is skipped
        HashMap<String, Object> d = GoogleUtil.PaserDriveData(drive.substring(2));
        assertEquals(12400L, d.get("distance"));
        assertEquals("右转进入<b>湖滨路</b>，目的地在右侧", ((List<?>) d.get("steps")).get(2));

        // In the first plan, step 0 holds walking instructions and step 1 a transit leg's start
        // and end stop names; the second plan has no line name.
        List<HashMap<String, Object>> plans = GoogleUtil.getRouteBusPlanInfo(bus.substring(2));
        assertEquals(2, plans.size());   // the route without legs is left out
        assertEquals("1号线 > 7", plans.get(0).get("busName"));
        assertEquals(1000L, plans.get(0).get("walkDistance"));   // 300 + 450 + 250 on foot
        List<Map<String, Object>> steps = (List<Map<String, Object>>) plans.get(0).get("steps");
        assertEquals("[向<b>西</b>走, 步行到<b>火车东站</b>地铁站]", steps.get(0).get("steps").toString());
        assertEquals("火车东站-龙翔桥", steps.get(1).get("startName") + "-" + steps.get(1).get("endName"));
        assertEquals("", plans.get(1).get("busName"));
        assertEquals(10800L, plans.get(1).get("walkDistance"));
        // getRoutePlanList with empty arguments returns a map whose busInfo list also holds two
        // plans.
        assertEquals(2, ((List<?>) GoogleUtil.getRoutePlanList("", "", "").get("busInfo")).size());

        // Once the server is stopped the fetch still answers, with arg1 0.
        TestServer.stop();
        assertTrue(fetch("walk", 4).startsWith("0:"));
    }

    @Test
    public void parsingAndFormattingRules() throws Exception {
        String notOk = "{\"status\": \"ZERO_RESULTS\", \"routes\": []}";
        // Any status other than OK makes all three parsers return null rather than an empty
        // result.
        assertNull(GoogleUtil.PaserDriveData(notOk));
        assertNull(GoogleUtil.PaserWalkData(notOk));
        assertNull(GoogleUtil.getRouteBusPlanInfo(notOk));

        // Seconds become hours, then minutes: 3900 s is 1 h 5 min, 7200 gives only the hour part
        // with its trailing space, and 119 s drops the leftover 59 seconds.
        assertEquals("1小时 5分钟", GoogleUtil.convertDuration(3900));
        assertEquals("2小时 ", GoogleUtil.convertDuration(7200));
        assertEquals("1分钟", GoogleUtil.convertDuration(119));
        // convertDistance is private, so it is reached by reflection with null as the receiver of
        // the static method.
        Method distance = GoogleUtil.class.getDeclaredMethod("convertDistance", long.class);
        distance.setAccessible(true);
        // Under 1000 metres the value stays in metres; from 1000 up it is kilometres with two
        // decimals, so 12345 gives 12.35.
        assertEquals("999米", distance.invoke(null, 999L));
        assertEquals("1.00公里", distance.invoke(null, 1000L));
        assertEquals("12.35公里", distance.invoke(null, 12345L));

        // readTxtFile joins lines without their breaks ("a\nb\n" gives "ab"), and a missing file
        // gives an empty result, not an error.
        assertEquals("ab", GoogleUtil.readTxtFile(Files.writeString(Paths.get("target/ab.txt"), "a\nb\n").toString()).toString());
        assertEquals("", GoogleUtil.readTxtFile("target/none.txt").toString());
        // A 404 from getUrlContent must surface as FileNotFoundException; returning normally fails
        // the test.
        try {
            GoogleUtil.getUrlContent(Constant.SERVER_URL + "none.txt");
            throw new AssertionError("a 404 must throw");
        } catch (FileNotFoundException expected) {
        }

        // HttpGoogleAPI answers through the handler with the same arg1 convention: 1 and the body
        // for retDefaultStr, 0 for the missing file.
        GoogleUtil.HttpGoogleAPI(new RequestParams(Constant.retDefaultStr), handler, 5);
        GoogleUtil.HttpGoogleAPI(new RequestParams(Constant.SERVER_URL + "none.txt"), handler, 6);
        TestServer.waitFor(() -> answers.size() == 2);
        assertTrue(answers.get(5).startsWith("1:{\"statusCode\": \"1\", \"atk\""));
        assertTrue(answers.get(6).startsWith("0:"));
    }
}
