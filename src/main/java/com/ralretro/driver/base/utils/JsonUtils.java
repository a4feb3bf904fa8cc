/*
 * Reads typed values from an org.json object by key and never throws. A null object, an empty key
 * or an absent key logs the key through LogUtils.e and returns the type's default (0, false or
 * null). A conversion failure is printed and returns that same default, so callers can't tell a
 * missing or malformed value from a real zero, false or null.
 */
package com.ralretro.driver.base.utils;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * JSONObject.getInt coerces what it can: a numeric string such as "42" gives 42 and a double
     * such as 3.9 is truncated to 3. A non-numeric value ends in the catch and returns 0.
     */
    public static int getIntFromJson(final JSONObject json, final String key) {
        if (json == null || TextUtils.isEmpty(key) || !json.has(key)) {
            LogUtils.e("---column parse error---" + key);
            return 0;
        }
        int result = 0;
        try {
            result = json.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static double getDoubleFromJson(final JSONObject json, final String key) {
        if (json == null || TextUtils.isEmpty(key) || !json.has(key)) {
            LogUtils.e("---column parse error---" + key);
            return 0;
        }
        double result = 0;
        try {
            result = json.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float getFloatFromJson(final JSONObject json,
                                         final String key) {
        if (json == null || TextUtils.isEmpty(key) || !json.has(key)) {
            LogUtils.e("---column parse error---" + key);
            return 0;
        }
        float result = 0;
        try {
            // Numbers are narrowed with floatValue. Any other value is cast to String, so a
            // boolean, a nested object or JSON null throws ClassCastException inside the try and
            // the result stays 0.
            Object obj = json.get(key);
            if (obj instanceof Number) {
                result = ((Number) obj).floatValue();
            } else {
                result = Float.parseFloat((String) obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long getLongFromJson(final JSONObject json, final String key) {
        if (json == null || TextUtils.isEmpty(key) || !json.has(key)) {
            LogUtils.e("---column parse error---" + key);
            return 0;
        }
        long result = 0;
        try {
            // getLong follows the same coercion as getInt: numeric strings parse and fractional
            // values are truncated.
            result = json.getLong(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getStringFromJson(final JSONObject json,
                                           final String key) {
        if (json == null || TextUtils.isEmpty(key) || !json.has(key)) {
            LogUtils.e("---column parse error---" + key);
            // A missing key gives null, not an empty string, so callers must null-check before
            // using the result.
            return null;
        }
        String result = null;
        try {
            // getString turns non-string values into text, so a stored number 5 comes back as "5".
            result = json.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean getBooleanFromJson(final JSONObject json,
                                             final String key) {
        if (json == null || TextUtils.isEmpty(key) || !json.has(key)) {
            LogUtils.e("---column parse error---" + key);
            return false;
        }
        boolean result = false;
        try {
            // getBoolean also accepts the strings "true" and "false", ignoring case. Any other
            // value returns false.
            result = json.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * common time format: "yyyy-MM-dd HH:mm:ss"
     *
     * @return Date
     */
    public static Date getDateFromJson(final JSONObject json, final String key, String formatType) {
        if (json == null || TextUtils.isEmpty(key) || !json.has(key)) {
            LogUtils.e("---column parse error---" + key);
            return null;
        }
        Date result = null;
        // The raw text is read with getString and passed unchanged to DateUtils.parseTime with
        // formatType. Any exception thrown there is caught, and the method returns null.
        try {
            String date = json.getString(key);
            result = DateUtils.parseTime(date, formatType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
