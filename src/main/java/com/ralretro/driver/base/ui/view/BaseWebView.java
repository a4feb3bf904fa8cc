/*
 * A WebView set up in its constructor: it takes focus, exposes a WebInterface to page scripts as
 * APP_JS, and turns on JavaScript, DOM and database storage. It also prepares an application cache
 * directory under the path from FileUtils.getSDPath(). It installs its own clients, so any link in
 * a page loads in this same view. The progress, page-start and page-finish callbacks add nothing
 * to the superclass.
 */
package com.ralretro.driver.base.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralretro.driver.base.utils.FileUtils;
import com.ralretro.driver.base.utils.LogUtils;
import com.ralretro.driver.module.web.WebInterface;

import java.io.File;

public class BaseWebView extends WebView {

        public BaseWebView(Context context) {
            this(context, null);
        }

        public BaseWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
            requestFocus();
            // Page scripts reach this WebInterface through the global name APP_JS; it is built
            // with the same context as the view.
            addJavascriptInterface(new WebInterface(context), "APP_JS");
            // 关闭内置缩放控件
            WebSettings settings = getSettings();
            settings.setBuiltInZoomControls(false);
            // 启用 JavaScript
            settings.setJavaScriptEnabled(true);
            // 如果内容太宽，设置或调整页面的布局
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setAllowFileAccess(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 启动加载图像
            settings.setLoadsImagesAutomatically(true);
            // 设置DOM storage API
            settings.setDomStorageEnabled(true);
            // 启用数据库存储
            settings.setDatabaseEnabled(true);
            // 设置Application caches缓存目录
            String dir = FileUtils.getSDPath() + "zzhy/driver/cache/web";
            // The path is built by plain string concatenation, so getSDPath() must end with a
            // separator for dir to sit inside it; only dir's parent is created here, and only if
            // it is missing.
            File file = new File(dir);
            if (!file.getParentFile().exists()) { // 如果不存在，创建一个目录
                LogUtils.e("文件夹不存在，新建一个");
                file.getParentFile().mkdirs();
            }
            // 开启 Application Cache功能
            settings.setAppCachePath(dir);
            settings.setAppCacheEnabled(true);
            // Both client fields are set by their initializers, which Java runs right after
            // super(), so they are already non-null here.
            setWebChromeClient(webChromeClient);
            setWebViewClient(webViewClient);
        }

        private WebChromeClient webChromeClient = new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {

            }
        };

        private WebViewClient webViewClient = new WebViewClient() {

            // Every navigation is loaded in this same view through loadUrl; returning true tells
            // the WebView that the URL is handled, so no other app is asked to open it.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        };
}
