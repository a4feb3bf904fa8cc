/*
 * Carries a release found by the version check together with what to do about it; UPGRADE_UPDATE
 * is the only action.
 */
package com.ralretro.driver.module.upgrade.event;

import com.ralretro.driver.module.upgrade.vo.UpgradeVO;

/**
 * 新版本事件
 */
public class UpgradeEvent {

    private Action action;
    private UpgradeVO upgrade;

    public enum Action {
        UPGRADE_UPDATE;
    }

    public UpgradeEvent(Action action, UpgradeVO upgrade) {
        this.action = action;
        this.upgrade = upgrade;
    }
}
