/*
 * Hosts a web page for filing a report and links it to native image upload. start() parks the
 * ReportInfo in BundleManage and launches the activity; onCreate takes it back out and finishes at
 * once when it is absent, before any layout is set. The page reaches the activity through the
 * ReportJsInterface registered as "app": it reads the report as JSON and asks for an image, which
 * pickImage picks, compresses and hands to the upload presenter. uploadImage then sends the
 * resulting URL back to the page. Most WebContainer callbacks here are empty or return null.
 */
package com.weldalin.mzcz.mvp.view.community.report;

import com.sellarel.fdroid.mvp.model.bundle.BundleManage;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.picker.PickerSource;
import com.weldalin.mzcz.h.web.WebContainer;
import com.weldalin.mzcz.ui.presenter.feature.upload.ImageUploadContract;
import com.weldalin.mzcz.ui.presenter.feature.upload.UploadPresenterImpl;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.WebViewUtils;
import com.weldalin.mzcz.widget.ScrollWebView;
import com.weldalin.mzcz.widget.TitleBar;
import com.qingmei2.rximagepicker.core.RxImagePicker;
import com.qingmei2.rximagepicker.entity.Result;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zxy.tiny.Tiny;

import java.io.File;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.Logger;

public class ReportActivity extends BaseActivity<ImageUploadContract.UploadView, ImageUploadContract.UploadPresenter, Object> implements ImageUploadContract.UploadView, WebContainer {

	/**
	 * Key under which start() stores the report and onCreate reads it back, so both sides must use
	 * this same value.
	 */
	private static final String REPORT_INFO_KEY = "EXTRA_REPORT_INFO";
	private ViewGroup			container;
	private ScrollWebView webView;
	private ReportInfo		reportInfo;
	private ReportJsInterface jsInterface;

	/**
	 * The report travels through BundleManage rather than Intent extras, so the Intent carries
	 * nothing and the activity depends on this call having stored the report first.
	 */
	public static void start(Context context, ReportInfo reportInfo) {
		BundleManage.getInstance().put(REPORT_INFO_KEY, reportInfo);
		context.startActivity(new Intent(context, ReportActivity.class));
	}
	
	@Override
	public void contentFullscreen(boolean fullscreen) {
	}

	@NonNull
	@Override
	public BaseActivity getActivity() {
		return this;
	}

	@Nullable
	@Override
	public View.OnClickListener getClickListener() {
		return null;
	}

	@Nullable
	@Override
	public TitleBar getTitleBar() {
		return null;
	}

	@Override
	public void setContainerColor(int color) {
	}

	@Override
	public void setRefreshable(boolean refreshable) {
	}

	@Override
	public void setStatusBarStyle(int style) {
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setTitleBarButton(String text, String url) {
	}

	@Override
	public void setTitleBarColor(int color) {
	}

	@Override
	public void setTitleBarScrollColor(@Nullable Integer color) {
	}

	@Override
	public void setTitleBarScrollStyle(int style) {
	}

	@Override
	public void setTitleBarShadowVisible(boolean visible) {
	}

	@Override
	public void setTitleBarStyle(int style) {
	}
	
	/**
	 * Serializes the current report with the shared Gson instance; the bridge returns this string
	 * to the page from reportInfo().
	 */
	public String getReportInfo() {
		return JsonUtils.getInstance().getGson().toJson(reportInfo);
	}

	void pickImage() {
		LockActivity.ignoreNext();
		// The chain runs from gallery pick, to Tiny compressing the picked URI into a file, to the
		// presenter uploading that file. A failed pick or a failed compression each goes to
		// showError with the throwable's message, and the upload result arrives later in
		// uploadImage.
		RxImagePicker.create(PickerSource.class)
				.openGallery(this)
				.subscribe(new BackgroundTask.TaskCallback<Result>() {
					@Override
					public void success(Result data) {
						Tiny.getInstance()
								.source(data.getUri()).asFile()
								.compress((isSuccess, outfile, t) -> {
									if (isSuccess) {
										presenter.upload(new File(outfile));
									} else {
										ReportActivity.this.showError(t.getMessage());
									}
								});
					}

					@Override
					public void fail(Throwable throwable) {
						ReportActivity.this.showError(throwable.getMessage());
					}
				});
	}

	@Override
	protected void initViews() {
		container = findViewById(R.id.container);
		webView = findViewById(R.id.web);
		// The configured view is cast back to ScrollWebView, so this line needs configure to
		// return the same view type it was given.
		webView = (ScrollWebView) WebViewUtils.configure(webView, WebViewUtils.isCacheEnabled());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Logger.log("jdoe", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Empty titles and any title containing ".html" are ignored.
				if (!TextUtils.isEmpty(title) && !title.contains(".html")) {
					setTitle(view.getTitle());
				}
			}
		});
		// The bridge is kept in jsInterface because onPause, onResume and uploadImage call it
		// later; it exists only after initViews has run.
		webView.addJavascriptInterface(jsInterface = new ReportJsInterface(this), "app");
		// 加载网页
		WebViewUtils.loadUrlWithCache(webView, "https://share.example/member/#/");
	}
	
	@NonNull
	@Override
	public WebView getWebView() {
		return webView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The stored report is read once here. Without it the activity finishes and returns before
		// setContentView is reached.
		reportInfo = (ReportInfo) BundleManage.getInstance().get(REPORT_INFO_KEY);
		if (this.reportInfo == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_report);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown order depends on the SDK: from Lollipop on, the view is detached from its
		// container before being destroyed. Clearing webView afterwards makes the null checks in
		// onPause and onResume skip the released view.
		if (webView != null) {
			webView.clearCache(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (container != null) {
					container.removeView(webView);
				}
				webView.removeAllViews();
				webView.destroy();
			} else {
				// 先销毁，再从容器移除
				webView.removeAllViews();
				webView.destroy();
				if (container != null) {
					container.removeView(webView);
				}
			}
			webView = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the web view and telling the bridge the page is hidden go together; onResume
		// reverses both.
		if (webView != null) {
			webView.onPause();
			jsInterface.setWebVisible(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
			jsInterface.setWebVisible(true);
		}
	}
	
	@Override
	public synchronized void hideLoadingDialog() {
		super.hideLoadingDialog();
	}
	
	// -------------- ImageUploadContract -------------- //
	
	@Override
	public void uploadImage(String url, String error) {
		// When showError reports an error it returns true and nothing is sent to the page;
		// otherwise the uploaded image URL is passed to the page through the bridge.
		if (showError(error)) {
			return;
		}
		jsInterface.setReportImage(url);
	}
	
	@Override
	protected ImageUploadContract.UploadPresenter initPresenter() {
		return new UploadPresenterImpl();
	}
}
