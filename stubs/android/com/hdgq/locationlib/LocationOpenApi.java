/*
 * Stand-in for the freight location SDK (com.hdgq.locationlib), which no registry serves; the real
 * one reports the phone's position for each waybill to the national freight platform. This one only
 * keeps which waybills are being tracked and answers as the SDK's listener does; it reports nothing.
 */
package com.hdgq.locationlib;

import android.content.Context;
import android.text.TextUtils;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;

import java.util.HashSet;
import java.util.Set;

public class LocationOpenApi {

    // shipping note number + serial number of each tracked waybill
    private static final Set<String> TRACKED = new HashSet<>();

    public static synchronized void start(Context context, ShippingNoteInfo[] infos, OnResultListener listener) {
        for (ShippingNoteInfo info : infos) {
            if (TextUtils.isEmpty(info.getShippingNoteNumber())
                    || TextUtils.isEmpty(info.getStartCountrySubdivisionCode())
                    || TextUtils.isEmpty(info.getEndCountrySubdivisionCode())) {
                listener.onFailure("INVALID_NOTE", "运单号或区县编码为空");
                return;
            }
            if (TRACKED.contains(key(info))) {
                listener.onFailure("ALREADY_STARTED", "运单已在定位中：" + key(info));
                return;
            }
        }
        for (ShippingNoteInfo info : infos) {
            TRACKED.add(key(info));
        }
        listener.onSuccess();
    }

    public static synchronized void stop(Context context, ShippingNoteInfo[] infos, OnResultListener listener) {
        for (ShippingNoteInfo info : infos) {
            if (!TRACKED.contains(key(info))) {
                listener.onFailure("NOT_STARTED", "运单未在定位中：" + key(info));
                return;
            }
        }
        for (ShippingNoteInfo info : infos) {
            TRACKED.remove(key(info));
        }
        listener.onSuccess();
    }

    private static String key(ShippingNoteInfo info) {
        return info.getShippingNoteNumber() + "/" + info.getSerialNumber();
    }
}
