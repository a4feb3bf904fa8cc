/*
 * Starts the app under Robolectric as the launcher would and prints the activity that was started
 * and the URL loaded into its web view. If the latest MaterialDialog is still showing, it also
 * prints that dialog's title, content and positive-button text.
 */
package com.ralretro.driver;

import android.app.Dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralretro.driver.module.main.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import upgradeserver.UpgradeServer;

/**
 * Not a test: starts the app under Robolectric from its launcher and prints what comes up.
 * mvn -B -q test -Dtest=AppStart [-Dupgrade.releases=FILE] [-Dzzhy.server=http://127.0.0.1:PORT]
 * With upgrade.releases, it first starts the upgrade server stand-in on that file and points zzhy.server at it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String releases = System.getProperty("upgrade.releases");
        if (releases != null) {
            // Port 0 lets the system pick a free port; zzhy.server then sends every HttpJsonTask
            // request to this local server instead of the configured host.
            int port = UpgradeServer.start(new File(releases), 0).getAddress().getPort();
            System.setProperty("zzhy.server", "http://127.0.0.1:" + port);
        }
        MainActivity main = TestApp.launch();
        System.out.println("activity: " + main.getClass().getName());
        System.out.println("url: " + TestApp.lastUrl(main));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already have been dismissed, so it is printed only while it is
        // still showing.
        if (dialog instanceof MaterialDialog && dialog.isShowing()) {
            MaterialDialog shown = (MaterialDialog) dialog;
            System.out.println("dialog: " + shown.getTitleView().getText() + " | " + shown.getContentView().getText()
                    + " | " + shown.getActionButton(DialogAction.POSITIVE).getText());
        }
    }
}
