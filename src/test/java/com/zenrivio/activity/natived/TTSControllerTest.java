/*
 * Checks that the navigation text TTSController receives is passed to the platform TextToSpeech,
 * read back through Robolectric's ShadowTextToSpeech.
 */
package com.zenrivio.activity.natived;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zenrivio.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TTSControllerTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void navigationTextIsSpoken() {
        TTSController tts = TTSController.getInstance(RuntimeEnvironment.getApplication());
        // init is called before any text arrives, so the spoken text can be read back from the
        // last TextToSpeech instance.
        tts.init();
        tts.onGetNavigationText(1, "前方路口左转");
        assertEquals("前方路口左转", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
