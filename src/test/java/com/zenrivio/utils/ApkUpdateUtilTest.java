/*
 * Tests the update check against a test server publishing either the stub data as it is (1.0) or a
 * rewritten copy announcing 1.10. check() sets the app's versionName and runs a fresh
 * ApkUpdateUtil. It returns either the up-to-date toast or the title of a newly shown offer.
 * offer() finds the newest AlertDialog that is not a progress dialog. The tests cover: the offer
 * and a rejected download, cancelling without the mandatory flag, numeric comparison of version
 * parts, and an up-to-date check that shows only a toast.
 */
package com.zenrivio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.zenrivio.Constant;
import com.zenrivio.MyApplication;
import com.zenrivio.TestServer;
import com.zenrivio.activity.mainframe.ThemeActivity;
import com.zenrivio.activity.mainframe.ThemeActivityTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateUtilTest {
    @Rule
    public final TestServer server = new TestServer();

    @After
    public void tearDown() {
        // MyApplication.dbUpdate is static, so it is reset after each test to keep a value set in
        // one test from reaching the next.
        MyApplication.dbUpdate = false;
    }

    /** The server replacement publishing 1.10 (the app is 1.0). */
    private static void publish110() throws Exception {
        publish110(", \"isMustUpdate\": \"0\"");
    }

    /** The same, with this text in place of the version's isMustUpdate entry. */
    private static void publish110(String mustUpdate) throws Exception {
        Path data = Paths.get("target/data-1.10.json");
        // Only the version and description start of the 1.0 entry are rewritten, and the exact
        // isMustUpdate "0" text is swapped for the argument. Passing "" drops that entry. If the
        // stub's spacing differed, a replace would match nothing and the data would still announce
        // 1.0.
        Files.writeString(data, Files.readString(Paths.get("stubs/server/data.json"))
                .replace("\"version\": \"1.0\", \"description\": \"1.0", "\"version\": \"1.10\", \"description\": \"1.10")
                .replace(", \"isMustUpdate\": \"0\"", mustUpdate));
        // The rewritten copy is served at SERVER_URL, where the update check reads its data.
        TestServer.start(Constant.SERVER_URL, data.toString());
    }

    /** The update dialog shown last (the home screen's progress dialogs are AlertDialogs too). */
    private static AlertDialog offer() {
        AlertDialog found = null;
        // ProgressDialog extends AlertDialog, so it is excluded by type. The loop keeps the last
        // match, giving the newest offer, or null if none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
                found = (AlertDialog) d;
        return found;
    }

    /** Runs a check with the app at this versionName: the toast's text, or the dialog's title. */
    private static String check(ThemeActivity home, String versionName) {
        // Changing versionName in the shadow package info makes the next check compare against
        // that version without rebuilding the app.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = versionName;
        ShadowToast.reset();
        // The offer shown before the check is kept so that a new dialog can be told from an old
        // one by identity.
        AlertDialog before = offer();
        new ApkUpdateUtil(home);
        // A check answers with either a toast or a new dialog; the wait ends on whichever comes
        // first.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null || offer() != before);
        AlertDialog dialog = offer();
        if (dialog == before)
            return ShadowToast.getTextOfLatestToast();
        // Dismissing keeps this offer from being found again by the next check.
        dialog.dismiss();
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void newerVersionIsOfferedAndTheForeignPackageRejected() throws Exception {
        publish110();
        // External storage is mounted so the download can get as far as checking the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ThemeActivity home = (ThemeActivity) ThemeActivityTest.launch().getContext();
        // The offer appears on launch because the published 1.10 is newer than the app's version.
        TestServer.waitFor(() -> offer() != null);
        AlertDialog dialog = offer();
        assertEquals("提示升级", shadowOf(dialog).getTitle());
        assertEquals("1.10 版本：首页路线、行程详情、消息通知。", shadowOf(dialog).getMessage());

        // Accepting requests the package file once, and the test expects it to be rejected. The
        // progress dialog must then be hidden, no file left in external storage, and nothing
        // started for installation.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("安装包校验失败"));
        assertEquals(1, TestServer.requestCount("/zenrivio-1.0.apk"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("正在下载更新...", shadowOf((ProgressDialog) progress).getMessage());
        assertFalse(progress.isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Protrvel_ziyouhui.apk").exists());
        assertNull(shadowOf(home).getNextStartedActivity());   // nothing handed to the installer

        // isMustUpdate "0": 取消 only closes the dialog (any other value ends the process: not run here)
        new ApkUpdateUtil(home);
        TestServer.waitFor(() -> offer() != dialog);
        cancelOnlyCloses(home, offer());
    }

    /** Presses 取消 on the update dialog: it closes and the app stays. */
    private static void cancelOnlyCloses(ThemeActivity home, AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void anUpdateWithoutTheMandatoryFlagCanBeCancelled() throws Exception {
        // With the isMustUpdate entry removed entirely, cancelling must still only close the
        // dialog.
        publish110("");
        ThemeActivity home = (ThemeActivity) ThemeActivityTest.launch().getContext();
        TestServer.waitFor(() -> offer() != null);
        cancelOnlyCloses(home, offer());
    }

    @Test
    public void versionsCompareAsNumbers() throws Exception {
        publish110();
        ThemeActivity home = (ThemeActivity) ThemeActivityTest.launch().getContext();
        TestServer.waitFor(() -> offer() != null);
        // Parts compare as numbers, so 1.9 is older than 1.10 (9 < 10), and 1 is older too. 1.10,
        // 1.10.1 and 2.0 get the toast naming the installed version, and so does the non-numeric
        // 1.x.
        assertEquals("提示升级", check(home, "1.9"));
        assertEquals("提示升级", check(home, "1"));
        assertEquals("当前已是最新版本：1.10", check(home, "1.10"));
        assertEquals("当前已是最新版本：1.10.1", check(home, "1.10.1"));
        assertEquals("当前已是最新版本：2.0", check(home, "2.0"));
        assertEquals("当前已是最新版本：1.x", check(home, "1.x"));
    }

    @Test
    public void upToDateHomeScreenShowsNothing() throws Exception {
        ThemeActivity home = (ThemeActivity) ThemeActivityTest.launch().getContext();   // the check has answered by now
        assertEquals("当前已是最新版本：1.0", check(home, "1.0"));
        // check() resets the toasts first, so this counts only its own toast; no offer dialog was
        // shown at any point.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(offer());
    }
}
