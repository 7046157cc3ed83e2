/*
 * Checks what each share popup entry hands off: the package and extras of each target intent, and
 * the SendMsgActivity intent for SMS. The popup is opened from the route detail screen's share
 * button, through its menu, or built directly from a hand-made TravelShareBean. tap() clicks an
 * entry on the latest popup and returns the next started intent. install() registers packages so
 * the popup sees the target apps. setUp() clears two statics so no state carries between tests.
 */
package com.zenrivio.defineview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.TravelInfoSaveBean;
import com.zenrivio.activity.route.RouteDetailActivity;
import com.zenrivio.activity.setting.InformationNotifyActivityTest;
import com.zenrivio.activity.setting.SendMsgActivity;
import com.zenrivio.model.TravelShareBean;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCustomPopupWindowToShareTest {

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        // statics outlive a test: the WeChat link keeps an earlier test's activity, the thumbnail its image
        Field api = MyCustomPopupWindowToShare.class.getDeclaredField("api");
        // The field is set by reflection because it is not visible to the test; it is static, so
        // set takes null as the instance.
        api.setAccessible(true);
        api.set(null, null);
        TravelInfoSaveBean.thumbBmp = null;
    }

    /** Makes the other apps present, as installed apps are to Android's package manager. */
    public static void install(String... packages) {
        for (String p : packages) {
            // A minimal PackageInfo with only the name is enough for the shadow package manager to
            // report the app as installed.
            PackageInfo pi = new PackageInfo();
            pi.packageName = p;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        }
    }

    /** Taps an entry of the popup shown last; what it started, or null. */
    private static Intent tap(Activity activity, int entry) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(entry).performClick();
        // This is null when the tap started nothing, which the missing-app test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The values are collected in key order, and a missing key leaves null in its slot, as the
     * "text" check for share_sinaDiv uses.
     */
    private static List<String> extras(Intent it, String... keys) {
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++)
            values[i] = it.getStringExtra(keys[i]);
        return Arrays.asList(values);
    }

    @Test
    public void routeSharedFromDetailScreen() throws Exception {
        InformationNotifyActivityTest.login("10001");
        install("com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo");
        RouteDetailActivity detail = Robolectric.buildActivity(RouteDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RouteDetailActivity.class)
                        .putExtra("travelRouteCode", "TR1001")).setup().get();
        TextView title = detail.findViewById(R.id.textRouteTitle);
        // The share data comes from the loaded route, so the test waits until the title is filled.
        TestServer.waitFor(() -> title.length() > 0);
        String name = "杭州西湖三日慢游", desc = "三天走遍西湖的山、寺、街，吃一顿地道杭帮菜。";
        // The shared page address carries the route code, the logged-in member 10001 and share=1.
        // The cover is the route's image file under the same base URL.
        String url = Constant.testBaseUrl + "routeInfo.html?routeCode=TR1001&memberNo=10001&share=1";
        String cover = Constant.testBaseUrl + "img/tr1001.jpg";

        detail.findViewById(R.id.layoutShare).performClick();
        Intent wx = tap(detail, R.id.share_weixin);
        assertEquals("com.tencent.mm", wx.getPackage());
        assertEquals(Arrays.asList(name, desc, url), extras(wx, "title", "description", "webpageUrl"));
        // Scene 0 is expected for this entry; share_friendster below must use 1.
        assertEquals(0, wx.getIntExtra("scene", -1));   // session
        // the menu's share entry opens the same popup
        detail.findViewById(R.id.layoutMenu).performClick();
        // Through the menu, layoutPrice opens the share popup; idling lets it show before its
        // entry is tapped.
        tap(detail, R.id.layoutPrice);
        shadowOf(Looper.getMainLooper()).idle();
        Intent moments = tap(detail, R.id.share_friendster);
        assertEquals(url, moments.getStringExtra("webpageUrl"));
        assertEquals(1, moments.getIntExtra("scene", -1));   // timeline

        detail.findViewById(R.id.layoutShare).performClick();
        Intent qq = tap(detail, R.id.share_qq);
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(Arrays.asList(name, desc, url, cover), extras(qq, "title", "summary", "targetUrl", "imageUrl"));
        detail.findViewById(R.id.layoutShare).performClick();
        Intent qzone = tap(detail, R.id.share_qzone);
        assertEquals(Arrays.asList(name, desc, url), extras(qzone, "title", "summary", "targetUrl"));
        // share_qzone carries the cover as a string list, unlike share_qq, which carries a single
        // string.
        assertEquals(Arrays.asList(cover), qzone.getStringArrayListExtra("imageUrl"));

        detail.findViewById(R.id.layoutShare).performClick();
        Intent weibo = tap(detail, R.id.share_sinaDiv);
        assertEquals("com.sina.weibo", weibo.getPackage());
        // For share_sinaDiv the route name serves as both title and default text, and no "text"
        // extra is set.
        assertEquals(Arrays.asList(name, desc, url, name, null),
                extras(weibo, "title", "description", "actionUrl", "defaultText", "text"));

        detail.findViewById(R.id.layoutShare).performClick();
        Intent sms = tap(detail, R.id.share_sms);
        assertEquals(SendMsgActivity.class.getName(), sms.getComponent().getClassName());
        // These are the same two extras SendMsgActivityTest.open builds for the SMS screen.
        assertEquals(Arrays.asList(detail.getString(R.string.xcd_recommend), "TR1001"),
                extras(sms, "sms_body", "travelRouteCode"));
    }

    @Test
    public void withoutTheAppNothingIsSent() {
        // A bare Activity is enough because the popup is built straight from a bean whose
        // description is empty.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TravelShareBean bean = new TravelShareBean();
        bean.TravelRouteName = "杭州西湖三日慢游";
        bean.TravelRouteDesc = "";
        bean.TravelRouteCoverPath = Constant.testBaseUrl + "img/";
        bean.TravelRouteCoverFile = "tr1001.jpg";
        MyCustomPopupWindowToShare popup = new MyCustomPopupWindowToShare(activity, bean);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // No target package is installed yet, so each tap starts nothing. One tap shows a version
        // toast; share_sinaDiv instead shows a dialog offering to download the app.
        assertNull(tap(activity, R.id.share_weixin));
        assertEquals("微信版本过低", ShadowToast.getTextOfLatestToast());
        assertNull(tap(activity, R.id.share_qq));
        assertNull(tap(activity, R.id.share_qzone));
        assertNull(tap(activity, R.id.share_sinaDiv));
        assertEquals("您还没有安装新浪微博，是否下载安装？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // with WeChat there, an empty description gives way to the name
        install("com.tencent.mm");
        assertEquals(bean.TravelRouteName, tap(activity, R.id.share_weixin).getStringExtra("description"));
    }
}
