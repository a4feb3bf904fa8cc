/*
 * Runs one JSON request over HttpURLConnection and delivers the outcome on the main thread. A
 * subclass supplies the URL, the parameters, the HTTP method and the parsing of the reply. exec()
 * calls onStart() on the caller's thread and does the network work on a new thread. It then posts
 * onSuccess or onError to the main looper. A non-200 status is reported with that status as the
 * code, and any exception, including a parse failure, is reported with -1.
 */
package com.ralretro.driver.base.http;

import android.os.Handler;
import android.os.Looper;

import com.ralretro.driver.base.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * JSON 接口请求任务：exec() 在调用线程回调 onStart()，在后台线程发送请求，
 * 再回到主线程回调 onSuccess(parseResponse(应答)) 或 onError(...)。
 */
public abstract class HttpJsonTask<T> {

    public enum Method {
        POST, GET
    }

    /**
     * Bound to the main looper, so the callbacks run on the UI thread whichever thread builds the
     * task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Written on the request thread from the reply's "code" before onSuccess is posted; it is 0
     * when that key is missing or not a number.
     */
    private int resCode;

    protected abstract JSONObject initParams();

    protected abstract String initAction();

    public abstract Method getMethod();

    protected abstract T parseResponse(JSONObject response);

    /**
     * 应答中的 "code"
     */
    public int getResCode() {
        return resCode;
    }

    public void onStart() {
    }

    public void onSuccess(T result) {
    }

    public void onError(Throwable e, int errorCode, String errorMessage) {
    }

    public void exec() {
        onStart();
        final JSONObject params = initParams();
        String action = initAction();
        // 系统属性 zzhy.server（如 http://127.0.0.1:8089）把请求指向另一台服务器，路径不变
        String server = System.getProperty("zzhy.server");
        if (server != null) {
            // Only the scheme and host, up to the first slash after "://", are swapped for the
            // property's value, so the path and query stay as they were.
            action = action.replaceFirst("^\\w+://[^/]+", server);
        }
        final String url = action;
        // The thread is named HttpJsonTask, and TestApp.settle() finds pending requests by that
        // name.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod(getMethod().name());
                    if (getMethod() == Method.POST) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        // String.valueOf sends the JSON text; null parameters would send the text
                        // null.
                        out.write(String.valueOf(params).getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    int status = conn.getResponseCode();
                    // Any status other than 200 is an error with that status as its code, and the
                    // body is not read.
                    if (status != HttpURLConnection.HTTP_OK) {
                        postError(null, status, conn.getResponseMessage());
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    JSONObject response = new JSONObject(body.toString("UTF-8"));
                    resCode = JsonUtils.getIntFromJson(response, "code");
                    // parseResponse runs on this background thread; only the callbacks move to the
                    // main thread.
                    final T result = parseResponse(response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    postError(e, -1, e.getMessage());
                }
            }
        }, "HttpJsonTask").start();
    }

    private void postError(final Throwable e, final int errorCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onError(e, errorCode, errorMessage);
            }
        });
    }
}
