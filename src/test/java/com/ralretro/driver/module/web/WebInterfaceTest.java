/*
 * Calls MainActivity's page bridge under Robolectric and checks what the app gives back: either
 * the activity it starts, or the javascript: URL it loads into the page, read through
 * TestApp.lastUrl right after the call that produced it. Tracking answers come from the
 * LocationOpenApi stub, whose static set of tracked waybills decides whether an end succeeds.
 */
package com.ralretro.driver.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.config.PictureConfig;
import com.ralretro.driver.TestApp;
import com.ralretro.driver.module.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The page's APP_JS calls, and what comes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class WebInterfaceTest {

    /**
     * Takes a URL such as javascript:locResult({"locFlag":1}), cuts off the prefix and the last
     * character (the closing parenthesis), and parses {"locFlag":1}. The url is the assert
     * message, so an unexpected call shows up in the failure.
     */
    private static JSONObject locResult(MainActivity main) {
        String url = TestApp.lastUrl(main);
        assertTrue(url, url.startsWith("javascript:locResult("));
        return JSON.parseObject(url.substring("javascript:locResult(".length(), url.length() - 1));
    }

    @Test
    public void callPhoneOpensTheDialer() throws Exception {
        MainActivity main = TestApp.start();
        TestApp.bridge(main).callPhone("10086");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, and it places no call.
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals(Uri.parse("tel:10086"), intent.getData());
    }

    @Test
    public void startThenEndTrackingReportsToThePage() throws Exception {
        MainActivity main = TestApp.start();
        TestApp.bridge(main).startLoc("88", "YD202612150001", "110105", "310115");
        JSONObject started = locResult(main);
        assertEquals(1, started.getIntValue("locFlag"));
        assertEquals("88", started.getString("waybillId"));
        assertEquals("1000", started.getString("code"));

        // This end succeeds only because the start above put this waybill in the stub's set;
        // without it, stop answers NOT_STARTED.
        TestApp.bridge(main).endLoc("88", "YD202612150001", "110105", "310115");
        JSONObject ended = locResult(main);
        assertEquals(2, ended.getIntValue("locFlag"));
        assertEquals("88", ended.getString("waybillId"));
        assertEquals("1000", ended.getString("code"));
    }

    @Test
    public void endingAWaybillNeverStartedFails() throws Exception {
        MainActivity main = TestApp.start();
        // Both values differ from the waybill in the start/end test, so nothing left in the stub's
        // static set can let this end succeed.
        TestApp.bridge(main).endLoc("89", "YD202612150002", "110105", "310115");
        JSONObject ended = locResult(main);
        assertEquals(2, ended.getIntValue("locFlag"));
        assertEquals("2001", ended.getString("code"));
    }

    /**
     * Native graphics gives real PNG and JPEG encoding and decoding, and the byte and width checks
     * below rely on it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoGoesToThePageAsJpeg() throws Exception {
        MainActivity main = TestApp.start();
        TestApp.bridge(main).selectImg();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode);

        File photo = new File(main.getCacheDir(), "cargo.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file: Uri, which the stub hands back as this path unchanged, so the page gets the name
        // cargo.png.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String url = TestApp.lastUrl(main);
        assertTrue(url, url.startsWith("javascript:showImg("));
        JSONArray args = JSON.parseArray("[" + url.substring("javascript:showImg(".length(), url.length() - 1) + "]");
        byte[] jpeg = Base64.decode(args.getString(0), Base64.DEFAULT);
        // 0xFF 0xD8 starts every JPEG, so the PNG was re-encoded, and width 8 shows its width was
        // kept.
        assertEquals((byte) 0xff, jpeg[0]);
        assertEquals((byte) 0xd8, jpeg[1]);
        assertEquals(8, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        assertEquals("cargo.png", args.getString(1));

        // With no data Uri, the stub returns an empty list and the app shows a toast.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertEquals("没有选取图片！", ShadowToast.getTextOfLatestToast());
    }
}
