/*
 * Runs CountTimeThread against a main-looper handler that records the elapsed milliseconds of each
 * message with id 9. One test counts 3 down to the end and checks the timing of the three
 * messages; the other stops the thread at once and expects no message.
 */
package com.zenrivio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenrivio.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountTimeThreadTest {
    /** Milliseconds from the start at which each message arrived. */
    private final List<Long> ticks = new ArrayList<>();
    private long start;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only id 9, the id given to the thread, is recorded, timed from start, which is set
            // just before the thread begins.
            if (msg.what == 9)
                ticks.add(System.currentTimeMillis() - start);
        }
    };

    @Test
    public void countsEverySecondThenEnds() throws Exception {
        start = System.currentTimeMillis();
        // The thread gets the handler, message id 9 and a count of 3.
        CountTimeThread count = new CountTimeThread(handler, 9, 3);
        count.start();
        Thread.sleep(1500);
        // At 1.5 s into a count of 3, 1.5 remain, which GetTime reports as 1.
        assertEquals(1, count.GetTime());   // whole seconds left, rounded down
        TestServer.waitFor(() -> ticks.size() == 3);
        // two ticks, then the final message, none early
        assertTrue(ticks.get(0) >= 1000 && ticks.get(1) >= 2000 && ticks.get(2) >= 3000);
        // After the final message the thread reports itself stopped with nothing left.
        assertFalse(count.IsRunning());
        assertEquals(0, count.GetTime());
    }

    @Test
    public void stoppedCountSendsNothing() throws Exception {
        CountTimeThread count = new CountTimeThread(handler, 9, 3);
        count.start();
        // The stop comes right after start; join waits up to one second for the thread to end, and
        // idling delivers anything already posted before the empty check.
        count.SetStop();
        count.join(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(count.isAlive());
        assertEquals(0, ticks.size());
    }
}
