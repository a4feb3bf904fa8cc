/*
 * Follows a scan from the page's scanBarcode() call through ScanerCodeActivity to the result given
 * back to the page. The camera is fed synthetic frames built by frame().
 */
package com.ralretro.driver.module.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralretro.driver.R;
import com.ralretro.driver.TestApp;
import com.ralretro.driver.ZhongZhanDriverConstant;
import com.ralretro.driver.module.main.MainActivity;
import com.ralretro.driver.module.scan.ui.ScanerCodeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanerCodeActivityTest {

    // Robolectric's camera previews 640x480 frames in NV21: the luminance plane, then the colour one.
    private static byte[] frame(String text) throws Exception {
        // The NV21 size is 640*480 luminance bytes plus half as many colour bytes, 460800 bytes in
        // all.
        byte[] data = new byte[640 * 480 * 3 / 2];
        // All bytes 0xff make a white frame, so with no text the frame holds no code.
        Arrays.fill(data, (byte) 0xff);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
            for (int y = 0; y < 480; y++) {
                for (int x = 0; x < 640; x++) {
                    if (code.get(x, y)) {
                        // Only the luminance plane is drawn on, since that is all the decoder
                        // reads; dark modules are set to 0.
                        data[y * 640 + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    @Test
    public void scanSendsTheCodeToThePage() throws Exception {
        MainActivity main = TestApp.start();
        TestApp.bridge(main).scanBarcode();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanerCodeActivity.class.getName(), intent.getComponent().getClassName());

        ScanerCodeActivity scanner = Robolectric.buildActivity(ScanerCodeActivity.class, intent).setup().get();
        SurfaceView surface = scanner.findViewById(R.id.surface_view);
        // The surface callbacks are called by hand so that the activity opens its camera.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Reads the private camera field so the test can drive its preview callback.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        shadowOf(camera).invokePreviewCallback(frame(null));
        // A blank frame decodes nothing, so the scanner keeps running and the page receives
        // nothing.
        assertFalse(scanner.isFinishing());
        assertEquals(ZhongZhanDriverConstant.BASE.HOME_URL, TestApp.lastUrl(main));

        shadowOf(camera).invokePreviewCallback(frame("WB2026\"001"));
        assertTrue(scanner.isFinishing());
        // The decoded text reaches the page as a javascript: call, with the inner double quote
        // escaped by a backslash.
        assertEquals("javascript:scanResult(\"WB2026\\\"001\")", TestApp.lastUrl(main));
    }
}
