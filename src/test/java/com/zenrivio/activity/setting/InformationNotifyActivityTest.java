/*
 * Tests the notice center and provides login, activity-start and row helpers that other tests
 * reuse. login saves a member JSON under MyApplication.MEMBER_TAG, sets "isLogin" and fills
 * Constant.userInfoBean from the same JSON, so the prefs and the static copy always agree. The
 * tests check the unread badge on the settings screen, marking one notice or all notices read
 * through /api/readNotice, and a push intent that opens the notice center.
 */
package com.zenrivio.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivio.Constant;
import com.zenrivio.MyApplication;
import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.activity.mainframe.ThemeActivity;
import com.zenrivio.model.UserInfoBean;
import com.zenrivio.utils.GsonTools;
import com.zenrivio.utils.SharePrefUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InformationNotifyActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /** The member logged in as RegisterActivity leaves it (saved member, "isLogin"), with the server's token. */
    public static void login(String memberNo) {
        Context app = RuntimeEnvironment.getApplication();
        // For "10003" this builds memberNo 10003 with access token atk10003.
        String json = "{\"data\":{\"memberNo\":\"" + memberNo + "\",\"accessToken\":\"atk" + memberNo + "\"}}";
        SharePrefUtil.saveString(app, MyApplication.MEMBER_TAG, json);
        SharePrefUtil.saveBoolean(app, "isLogin", true);
        Constant.userInfoBean = GsonTools.changeGsonToBean(json, UserInfoBean.class);
    }

    /** Creates the activity that this one started last. */
    public static Activity started(Activity from) throws Exception {
        // Building from the component of the last started intent runs the real next screen with
        // the extras it was given.
        Intent it = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(
                Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup().get();
    }

    /** The settings menu's notice center entry, its list loaded. */
    public static ListView noticeList(SettingActivity settings) throws Exception {
        settings.findViewById(R.id.layoutNoticeCenter).performClick();
        ListView list = started(settings).findViewById(R.id.listView1);
        // The notices arrive from TestServer asynchronously, so the test polls until the list has
        // rows.
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    public static View row(ListView list, int position) {
        // A null convertView makes a new row, so it reflects the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    public static int dot(View row) {
        return row.findViewById(R.id.iv_notifyIndicates).getVisibility();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private SettingActivity settingsWithBadge(String num) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView badge = settings.findViewById(R.id.textNoticeCenterNum);
        // The badge becomes visible once the unread count has loaded; member 10003 starts with 2
        // unread.
        TestServer.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(num, badge.getText().toString());
        return settings;
    }

    @Test
    public void noticeCenterListsNoticesAndTapMarksOneRead() throws Exception {
        login("10003");
        SettingActivity settings = settingsWithBadge("2");
        ListView list = noticeList(settings);
        assertEquals(4, list.getAdapter().getCount());
        View unread = row(list, 0);
        assertEquals("林小舟给你发送了路线《苏州园林一日》", text(unread, R.id.tv_jpushNotifyMessage));
        assertEquals("2016-04-12 18:30:00", text(unread, R.id.tv_notify_date));
        // D: unread dot, A: arrow; 504 unread type 0, 503 unread type 10, 502 read type 1, 501 read type 2
        String shown = "";
        for (int i = 0; i < 4; i++) {
            View r = row(list, i);
            shown += (dot(r) == View.VISIBLE ? "D" : "-")
                    + (r.findViewById(R.id.iv_infomation_arrow).getVisibility() == View.VISIBLE ? "A " : "- ");
        }
        // In the shown string, notice 504 has a dot but no arrow, 503 has both, 502 has neither,
        // and 501 has only an arrow.
        assertEquals("D- DA -- -A ", shown);

        row(list, 2).performClick();   // already read: nothing is sent
        unread.performClick();
        // The tap updates the row on screen once the server has answered.
        TestServer.waitFor(() -> dot(unread) == View.GONE);
        assertEquals(View.GONE, dot(row(list, 0)));   // the notice itself is read: a new bind shows no dot
        // Marking one notice read lowers the settings badge from 2 to 1.
        assertEquals("1", ((TextView) settings.findViewById(R.id.textNoticeCenterNum)).getText().toString());
        assertEquals(1, TestServer.requestCount("/api/readNotice"));
        // the server keeps it read
        ListView again = noticeList(settingsWithBadge("1"));
        assertEquals(View.GONE, dot(row(again, 0)));
        assertEquals(View.VISIBLE, dot(row(again, 1)));
    }

    @Test
    public void setAllMarksEveryUnreadReadInOneRequest() throws Exception {
        login("10003");
        SettingActivity settings = settingsWithBadge("2");
        ListView list = noticeList(settings);
        View setAll = list.getRootView().findViewById(R.id.lv_setAll);
        // One click marks both unread notices read in a single request.
        setAll.performClick();
        // the event carries 2: the badge drops from 2 to none
        TestServer.waitFor(() -> settings.findViewById(R.id.textNoticeCenterNum).getVisibility() == View.GONE);
        assertEquals(View.GONE, dot(row(list, 0)));
        assertEquals(View.GONE, dot(row(list, 1)));
        setAll.performClick();   // none unread: nothing is sent
        ListView again = noticeList(settings);
        for (int i = 0; i < 4; i++)
            assertEquals(View.GONE, dot(row(again, i)));
        // The second click sent nothing, so the request count stays at 1.
        assertEquals(1, TestServer.requestCount("/api/readNotice"));
    }

    @Test
    public void notificationOpensNoticeCenterOnce() {
        ActivityController<ThemeActivity> theme = Robolectric.buildActivity(ThemeActivity.class).setup();
        ShadowActivity shadow = shadowOf(theme.get());
        Intent push = new Intent(theme.get(), ThemeActivity.class).putExtra("jpushCode", 1);
        // jpushCode 1 routes the push to the notice center.
        theme.newIntent(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InformationNotifyActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        // Repeating the same push, or sending a plain intent, starts nothing more, so the notice
        // center opens once per push.
        theme.newIntent(push);
        theme.newIntent(new Intent(theme.get(), ThemeActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadow.getNextStartedActivity());
    }
}
