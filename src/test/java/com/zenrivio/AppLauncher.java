package com.zenrivio;

import android.widget.ListView;

import com.zenrivio.activity.mainframe.ThemeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the host would (README: the start command): the server replacement, then the
 * manifest's launcher activity under Robolectric, and prints the home list rows it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        TestServer.start();
        try {
            ListView list = ThemeActivityTest.launch();
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                System.out.println("row " + (i + 1) + ": " + ThemeActivityTest.rowTitle(list, i));
        } finally {
            TestServer.stop();
        }
    }
}
