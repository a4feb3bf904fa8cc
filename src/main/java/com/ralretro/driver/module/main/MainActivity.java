/*
 * Hosts the main screen as one WebView page whose address and progress style come from the
 * launching Intent, and passes native results back into that page by calling its JavaScript
 * functions. onCreate binds the views, registers with EventBus, requests runtime permissions based
 * on a flag stored in SharedPreferences, loads the page and starts an upgrade check. The WebView
 * clients send page start, progress, finish and error callbacks to hooks that switch a progress
 * bar or loading dialog and the empty-page layout, using the shared isLoadSuccess and isCanReLoad
 * flags. Picked images, scan results and location events reach the page through showImg,
 * scanResult and locResult.
 */
package com.ralretro.driver.module.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralretro.driver.R;
import com.ralretro.driver.ZhongZhanDriverConstant;
import com.ralretro.driver.base.ui.BaseActivity;
import com.ralretro.driver.base.ui.view.BaseWebView;
import com.ralretro.driver.base.utils.Base64Util;
import com.ralretro.driver.base.utils.LogUtils;
import com.ralretro.driver.module.location.LocationEvent;
import com.ralretro.driver.module.scan.event.ScanEvent;
import com.ralretro.driver.module.upgrade.helper.UpgradeHelper;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

	/**
	 * Filled in by MainActivity_ViewBinding when ButterKnife.bind runs in onCreate.
	 */
	@BindView(R.id.base_web_view)
	BaseWebView baseWebView;
	@BindView(R.id.progress_bar)
	ProgressBar progressBar;
	@BindView(R.id.layout_empty)
	LinearLayout layoutEmpty;

	// 默认为0，1：横向水平加载条；0：圆圈加载对话框
	private int progressBarStyle = 0;

	// 加载框
	private MaterialDialog loadingDialog = null;

	// 加载结果，页面是否加载成功
	private boolean isLoadSuccess = true;

	// 是否可以点击控件 重新加载
	private boolean isCanReLoad = true;

	/**
	 * The start page's address, set in beforeInit. onUrlLoading compares each navigation's host
	 * with it.
	 */
	private String url;

	protected boolean useThemestatusBarColor = false;// 是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
	/**
	 * Checked in setStatusBar on Android 6.0 and later to request dark status-bar icons.
	 */
	protected boolean useStatusBarColor = true;// 是否使用状态栏文字和图标为暗色，如果状态栏采用了白色，则需要使用此方法

	// 页面加载进度
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Exceptions from the progress hook are printed and swallowed so they never escape
			// into the WebView callback.
			try {
				MainActivity.this.onProgress(view, newProgress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				return onUrlLoading(view, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If onUrlLoading throws, returning true still tells the WebView not to load the
			// request itself.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				onPageBegin(view, url, favicon);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 旧的 onReceivedError 方法在API23废弃，新旧两个方法都实现以兼容不同版本。
		 */

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Marks the current load as failed and shows the empty layout. onPageEnd reads the
			// same flag later, and onPageBegin resets it on the next load.
			isLoadSuccess = false;
			if (isLoadSuccess) {
				layoutEmpty.setVisibility(View.GONE);
			} else {
				layoutEmpty.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// Handles the error the same way as the older callback; this is the overload the
			// WebView calls on API 23 and later.
			super.onReceivedError(view, request, error);
			isLoadSuccess = false;
			if (isLoadSuccess) {
				layoutEmpty.setVisibility(View.GONE);
			} else {
				layoutEmpty.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				onPageEnd(view, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 选择图片
	private List<LocalMedia> selectList;

	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mod_main_activity);
		setStatusBar();
		// Binding must come after setContentView, because the views are looked up in the inflated
		// layout.
		ButterKnife.bind(this);

		// Registering lets the @Subscribe methods below receive ScanEvent and LocationEvent on the
		// main thread. onDestroy unregisters.
		EventBus.getDefault().register(this);

		sharedPreferences = getSharedPreferences("zzhy_driver_properties",
				Context.MODE_PRIVATE);// 实例化SharedPreferences对象
		boolean flag = sharedPreferences.getBoolean("permission_init_flag",
				ZhongZhanDriverConstant.BASE.PERMISSION_INIT_FLAG_FALSE);

		// initPermission runs only while the stored value reads false. It records
		// PERMISSION_INIT_FLAG_TRUE right after asking, whatever the user grants.
		if (!flag) {
			initPermission();
		}

		// init must run after ButterKnife.bind, because it uses baseWebView and layoutEmpty.
		init();

		// 检测新版本
		UpgradeHelper.getInstance().upgrade(this, false);
	}

	int flag = 0;

	protected void setStatusBar() {
		// On 5.0 and later the layout extends under a status bar colored white or transparent,
		// depending on useThemestatusBarColor. On 4.4 a translucent-status flag is set, and older
		// systems only show a toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			// 设置状态栏颜色
			if (useThemestatusBarColor) {// 使用指定的颜色
				getWindow().setStatusBarColor(getResources().getColor(R.color.base_white));
			} else {// 使用透明色值
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 当系统为Android4.4时，开启沉浸式状态栏
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			attributes.flags |= flagTranslucentStatus;
		} else {
			Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT)
					.show();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			// setSystemUiVisibility replaces flags rather than adding to them, so on 6.0 and later
			// this value supersedes the one set above. It requests dark icons with a full-screen
			// layout.
			decorView.setSystemUiVisibility(option);
		}
	}


	private void initPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String permissions[] = {Manifest.permission.CALL_PHONE, Manifest.permission.INTERNET,
					Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_SMS, Manifest.permission.BLUETOOTH, Manifest.permission.WAKE_LOCK,
					Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION};
			// All permissions are requested in one batch under request code 123.
			ActivityCompat.requestPermissions(this, permissions, 123);
		}
		// The flag is written on every API level, so below 6.0, where no runtime request is made,
		// the step is also marked done.
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		editor.putBoolean("permission_init_flag",
				ZhongZhanDriverConstant.BASE.PERMISSION_INIT_FLAG_TRUE);
		// commit writes synchronously, so the flag is stored before init loads the page.
		editor.commit();// 提交
	}

	private void init() {
		try {
			// beforeInit must run first, because it sets url and progressBarStyle for loadUrl and
			// the page hooks. Any exception in this sequence shows a data-error toast instead of
			// crashing.
			beforeInit();
			baseWebView.setWebChromeClient(webChromeClient);
			baseWebView.setWebViewClient(webViewClient);
			baseWebView.loadUrl(url);
			afterInit();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.base_data_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化之前，主要是获取数据
	 */
	protected void beforeInit() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			Toast.makeText(this, R.string.base_data_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// The style defaults to 1 (horizontal bar) when the extra is absent. The field's own
		// initial 0 (dialog) remains only when the Intent has no extras at all.
		url = bundle.getString("data_key_url", "");
		progressBarStyle = bundle.getInt(
				"data_key_progress_bar_style", 1);

		if (TextUtils.isEmpty(url)) {
			// An empty url only triggers a toast; init still goes on to load it.
			Toast.makeText(this, R.string.base_data_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * onCreate中，初始化结束的收尾功能
	 */
	protected void afterInit() {
		// 设置重新加载事件
		if (isCanReLoad) {
			// Tapping the empty layout reloads the page and sets isCanReLoad false until onPageEnd
			// sets it back. The flag is checked only here at setup, and the click handler reloads
			// whatever its value.
			layoutEmpty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isCanReLoad = false;
					baseWebView.reload();
				}
			});
		}
	}

	/*****************************************
	 * page loading begin
	 *****************************************/
	/**
	 * url加载方法
	 */
	protected boolean onUrlLoading(WebView view, String url) {
		// 只在应用内打开本站页面，其他网站交给系统浏览器
		if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(this.url).getHost())) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		// Same-host pages are loaded explicitly into the view. Returning true in both branches
		// means the WebView never loads the original request itself.
		view.loadUrl(url);
		return true;
	}

	/**
	 * 页面加载开始
	 */
	protected void onPageBegin(WebView view, String url, Bitmap favicon) {
		// 设置加载结果，页面是否加载成功
		isLoadSuccess = true;
		try {
			// 显示进度条或等待框
			if (progressBarStyle == 1) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
				// 显示等待对话框
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				loadingDialog = new MaterialDialog.Builder(this)
						.content(R.string.base_data_loading)
						.contentGravity(GravityEnum.CENTER).cancelable(true)
						.autoDismiss(false).progress(true, 0)
						.progressIndeterminateStyle(false).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 页面加载结束
	 */
	protected void onPageEnd(WebView view, String url) {
		// 页面上控件加载结束，则可以点击事件（执行页面加载结束前应该为false）
		isCanReLoad = true;
		// isLoadSuccess is still true unless an error callback fired after onPageBegin for this
		// load, so the empty layout reflects the latest attempt.
		if (isLoadSuccess) {
			layoutEmpty.setVisibility(View.GONE);
		} else {
			layoutEmpty.setVisibility(View.VISIBLE);
		}
		if (progressBarStyle == 1) {
			// 进度条加载完成
			progressBarFinish();
		} else {
			// 关闭等待框
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 页面加载进度
	 */
	protected void onProgress(WebView view, int progress) {
		// Only the horizontal bar shows numeric progress. The dialog style stays indeterminate.
		if (progressBarStyle == 1) {
			progressBar.setProgress(progress);
		}
	}

	/**
	 * 进度条加载完成
	 */
	protected void progressBarFinish() {
		try {
			progressBar.setProgress(100);
			progressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 系统返回按键监听
	private final int exitIntervalTime = 2000;
	private long exitLastTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back first steps through the WebView's history. The two-press exit rule applies
				// only at the first page.
				if (baseWebView.canGoBack()) {
					baseWebView.goBack();
					return true;
				} else {
					// 间隔时间内再次按返回键则退出
					long currentTime = System.currentTimeMillis();
					// Example: a first press at 5000 ms with exitLastTime 0 gives 5000 > 2000, so
					// only a toast appears and 5000 is stored. A second press at 6500 ms gives
					// 1500, which finishes the activity.
					if ((currentTime - exitLastTime) > exitIntervalTime) {
						Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
								.show();
						exitLastTime = currentTime;
					} else {
						// 结束应用程序
						finish();
					}
					return true;
				}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results from the picture-selector request are handled, and only the
		// first selected item is sent to the page.
		if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
			selectList = PictureSelector.obtainMultipleResult(data);
			if (selectList != null && selectList.size() > 0) {
				LocalMedia localMedia = selectList.get(0);
				String imgName = "";
				String base64Str = "";
				// A compressed copy, when there is one, is used instead of the original for both
				// the file name and the Base64 data.
				if (localMedia.isCompressed()) {
					File file = new File(localMedia.getCompressPath());
					imgName = file.getName();
					base64Str = Base64Util.bitmapToString(localMedia.getCompressPath());
				} else {
					File file = new File(localMedia.getPath());
					imgName = file.getName();
					base64Str = Base64Util.bitmapToString(localMedia.getPath());
				}
				try {
					// toJSONString turns each value into a quoted string literal with quotes and
					// backslashes escaped before it is spliced into the showImg call.
					baseWebView.loadUrl("javascript:showImg(" + JSONObject.toJSONString(base64Str) + ","
							+ JSONObject.toJSONString(imgName) + ")");
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(this, "没有选取图片！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ScanEvent scanEvent) {
		try {
			String result = scanEvent.getResult();
			LogUtils.i(result);
			// 扫码内容作为JSON字符串字面量传入，防止注入脚本
			baseWebView.loadUrl("javascript:scanResult(" + JSONObject.toJSONString(result) + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LocationEvent locationEvent) {
		try {
			JSONObject result = locationEvent.getResult();
			LogUtils.i(JSONObject.toJSONString(result));
			// The result object's string form is inserted directly as the argument to locResult. A
			// null result produces locResult(null).
			baseWebView.loadUrl("javascript:locResult(" + result + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before teardown stops EventBus from keeping a reference to the destroyed
		// activity or delivering events to it.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
