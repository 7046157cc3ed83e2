package com.zenrivio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenrivio.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountTimeThreadTest {
    /** Seconds from the start at which each message arrived. */
    private final List<Long> ticks = new ArrayList<>();
    private long start;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9)
                ticks.add((System.currentTimeMillis() - start + 500) / 1000);
        }
    };

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void countsEverySecondThenEnds() {
        start = System.currentTimeMillis();
        CountTimeThread count = new CountTimeThread(handler, 9, 3);
        count.start();
        TestServer.waitFor(() -> ticks.size() == 1);
        assertEquals(1, count.GetTime());   // whole seconds left
        TestServer.waitFor(() -> ticks.size() == 3);
        assertEquals("[1, 2, 3]", ticks.toString());   // two ticks, then the final message
        assertFalse(count.IsRunning());
        assertEquals(0, count.GetTime());
    }

    @Test
    public void stoppedCountSendsNothing() throws Exception {
        CountTimeThread count = new CountTimeThread(handler, 9, 3);
        count.start();
        count.SetStop();
        count.join(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(count.isAlive());
        assertEquals(0, ticks.size());
    }
}
