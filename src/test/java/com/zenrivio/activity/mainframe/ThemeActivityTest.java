package com.zenrivio.activity.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.ByteBuffer;

import org.robolectric.RuntimeEnvironment;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // pictures are decoded as on a device
public class ThemeActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Robolectric's native graphics fill their table of JNI classes on first use, with the JNIEnv of
     * whichever thread called last: when xUtils' threads decode the first covers at once, one can
     * load a class with another's env, fail, and abort the JVM. A first use here, on one thread,
     * fills the table before any cover is decoded.
     */
    @Before
    public void fillNativeClassTableOnOneThread() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /** The launcher intent starts ThemeActivity, which fetches a token, then the home list. */
    public static ListView launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ThemeActivity activity = (ThemeActivity) Robolectric.buildActivity(
                ThemeActivity.class, launcher).setup().get();
        ListView list = activity.findViewById(R.id.listView1);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    public static String rowTitle(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textTitle))
                .getText().toString();
    }

    @Test
    public void launcherLoadsHomeListWithDefaultToken() {
        ListView list = launch();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("杭州西湖三日慢游", rowTitle(list, 0));
        ImageView cover = list.getAdapter().getView(0, null, list).findViewById(R.id.imageFace);
        TestServer.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);   // the row's cover is drawn, and can be seen
        assertEquals(0xff, Color.alpha(((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0)));
        assertFalse(Constant.g_defaultToken.isEmpty());
        assertEquals(Constant.g_defaultToken, SharePrefUtil.getString(app, Constant.TOKEY_TAG, ""));
        // the answer is cached for later starts
        assertFalse(SharePrefUtil.getString(app, "ThemeActivityData", "").isEmpty());
    }

    @Test
    public void withoutNetworkTheCacheIsShown() {
        launch();
        TestServer.stop();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listView1);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void refusedRequestIsRetriedThenItsMessageShown() throws Exception {
        Constant.g_defaultToken = "not-issued";
        Robolectric.buildActivity(ThemeActivity.class).setup();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("token无效，请重新获取", ShadowToast.getTextOfLatestToast());
        assertEquals(3, TestServer.requestCount("/api/homeInfo"));
    }
}
