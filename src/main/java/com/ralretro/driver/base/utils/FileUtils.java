/*
 * Gives the root of external storage with a trailing separator, ready for a file name to be
 * appended.
 */
package com.ralretro.driver.base.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * 存储卡根目录，以分隔符结尾
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
