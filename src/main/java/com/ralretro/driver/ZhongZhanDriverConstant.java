/*
 * Holds fixed app values: a pair of booleans for whether permissions were already requested, and
 * the address of the first page shown.
 */
package com.ralretro.driver;

/**
 * 常量
 */
public class ZhongZhanDriverConstant {

    public static class BASE {
        // 权限是否已申请过
        public static final boolean PERMISSION_INIT_FLAG_FALSE = false;
        public static final boolean PERMISSION_INIT_FLAG_TRUE = true;

        // 首页地址
        public static final String HOME_URL = "https://www.app-vendor.example/driver/index.html";
    }
}
