/*
 * Edits the member's nickname and signature on the user screen. An empty nickname must be refused
 * without leaving the screen. A valid edit must finish the screen, and a newly built settings menu
 * must then show the saved values.
 */
package com.zenrivio.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.zenrivio.R;
import com.zenrivio.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Builds a new settings menu and waits until its name line reads the given name, which happens
     * only after the profile has loaded from the server.
     */
    private static SettingActivity menuShowing(String name) {
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView text = menu.findViewById(R.id.textUserName);
        TestServer.waitFor(() -> name.equals(text.getText().toString()));
        return menu;
    }

    @Test
    public void editedNameAndSignatureAreSavedAndShownInTheMenu() {
        InformationNotifyActivityTest.login("10001");
        SettingActivity menu = menuShowing("林小舟");
        menu.findViewById(R.id.layoutUserCenter).performClick();
        // The intent the menu started builds the edit screen, so the screen gets whatever extras
        // the menu put in it.
        UserInfoActivity edit = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        EditText name = edit.findViewById(R.id.editName), sign = edit.findViewById(R.id.editSignature);
        assertEquals("林小舟", name.getText().toString());
        assertEquals("走过的路都算数", sign.getText().toString());

        name.setText("");
        edit.findViewById(R.id.layoutSubmit).performClick();
        // The empty-name toast is awaited, not read at once.
        TestServer.waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        name.setText("小舟");
        sign.setText("在路上");
        edit.findViewById(R.id.layoutSubmit).performClick();
        TestServer.waitFor(edit::isFinishing);
        // A fresh menu that reads the new name shows the change was stored on the server, not just
        // held by the closed edit screen.
        TextView shownSign = menuShowing("小舟").findViewById(R.id.textUserSign);
        assertEquals("在路上", shownSign.getText().toString());
    }
}
