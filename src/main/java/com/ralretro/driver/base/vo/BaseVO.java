package com.ralretro.driver.base.vo;

import android.os.Parcelable;

/**
 * 说明：VO 基类
 */
public abstract class BaseVO implements Parcelable {


}
