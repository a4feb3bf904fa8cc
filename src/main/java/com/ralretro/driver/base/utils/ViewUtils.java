/*
 * Converts dp to pixels, rounded; for example, 24dp at density 1.5 gives 36px.
 */
package com.ralretro.driver.base.utils;

import android.content.Context;

public class ViewUtils {

    /**
     * dp 转为整数像素
     */
    public static int dpToPxInt(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
