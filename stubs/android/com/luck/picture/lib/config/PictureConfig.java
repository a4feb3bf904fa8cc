/* Stand-in for the gallery library's constants: the request code the app uses. */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 0x1bc;
}
