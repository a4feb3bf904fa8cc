/*
 * Registers every activity with the application when it is created and removes it when it is
 * destroyed, so the application's list names only the activities that clear() can still finish.
 */
package com.ralretro.driver.base.ui;

import android.app.Activity;
import android.os.Bundle;

import com.ralretro.driver.ZhongZhanDriverApplication;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZhongZhanDriverApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ZhongZhanDriverApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
