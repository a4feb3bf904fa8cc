/*
 * Writes messages to the Android log under one fixed tag. Each level is gated first by the logFlag
 * switch and then by logLevel, so a level prints only when logLevel is at or below its priority.
 * The message overloads prefix the text with the calling thread's name and the caller's file and
 * line, which they find by walking the current stack trace.
 */
package com.ralretro.driver.base.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "[cm]";
    private static boolean logFlag = true;//控制开关,false:不输出日志
    /**
     * Log.VERBOSE is the lowest priority, so with this value every level passes the check. Setting
     * it to Log.WARN, for example, would silence i, v and d.
     */
    private static int logLevel = Log.VERBOSE;

    public static void i(Object msg) {
        if (!logFlag) {
            return;
        }
        if (logLevel <= Log.INFO) {
            String functionInfo = getFunctionName();
            if (functionInfo != null) {
                Log.i(TAG, functionInfo + " - " + msg);
            } else {
                // msg must be non-null here because toString is called on it directly. The
                // prefixed branch above uses string concatenation, which prints "null" instead.
                Log.i(TAG, msg.toString());
            }
        }
    }

    public static void v(Object msg) {
        if (!logFlag) {
            return;
        }
        if (logLevel <= Log.VERBOSE) {
            String functionInfo = getFunctionName();
            if (functionInfo != null) {
                Log.v(TAG, functionInfo + " - " + msg);
            } else {
                Log.v(TAG, msg.toString());
            }
        }
    }

    public static void w(Object msg) {

        if (!logFlag) {
            return;
        }
        if (logLevel <= Log.WARN) {
            String functionInfo = getFunctionName();
            if (functionInfo != null) {
                Log.w(TAG, functionInfo + " - " + msg);
            } else {
                Log.w(TAG, msg.toString());
            }
        }
    }

    public static void e(Object msg) {
        if (!logFlag) {
            return;
        }
        if (logLevel <= Log.ERROR) {
            String functionInfo = getFunctionName();
            if (functionInfo != null) {
                Log.e(TAG, functionInfo + " - " + msg);
            } else {
                Log.e(TAG, msg.toString());
            }
        }
    }

    public static void e(Exception e) {
        if (!logFlag) {
            return;
        }
        if (logLevel <= Log.ERROR) {
            // This overload adds no caller prefix. It logs the fixed text "error" and passes the
            // exception so its stack trace is written.
            Log.e(TAG, "error", e);
        }
    }

    public static void d(Object msg) {

        if (!logFlag) {
            return;
        }
        if (logLevel <= Log.DEBUG) {
            String functionInfo = getFunctionName();
            if (functionInfo != null) {
                Log.d(TAG, functionInfo + " - " + msg);
            } else {
                Log.d(TAG, msg.toString());
            }
        }
    }

    private static String getFunctionName() {
        // The array starts with the frames of the stack-walking calls themselves. Skipping native,
        // Thread and LogUtils frames leaves the first frame of the code that called a public log
        // method.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(LogUtils.class.getName())) {
                continue;
            }
            return "[ " + Thread.currentThread().getName() + ": "
                    + st.getFileName() + ":" + st.getLineNumber() + " ]";
        }
        // A null result makes each caller fall back to logging the bare message.
        return null;
    }
}
