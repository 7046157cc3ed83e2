/*
 * Drives the SMS-share screen end to end under Robolectric against a local test server. One test
 * picks a phone number through the contact picker and sends a route. It then logs in as the member
 * with that number and checks the route on the home list and a notice about it. The other test
 * checks three things: bad phone numbers and a blank message are refused with toasts, and a server
 * refusal is shown without closing the screen. Login, home-list and notice-list helpers come from
 * sibling test classes, and each login is done before the screens it affects are opened.
 */
package com.zenrivio.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivio.R;
import com.zenrivio.TestServer;
import com.zenrivio.activity.mainframe.ThemeActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendMsgActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /** The screen as the share popup's SMS entry starts it. */
    private static SendMsgActivity open(String routeCode) {
        Context app = RuntimeEnvironment.getApplication();
        // The intent carries the two extras the share popup's SMS entry sets, the recommendation
        // text and the route code, as MyCustomPopupWindowToShareTest asserts, so the screen starts
        // as it would from that popup.
        Intent it = new Intent(app, SendMsgActivity.class)
                .putExtra("sms_body", app.getString(R.string.xcd_recommend)).putExtra("travelRouteCode", routeCode);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test clicks them.
        return Robolectric.buildActivity(SendMsgActivity.class, it).setup().get();
    }

    @Test
    public void routeSentToContactReachesThatMember() throws Exception {
        InformationNotifyActivityTest.login("10001");
        SendMsgActivity send = open("TR1001");
        // the contact picker hands back a phone row; its number fills the phone field
        send.findViewById(R.id.imageSelect).performClick();
        // The select image must start a pick-for-result; its request code is passed back unchanged
        // to callOnActivityResult so the screen recognises the result as its own.
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri contact = Uri.parse("content://com.android.contacts/data/phones/7");
        // The fake cursor answers only the phone-number column (index 0, any other column -1) and
        // always returns the same number, so whatever row the screen reads yields that number.
        shadowOf(send.getContentResolver()).setCursor(contact, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column) ? 0 : -1; }
            public String getString(int column) { return "13800000004"; }
            public void close() { }
        });
        shadowOf(send).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(contact));
        // Idling the main looper runs any work the result posted before the phone field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000004", ((EditText) send.findViewById(R.id.editPhone)).getText().toString());
        send.findViewById(R.id.layoutSend).performClick();
        // The send counts as done once the screen finishes, which comes after the server round
        // trip.
        TestServer.waitFor(send::isFinishing);

        // 阿楠 (13800000004) finds the route on the home list and a notice of it
        InformationNotifyActivityTest.login("10004");
        // The member whose number was picked logs in first, so the home list is loaded for that
        // member.
        ListView home = ThemeActivityTest.launch();
        // The recipient's home list has four rows, with the sent route in the first.
        assertEquals(4, home.getAdapter().getCount());
        assertEquals("杭州西湖三日慢游", ThemeActivityTest.rowTitle(home, 0));
        // A freshly set-up settings screen supplies the notice list; its row 0 must be the notice
        // about the sent route, with its unread dot visible.
        View notice = InformationNotifyActivityTest.row(InformationNotifyActivityTest.noticeList(
                Robolectric.buildActivity(SettingActivity.class).setup().get()), 0);
        assertEquals("林小舟给你发送了路线《杭州西湖三日慢游》",
                ((TextView) notice.findViewById(R.id.tv_jpushNotifyMessage)).getText().toString());
        assertEquals(View.VISIBLE, InformationNotifyActivityTest.dot(notice));
    }

    @Test
    public void badInputIsRefusedHereAndServerRefusalShown() throws Exception {
        InformationNotifyActivityTest.login("10001");
        SendMsgActivity send = open("TR9999");   // a route the server doesn't know
        EditText phone = send.findViewById(R.id.editPhone);
        // Each value breaks one phone rule: ten digits, eleven digits not starting with 1, and a
        // letter as the last character; every one must give the same invalid-number toast.
        for (String bad : new String[] { "1380000000", "23800000004", "1380000000a" }) {
            phone.setText(bad);
            send.findViewById(R.id.layoutSend).performClick();
            assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
        }
        // Spaces around the number pass, since the next toast is about the message, but a message
        // of one space counts as empty.
        phone.setText(" 13800000004 ");
        ((EditText) send.findViewById(R.id.editSms)).setText(" ");
        send.findViewById(R.id.layoutSend).performClick();
        assertEquals("发送的信息不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) send.findViewById(R.id.editSms)).setText("看看这条路线");
        send.findViewById(R.id.layoutSend).performClick();
        // TR9999 passes every local check, so this refusal toast comes from the server's answer.
        TestServer.waitFor(() -> "路线不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open on refusal. Exactly one send request reached the server, so the
        // three bad numbers and the blank message never called it.
        assertFalse(send.isFinishing());
        assertEquals(1, TestServer.requestCount("/api/sendRoute"));
    }
}
