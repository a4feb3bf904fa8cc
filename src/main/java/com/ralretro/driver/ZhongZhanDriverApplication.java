/*
 * Keeps the one Application object reachable from anywhere and tracks every open activity so they
 * can all be finished together. BaseActivity adds and removes the entries, and clear() finishes
 * whatever is still listed.
 */
package com.ralretro.driver;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class ZhongZhanDriverApplication extends Application {

    /**
     * Set in onCreate, so it is null until the system has created the application.
     */
    private static ZhongZhanDriverApplication instance;

    // 打开着的页面
    private final List<Activity> activities = new ArrayList<>();

    public static ZhongZhanDriverApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 结束所有打开的页面，退出应用
     */
    public void clear() {
        // Loops over a copy, so activities removed from the list while they finish cannot disturb
        // the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
