/*
 * Shows the back camera's preview in a SurfaceView and tries to decode a code from each preview
 * frame. The camera opens when the surface is created. It is released on pause, when the surface
 * is destroyed, or on the first successful decode. After a successful decode, a ScanEvent with the
 * text is posted and the activity finishes.
 */
package com.ralretro.driver.module.scan.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralretro.driver.R;
import com.ralretro.driver.base.ui.BaseActivity;
import com.ralretro.driver.module.scan.event.ScanEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫码：后置摄像头预览，逐帧识别二维码或条形码，识别到后发出 ScanEvent 并关闭
 */
public class ScanerCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    private Camera camera;

    // 预览帧尺寸，开启预览时取一次，不必每帧读取相机参数
    private Camera.Size previewSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_scan_activity);
        SurfaceView surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any failure here, including having no camera to open, is caught, and whatever was
            // opened is released.
            camera = Camera.open();
            // Rotates only what is shown on screen; the frame bytes keep the sensor's orientation,
            // which is why decoding uses the preview size unrotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
            // Read before this method returns; frames reach onPreviewFrame through this main
            // thread's looper, so they are handled only after that.
            previewSize = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only the first width*height bytes, the luminance plane of the NV21 frame, are read, and
        // the crop covers the whole frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧没有可识别的码，等下一帧
            return;
        } finally {
            reader.reset();
        }
        // Releasing first removes the preview callback, so no later frame can post a second event.
        releaseCamera();
        EventBus.getDefault().post(new ScanEvent(result.getText()));
        finish();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    /**
     * Repeat calls do nothing because camera is set to null, so onPause and surfaceDestroyed can
     * both call this.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
