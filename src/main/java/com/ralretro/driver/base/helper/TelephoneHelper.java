/*
 * Reads facts about the installed app through one shared instance that is created eagerly.
 */
package com.ralretro.driver.base.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralretro.driver.ZhongZhanDriverApplication;

/**
 * 本机信息
 */
public class TelephoneHelper {

    private static TelephoneHelper instance = new TelephoneHelper();

    public static TelephoneHelper getInstance() {
        return instance;
    }

    /**
     * 已安装的版本号
     */
    public int getVersionCode() {
        // Uses the Application object, so this works only after
        // ZhongZhanDriverApplication.onCreate has run.
        Context context = ZhongZhanDriverApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Gives 0 when the package lookup fails.
            return 0;
        }
    }
}
