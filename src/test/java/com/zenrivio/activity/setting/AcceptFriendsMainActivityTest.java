/*
 * Tests the app-sharing screen reached from the settings menu. install from
 * MyCustomPopupWindowToShareTest registers the three share apps' package names so their entries
 * can hand off intents. tap clicks an entry and returns the intent that entry started, or null.
 * The first test checks the title, text and link each entry passes; the second runs with none of
 * the apps installed and expects prompts instead of intents.
 */
package com.zenrivio.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.defineview.MyCustomPopupWindowToShareTest;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AcceptFriendsMainActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * getNextStartedActivity removes the intent it returns, so each tap sees only the intent that
     * its own click started.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void appSharedThroughEachEntry() throws Exception {
        MyCustomPopupWindowToShareTest.install("com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layoutShare).performClick();
        Activity share = InformationNotifyActivityTest.started(settings);
        // The expected text and link come from the app's string resources, so the test follows any
        // change to those resources.
        String title = "行程单，自由行不操心", text = share.getString(R.string.xcd_recommend), url = share.getString(R.string.xcd_url);

        Intent friend = tap(share, R.id.accept_wxone);
        assertEquals("com.tencent.mm", friend.getPackage());
        assertEquals(Arrays.asList(title, text, url), Arrays.asList(friend.getStringExtra("title"),
                friend.getStringExtra("description"), friend.getStringExtra("webpageUrl")));
        // Both entries for the same app send the same package; only scene tells them apart, 0 for
        // the first entry and 1 for the second.
        assertEquals(0, friend.getIntExtra("scene", -1));
        assertEquals(1, tap(share, R.id.accept_wxall).getIntExtra("scene", -1));

        Intent qq = tap(share, R.id.accept_qq);
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(Arrays.asList(title, text, url), Arrays.asList(qq.getStringExtra("title"),
                qq.getStringExtra("summary"), qq.getStringExtra("targetUrl")));
        Intent qzone = tap(share, R.id.accept_qqZone);
        assertEquals(Arrays.asList(text, url), Arrays.asList(qzone.getStringExtra("summary"), qzone.getStringExtra("targetUrl")));
        // This entry sends the summary and link plus exactly one image address, and no title is
        // checked.
        assertEquals(1, qzone.getStringArrayListExtra("imageUrl").size());

        Intent weibo = tap(share, R.id.accept_sinaDiv);
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals(Arrays.asList(title, text, url), Arrays.asList(weibo.getStringExtra("title"),
                weibo.getStringExtra("description"), weibo.getStringExtra("actionUrl")));

        Intent sms = tap(share, R.id.accept_sms);
        // The message entry opens a view intent that carries only the share text in sms_body.
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(text, sms.getStringExtra("sms_body"));

        share.findViewById(R.id.accept_ewm).performClick();
        AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("二维码图片", shadowOf(qr).getTitle().toString());
        // The QR code dialog's custom view must hold a filled image as its first child.
        assertNotNull(((ImageView) ((ViewGroup) shadowOf(qr).getView()).getChildAt(0)).getDrawable());
    }

    @Test
    public void withoutTheAppsOnlyPromptsAppear() {
        Activity share = Robolectric.buildActivity(AcceptFriendsMainActivity.class).setup().get();
        // The install prompt appears as soon as the screen is created, before any tap.
        assertEquals("亲！您没有安装微信，要下载安装吗？", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(tap(share, R.id.accept_wxone));
        assertNull(tap(share, R.id.accept_qq));
        // Here the failing entry reports through a toast whose text starts with "onError" rather
        // than through a dialog.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("onError"));
        assertNull(tap(share, R.id.accept_sinaDiv));
        assertEquals("您还没有安装新浪微博，是否下载安装？", message(ShadowAlertDialog.getLatestAlertDialog()));
    }
}
