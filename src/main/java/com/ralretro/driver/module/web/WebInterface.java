/*
 * Exposes native actions to JavaScript in a WebView page: barcode scanning, image picking, opening
 * the dialer, and starting or stopping shipment location reporting. Methods marked
 * @JavascriptInterface are callable from the page once this object is added to a WebView, and
 * Android runs them on a WebView background thread, not the main thread. startLoc and endLoc hand
 * one shipment to LocationOpenApi and report the outcome as a LocationEvent on the EventBus
 * instead of a return value, so the page learns the result only through a subscriber to that
 * event.
 */
package com.ralretro.driver.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralretro.driver.base.utils.LogUtils;
import com.ralretro.driver.module.location.LocationEvent;
import com.ralretro.driver.module.scan.ui.ScanerCodeActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebInterface {
    /**
     * Must be an Activity for selectImg, which casts it.
     */
    private Context context;
    private List<LocalMedia> selectList = new ArrayList<>();
    private SharedPreferences sharedPreferences;

    public WebInterface(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("zzhy_driver_properties", Context.MODE_PRIVATE);
    }

    @JavascriptInterface
    public void scanBarcode() {
        try {
            // Nothing is returned to the page; a failure to start the scanner is only logged.
            Intent intent = new Intent(context, ScanerCodeActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the picker for one image. MainActivity.onActivityResult sends the picked image back to
     * the page as javascript:showImg(base64, fileName).
     */
    @JavascriptInterface
    public void selectImg() {
        // Throws ClassCastException if this bridge was built with a non-Activity context.
        PictureSelector.create((Activity) context).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @JavascriptInterface
    public void callPhone(String phoneNumber) {
        // ACTION_DIAL only fills the number into the dialer and places no call, so no call
        // permission is needed. There is no catch here, so a failure to start propagates to the
        // bridge call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void startLoc(String orderId, String orderCode, String depAreaId, String desAreaId) {
        // Filled by whichever path runs and posted as a LocationEvent: locFlag 1 marks a start
        // result, and code is 1000 for success, 2001 for SDK failure, 3001 for an exception thrown
        // while starting.
        JSONObject jsonObject = new JSONObject();
        try {
            // Only orderCode and the two area codes reach the SDK; orderId is only echoed back as
            // waybillId in the event.
            ShippingNoteInfo info = new ShippingNoteInfo();
            // 设置物流编号
            info.setShippingNoteNumber(orderCode);
            // 设置物流子单号
            info.setSerialNumber("0000");
            // 设置物流起始位置行政区县编码
            info.setStartCountrySubdivisionCode(depAreaId);
            // 设置物流到达位置行政区县编码
            info.setEndCountrySubdivisionCode(desAreaId);
            // 可以传递数组，方便多运单号一起传递
            ShippingNoteInfo[] infos = new ShippingNoteInfo[]{info};
            // The outcome arrives through the listener, so this method returns before it is known.
            LocationOpenApi.start(context, infos, new OnResultListener() {
                @Override
                public void onSuccess() {
                    // 启动接口的调用结果为成功
                    jsonObject.put("locFlag", 1);
                    jsonObject.put("waybillId", orderId);
                    jsonObject.put("code", "1000");
                    jsonObject.put("msg", "货物启运，开启定位成功！");
                    LogUtils.i("货物启运，开启定位成功！");
                    LocationEvent locationEvent = new LocationEvent(jsonObject);
                    EventBus.getDefault().post(locationEvent);
                }

                // The SDK's errorCode and errorMessage are not copied into the event; the page
                // sees only the fixed code 2001.
                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    // 启动接口调用失败
                    jsonObject.put("locFlag", 1);
                    jsonObject.put("waybillId", orderId);
                    jsonObject.put("code", "2001");
                    jsonObject.put("msg", "货物启运，开启定位失败！");
                    LogUtils.i("货物启运，开启定位失败！");
                    LocationEvent locationEvent = new LocationEvent(jsonObject);
                    EventBus.getDefault().post(locationEvent);
                }

            });

        } catch (Exception e) {
            // Covers exceptions thrown while building the shipment or calling start; the page gets
            // code 3001 through the same event path.
            e.printStackTrace();
            jsonObject.put("locFlag", 1);
            jsonObject.put("waybillId", orderId);
            jsonObject.put("code", "3001");
            jsonObject.put("msg", "定位接口启动异常，请联系开发人员！");
            LocationEvent locationEvent = new LocationEvent(jsonObject);
            EventBus.getDefault().post(locationEvent);
        }

    }

    @JavascriptInterface
    public void endLoc(String orderId, String orderCode, String depAreaId, String desAreaId) {
        // Same reporting as startLoc, but locFlag 2 marks a stop result so a subscriber can tell
        // the two apart for the same waybillId.
        JSONObject jsonObject = new JSONObject();
        try {
            // Builds the same single-shipment array as startLoc from the same order fields, with
            // the same fixed serial number.
            ShippingNoteInfo info = new ShippingNoteInfo();
            // 设置物流编号
            info.setShippingNoteNumber(orderCode);
            // 设置物流子单号
            info.setSerialNumber("0000");
            // 设置物流起始位置行政区县编码
            info.setStartCountrySubdivisionCode(depAreaId);
            // 设置物流到达位置行政区县编码
            info.setEndCountrySubdivisionCode(desAreaId);
            // 可以传递数组，方便多运单号一起传递
            ShippingNoteInfo[] infos = new ShippingNoteInfo[]{info};
            // Like start, the result comes back through the listener after this method has
            // returned.
            LocationOpenApi.stop(context, infos, new OnResultListener() {
                @Override
                public void onSuccess() {
                    // 停止定位接口的调用结果为成功
                    jsonObject.put("locFlag", 2);
                    jsonObject.put("waybillId", orderId);
                    jsonObject.put("code", "1000");
                    jsonObject.put("msg", "货物到达，定位停止成功！");
                    LogUtils.i("货物到达，定位停止成功！");
                    LocationEvent locationEvent = new LocationEvent(jsonObject);
                    EventBus.getDefault().post(locationEvent);
                }

                // As in startLoc, the SDK's error details are dropped and only code 2001 is
                // reported.
                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    // 停止定位接口调用失败
                    jsonObject.put("locFlag", 2);
                    jsonObject.put("waybillId", orderId);
                    jsonObject.put("code", "2001");
                    jsonObject.put("msg", "货物到达，定位停止失败！");
                    LogUtils.i("货物到达，定位停止失败！");
                    LocationEvent locationEvent = new LocationEvent(jsonObject);
                    EventBus.getDefault().post(locationEvent);
                }

            });
        } catch (Exception e) {
            // Exceptions before or during the stop call become code 3001 with locFlag 2.
            e.printStackTrace();
            jsonObject.put("locFlag", 2);
            jsonObject.put("waybillId", orderId);
            jsonObject.put("code", "3001");
            jsonObject.put("msg", "定位接口结束异常，请联系开发人员！");
            LocationEvent locationEvent = new LocationEvent(jsonObject);
            EventBus.getDefault().post(locationEvent);
        }

    }

}
