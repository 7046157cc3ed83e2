/*
 * Checks the settings menu's entries for a logged-out user and for a member. opens() reads what
 * each entry click starts. noticeRead() posts, over the default EventBus, the map event that
 * lowers the menu's unread badge. Logged-out entries that need an account lead to the register
 * screen. The member sees a badge count, the phone number in place of a missing name, and their
 * own screens.
 */
package com.zenrivio.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenrivio.Constant;
import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.activity.login.RegisterActivity;
import com.zenrivio.activity.route.MyRouteActivity;
import com.zenrivio.utils.SharePrefUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /** What a click on the entry starts: the class, or the address of a view intent. */
    public static String opens(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Explicit intents name a class; the encourage entry starts a view intent that has only an
        // address, so its data string is returned instead.
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
    }

    /**
     * The map is tagged NOTICE_RED_TAG and carries how many notices were read. In the member test,
     * 2 minus 1 leaves 1, and reading 5 more gives 0 (not negative) and hides the badge.
     */
    private static void noticeRead(String num) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("msgTag", "NOTICE_RED_TAG");
        map.put("num", num);
        EventBus.getDefault().post(map);
    }

    @Test
    public void loggedOutEntriesAskForLoginAndBackSlidesOut() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String login = RegisterActivity.class.getName();
        for (int id : new int[] {R.id.layoutUserCenter, R.id.layoutMyProduct, R.id.layoutNoticeCenter, R.id.layoutEncourage})
            assertEquals(login, opens(a, id));
        assertEquals(AcceptFriendsMainActivity.class.getName(), opens(a, R.id.layoutShare));
        assertEquals(MySettingActivity.class.getName(), opens(a, R.id.layoutSetting));
        // Back finishes the screen with the in_from_right/out_to_left animation pair.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertEquals(R.anim.in_from_right, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.out_to_left, shadowOf(a).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void memberWithoutNameShowsPhoneBadgeAndOwnScreens() {
        InformationNotifyActivityTest.login("10003");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView badge = a.findViewById(R.id.textNoticeCenterNum);
        TextView name = a.findViewById(R.id.textUserName);
        // The badge shows only once the unread count has come back from the server.
        TestServer.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        // Member 10003 has no nickname, so the name line shows the phone number and the signature
        // line stays empty.
        assertEquals("13800000003", name.getText().toString());
        assertEquals("", ((TextView) a.findViewById(R.id.textUserSign)).getText().toString());

        noticeRead("1");
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        noticeRead("5");
        assertEquals("0", badge.getText().toString());
        assertEquals(View.GONE, badge.getVisibility());

        assertEquals(UserInfoActivity.class.getName(), opens(a, R.id.layoutUserCenter));
        assertEquals(MyRouteActivity.class.getName(), opens(a, R.id.layoutMyProduct));
        assertEquals(InformationNotifyActivity.class.getName(), opens(a, R.id.layoutNoticeCenter));
        // The encourage entry opens the market listing for the app's own package.
        assertEquals("market://details?id=com.zenrivio", opens(a, R.id.layoutEncourage));
    }
}
