/*
 * Carries the decoded text of a scanned code from the scanner to its subscribers.
 */
package com.ralretro.driver.module.scan.event;

/**
 * 扫码结果事件
 */
public class ScanEvent {

    private String result;

    public ScanEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
