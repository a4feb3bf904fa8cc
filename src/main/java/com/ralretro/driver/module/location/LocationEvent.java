/*
 * Carries a freight-location result or request as an event object. One constructor holds only a
 * JSON result, one pairs an Action with a result, and one pairs an Action with shipping-note
 * records, leaving the unused fields null. MainActivity's subscriber reads only getResult, so an
 * event built from shipping notes alone gives it a null result.
 */
package com.ralretro.driver.module.location;

import com.alibaba.fastjson.JSONObject;
import com.hdgq.locationlib.entity.ShippingNoteInfo;

/**
 * 货运定位事件
 */
public class LocationEvent {

    private Action action;
    private ShippingNoteInfo[] shippingNoteInfos;

    private JSONObject result;

    /**
     * Marks an event as starting or ending location tracking. The JSON-only constructor leaves it
     * null.
     */
    public enum Action {
        START_LOC, END_LOC;
    }

    public LocationEvent(JSONObject result) {
        this.result = result;
    }

    public LocationEvent(Action action, JSONObject result) {
        this.action = action;
        this.result = result;
    }

    public LocationEvent(Action action, ShippingNoteInfo[] shippingNoteInfos) {
        this.action = action;
        this.shippingNoteInfos = shippingNoteInfos;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public ShippingNoteInfo[] getShippingNoteInfos() {
        return shippingNoteInfos;
    }

    public void setShippingNoteInfos(ShippingNoteInfo[] shippingNoteInfos) {
        this.shippingNoteInfos = shippingNoteInfos;
    }

    public JSONObject getResult() {
        return result;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }
}
