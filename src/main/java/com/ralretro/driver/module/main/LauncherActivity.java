/*
 * Opens MainActivity with the home page address and progress-bar style 1, then finishes itself so
 * that pressing back in MainActivity does not return here.
 */
package com.ralretro.driver.module.main;

import android.content.Intent;
import android.os.Bundle;

import com.ralretro.driver.ZhongZhanDriverConstant;
import com.ralretro.driver.base.ui.BaseActivity;

/**
 * 启动页：带上首页地址打开 MainActivity
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        // These extra keys must match the ones MainActivity reads; without the URL, MainActivity
        // shows a data-error toast.
        intent.putExtra("data_key_url", ZhongZhanDriverConstant.BASE.HOME_URL);
        intent.putExtra("data_key_progress_bar_style", 1);
        startActivity(intent);
        finish();
    }
}
