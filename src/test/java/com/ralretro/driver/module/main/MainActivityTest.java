/*
 * Exercises MainActivity through TestApp: the first page, the one-time permission request and the
 * missing-URL error. It also covers the two loading indicators, links to other sites, the empty
 * layout after a load error, and the back key. The WebViewClient callbacks are called by hand,
 * because Robolectric's web view loads nothing itself.
 */
package com.ralretro.driver.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralretro.driver.R;
import com.ralretro.driver.TestApp;
import com.ralretro.driver.ZhongZhanDriverConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsHomePageAndAsksPermissionsOnce() throws Exception {
        // TestApp.start() points the version check at the local server with no releases, so no
        // upgrade dialog gets in the way.
        MainActivity main = TestApp.start();
        assertEquals(ZhongZhanDriverConstant.BASE.HOME_URL, TestApp.lastUrl(main));
        assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions.length > 0);
        // After the first request, the flag is stored in the zzhy_driver_properties preferences.
        assertTrue(main.getSharedPreferences("zzhy_driver_properties", Context.MODE_PRIVATE)
                .getBoolean("permission_init_flag", false));

        // A second start in the same test shares those preferences, so the flag prevents a second
        // request.
        MainActivity again = TestApp.start();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void noUrlToastsDataError() {
        // With no data_key_url extra, the activity shows the data-error toast instead of loading a
        // page.
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.base_data_error),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressBarOrWaitingDialogWhileLoading() throws Exception {
        MainActivity main = TestApp.start();
        ShadowWebView page = shadowOf(TestApp.webView(main));
        WebViewClient client = page.getWebViewClient();
        View progressBar = main.findViewById(R.id.progress_bar);
        client.onPageStarted(TestApp.webView(main), ZhongZhanDriverConstant.BASE.HOME_URL, null);
        // Style 1, which LauncherActivity sets, shows the progress bar while a page loads and
        // hides it when loading is done.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        client.onPageFinished(TestApp.webView(main), ZhongZhanDriverConstant.BASE.HOME_URL);
        assertEquals(View.GONE, progressBar.getVisibility());

        // Style 0 replaces the progress bar with a MaterialDialog showing the loading text.
        Intent intent = new Intent().putExtra("data_key_url", "https://www.app-vendor.example/")
                .putExtra("data_key_progress_bar_style", 0);
        MainActivity dialogStyle = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs this activity's version check to its end first, so the latest dialog below is the
        // loading one.
        TestApp.settle();
        client = shadowOf(TestApp.webView(dialogStyle)).getWebViewClient();
        client.onPageStarted(TestApp.webView(dialogStyle), "https://www.app-vendor.example/", null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.base_data_loading), dialog.getContentView().getText().toString());
        client.onPageFinished(TestApp.webView(dialogStyle), "https://www.app-vendor.example/");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void foreignSiteOpensOutsideTheApp() throws Exception {
        MainActivity main = TestApp.start();
        WebViewClient client = shadowOf(TestApp.webView(main)).getWebViewClient();
        // A link to another host is taken away from the web view: true is returned, the page stays
        // as it was, and an ACTION_VIEW intent for the link is started.
        assertTrue(client.shouldOverrideUrlLoading(TestApp.webView(main), "https://elsewhere.example/"));
        assertEquals(ZhongZhanDriverConstant.BASE.HOME_URL, TestApp.lastUrl(main));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://elsewhere.example/", view.getDataString());

        String waybill = "https://www.app-vendor.example/driver/waybill.html";
        // A link on the home page's own site also returns true, but it is loaded in the web view
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(TestApp.webView(main), waybill));
        assertEquals(waybill, TestApp.lastUrl(main));
    }

    @Test
    public void loadErrorShowsEmptyLayoutAndTapReloads() throws Exception {
        MainActivity main = TestApp.start();
        View empty = main.findViewById(R.id.layout_empty);
        WebViewClient client = shadowOf(TestApp.webView(main)).getWebViewClient();
        client.onPageStarted(TestApp.webView(main), ZhongZhanDriverConstant.BASE.HOME_URL, null);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, reported between start and finish as a failed
        // load would be.
        client.onReceivedError(TestApp.webView(main), -2, "net::ERR_NAME_NOT_RESOLVED",
                ZhongZhanDriverConstant.BASE.HOME_URL);
        client.onPageFinished(TestApp.webView(main), ZhongZhanDriverConstant.BASE.HOME_URL);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());

        empty.performClick();
        // Tapping the empty layout reloads the web view once.
        assertEquals(1, shadowOf(TestApp.webView(main)).getReloadInvocations());
        client.onPageStarted(TestApp.webView(main), ZhongZhanDriverConstant.BASE.HOME_URL, null);
        client.onPageFinished(TestApp.webView(main), ZhongZhanDriverConstant.BASE.HOME_URL);
        // A load without an error hides the empty layout again.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void backGoesBackThenAsksTwiceBeforeFinishing() throws Exception {
        MainActivity main = TestApp.start();
        ShadowWebView page = shadowOf(TestApp.webView(main));
        // Two history entries give the first back press a page to return to.
        page.pushEntryToHistory(ZhongZhanDriverConstant.BASE.HOME_URL);
        page.pushEntryToHistory("https://www.app-vendor.example/driver/waybill.html");

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no earlier page left, the second press only shows the exit prompt.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The third press finishes the activity.
        assertTrue(main.isFinishing());
    }
}
