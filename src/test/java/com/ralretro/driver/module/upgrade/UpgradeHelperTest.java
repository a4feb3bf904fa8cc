/*
 * Checks the version check against a local UpgradeServer whose releases are set through
 * TestApp.serveReleases. A newer release shows a dialog and posts one UpgradeEvent, and choosing
 * download opens a browser intent. Cancelling remembers the skipped version, while a forced
 * release cannot be dismissed and ends the app. An up-to-date reply, an unknown app type or an
 * unreachable server leaves no upgrade dialog.
 */
package com.ralretro.driver.module.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralretro.driver.R;
import com.ralretro.driver.TestApp;
import com.ralretro.driver.module.main.MainActivity;
import com.ralretro.driver.module.upgrade.event.UpgradeEvent;
import com.ralretro.driver.module.upgrade.helper.UpgradeHelper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The version check as MainActivity starts it, against the upgrade server stand-in. The app is versionCode 1. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {

    private final List<UpgradeEvent> events = new ArrayList<>();

    /**
     * Builds a releases file with one release for app type 0, where isForce 1 marks it as forced.
     * After JSON decoding, the description holds a backslash followed by n, which the dialog is
     * expected to show as a line break.
     */
    private static String releases(int versionCode, int isForce) {
        return "{\"0\":[{\"versionCode\":" + versionCode + ",\"versionName\":\"1." + versionCode
                + "\",\"description\":\"修复问题\\\\n优化定位\",\"downloadUrl\":\"https://www.app-vendor.example/driver-"
                + versionCode + ".apk\",\"isForce\":" + isForce + "}]}";
    }

    /**
     * Clicks a button on the newest dialog and runs what that click posted to the main looper,
     * then returns the dialog for later checks.
     */
    private static MaterialDialog click(DialogAction action) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(action).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @After
    public void serveNoRelease() throws Exception {
        // The server and its file live in TestApp for the whole class, so each test leaves it
        // serving no releases.
        TestApp.serveReleases("{\"0\":[]}");
    }

    @Subscribe
    public void onEvent(UpgradeEvent event) {
        events.add(event);
    }

    @Test
    public void newerReleaseOffersUpgradeThatOpensTheDownload() throws Exception {
        TestApp.serveReleases(releases(2, 0));
        // Subscribed only around start(), so the count covers exactly the start-up check.
        EventBus.getDefault().register(this);
        MainActivity main = TestApp.start();
        EventBus.getDefault().unregister(this);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复问题\n优化定位", dialog.getContentView().getText().toString());
        assertEquals(1, events.size());

        click(DialogAction.POSITIVE);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse("https://www.app-vendor.example/driver-2.apk"), download.getData());
        assertFalse(dialog.isShowing());
        // An optional upgrade only opens the download, and the app keeps running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void cancelSkipsThatVersionUntilANewerOne() throws Exception {
        TestApp.serveReleases(releases(2, 0));
        MainActivity main = TestApp.start();
        MaterialDialog skipped = click(DialogAction.NEGATIVE);
        assertFalse(skipped.isShowing());
        // The skipped version is stored under ignore_version_code.
        assertEquals(2, main.getSharedPreferences("zzhy_driver_properties", Context.MODE_PRIVATE)
                .getInt("ignore_version_code", 0));

        UpgradeHelper.getInstance().upgrade(main, false);
        TestApp.settle();
        // Checking again with version 2 shows no new dialog, so the newest dialog is still the
        // dismissed one.
        assertSame(skipped, ShadowDialog.getLatestDialog());

        // A higher version, 3, is offered despite the stored skip.
        TestApp.serveReleases(releases(3, 0));
        UpgradeHelper.getInstance().upgrade(main, false);
        TestApp.settle();
        assertNotSame(skipped, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forcedReleaseCannotBeCancelledAndClosingItEndsTheApp() throws Exception {
        TestApp.serveReleases(releases(2, 1));
        MainActivity main = TestApp.start();
        // The dialog for a forced release cannot be cancelled with the back key.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());

        click(DialogAction.NEGATIVE);
        // Its negative button finishes the activity and stores no skipped version.
        assertTrue(main.isFinishing());
        assertFalse(main.getSharedPreferences("zzhy_driver_properties", Context.MODE_PRIVATE)
                .contains("ignore_version_code"));
    }

    @Test
    public void nothingNewerOrAnotherCodeToastsLatestWhenAsked() throws Exception {
        // Version 1 equals the installed version, so the start-up check stays silent.
        TestApp.serveReleases(releases(1, 0));
        MainActivity main = TestApp.start();
        assertNull(ShadowDialog.getLatestDialog());
        // true asks for feedback: a waiting dialog shows during the request, and a toast then says
        // the app is current.
        UpgradeHelper.getInstance().upgrade(main, true);
        MaterialDialog waiting = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        TestApp.settle();
        assertFalse(waiting.isShowing());
        assertEquals(main.getString(R.string.mod_upgrade_is_latest), ShadowToast.getTextOfLatestToast());

        // The stand-in answers code 4004 for an app_type it has no releases for.
        TestApp.serveReleases("{\"1\":[{\"versionCode\":9}]}");
        // Cleared so the following assertion sees only this check's toast.
        ShadowToast.reset();
        UpgradeHelper.getInstance().upgrade(main, true);
        TestApp.settle();
        assertEquals(main.getString(R.string.mod_upgrade_is_latest), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreachableServerEndsInErrorAndAllowsTheNextCheck() throws Exception {
        MainActivity main = TestApp.start();
        String server = System.getProperty("zzhy.server");
        // Binding port 0 on loopback and then closing the socket leaves a port with nothing
        // listening, so the request fails to connect.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("zzhy.server", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            UpgradeHelper.getInstance().upgrade(main, true);
            MaterialDialog waiting = (MaterialDialog) ShadowDialog.getLatestDialog();
            TestApp.settle();
            assertFalse(waiting.isShowing());
            // A failed request hides the waiting dialog and shows no toast, not even the
            // up-to-date one.
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally so that later requests reach the local server even if an
            // assertion fails.
            System.setProperty("zzhy.server", server);
        }

        TestApp.serveReleases(releases(2, 0));
        // A later silent check still shows a dialog, so the failure does not block further checks.
        UpgradeHelper.getInstance().upgrade(main, false);
        TestApp.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
