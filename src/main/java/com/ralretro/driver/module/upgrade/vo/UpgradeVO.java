/*
 * Holds one release offered by the upgrade check and writes itself into a Parcel. The force flag
 * marks an upgrade the user may not skip.
 */
package com.ralretro.driver.module.upgrade.vo;

import android.os.Parcel;

import com.ralretro.driver.base.vo.BaseVO;

/**
 * 新版本信息
 */
public class UpgradeVO extends BaseVO {

    private int versionCode;
    private String versionName;
    private String description;
    private String downloadUrl;
    // 是否强制升级
    private boolean force;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout, and whatever reads it back must use the
        // same order: the version code, three strings, then force.
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(description);
        dest.writeString(downloadUrl);
        // force is written as an int, 1 for true and 0 for false.
        dest.writeInt(force ? 1 : 0);
    }
}
