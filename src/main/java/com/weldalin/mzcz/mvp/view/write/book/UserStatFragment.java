/*
 * Hosts a local HTML statistics page in a WebView and connects it to a presenter in both
 * directions. The page reaches the fragment as the JavaScript object "app" and asks for data
 * through the four annotated getters. Each getter forwards to the presenter, and the presenter's
 * replies arrive in the show methods, which push the data back by evaluating the matching set
 * function on the page. When the page finishes loading, its init function runs and a full sync
 * starts. The WebView is paused, resumed and destroyed along with the fragment.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import common.helper.app.util.Logger;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.backup.filebackup.BookOptionContract;
import com.weldalin.mzcz.backup.filebackup.WriteStatPresenter;
import com.weldalin.mzcz.utils.WebViewUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 个人数据统计
 */
public class UserStatFragment extends BaseBannerFragment<
        BookOptionContract.BookOptionView,
        BookOptionContract.BookOptionBasePresenter,
        Object> implements BookOptionContract.BookOptionView, CancelAdapt {
    /**
     * Null when creation failed or after onDestroy; the lifecycle and visibility methods check for
     * this before they use it.
     */
    private WebView webView;
    private FrameLayout container;

    public static UserStatFragment newInstance() {
        return new UserStatFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stat;
    }

    @Override
    protected String getTitle() {
        return "个人数据统计";
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        container = view.findViewById(R.id.container);
        webView = WebViewUtils.createScrollWebView(getActivity());
        // On failure a centred failure text takes the WebView's place and the method returns
        // early, so no bridge, clients or page load are set up.
        if (webView == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            TextView tv = new TextView(view.getContext());
            tv.setText(getString(R.string.init_fail));
            container.addView(tv, layoutParams);
            return;
        }
        // After the view is attached, the fragment itself is registered as the JavaScript object
        // app; only its methods marked JavascriptInterface can be called from the page.
        container.addView(webView);
        // 注册js调用接口
        webView.addJavascriptInterface(this, "app");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Each page console message is logged as [level] message(source:line), and the
                // superclass result is returned so default handling still happens.
                Logger.log("nodawangStat", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // 页面加载完成后必须调用 JS 端的初始化方法
                webView.evaluateJavascript("javascript:init()", null);
                // The page's init function is evaluated without waiting for its result, and a full
                // sync is started straight after.
                loadStatData();
            }
        });
        // Loaded only after both clients are set, so the finish callback above also sees this
        // first load.
        webView.loadUrl("file:///android_asset/web/stat/person/index.html");
    }

    /**
     * Used both when the page finishes loading and when the fragment is hidden; it goes through
     * the sync manager singleton, not the presenter.
     */
    private void loadStatData() {
        SyncManager.getInstance().startFullSync();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // When the page exists and the fragment becomes hidden, the presenter reloads all data and
        // another full sync starts; becoming visible does nothing here.
        if (webView != null) {
            if (!visible) {
                presenter.reloadAllData();
                loadStatData();
            }
        }
    }

    /**
     * Called by the page as app.getWordsCountData(); the answer comes back through
     * showWordsCountData.
     */
    @JavascriptInterface
    public void getWordsCountData() {
        presenter.loadWordsCountData();
    }

    /**
     * timeType is passed through unchanged; the presenter's reply hands it back to
     * showDailyWordsCountData, which passes it to the page.
     */
    @JavascriptInterface
    public void getDailyWordsCountData(int timeType) {
        presenter.loadDailyWordsCountData(timeType);
    }

    @JavascriptInterface
    public void getCodeWordsTimeData() {
        presenter.loadCodeWordsTimeData();
    }

    @JavascriptInterface
    public void getDailyCodeWordsTimeData(int timeType) {
        presenter.loadDailyCodeWordsTimeData(timeType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is cleared first. From Lollipop on the view is detached before it is
        // destroyed; on older versions it is destroyed and then detached. The field is then nulled
        // so the other methods skip it.
        if (webView != null) {
            webView.clearCache(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (container != null) {
                    container.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } else {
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
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Passes the fragment's pause on to the WebView; onResume below undoes it.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public BookOptionContract.BookOptionBasePresenter initPresenter() {
        // The presenter's replies come back through the show methods below, which push data into
        // the page.
        return new WriteStatPresenter();
    }

    @Override
    public void showCodeWordsTimeData(String data, String error) {
        if (showError(error)) {
            return;
        }
        // Builds a script such as javascript:setCodeWordsTimeData('...') with the data inside
        // single quotes; the script's result is not used.
        final StringBuilder builder = new StringBuilder("javascript:");
        builder.append("setCodeWordsTimeData('").append(data).append("')");
        webView.evaluateJavascript(builder.toString(), null);
    }

    @Override
    public void showDailyWordsCountData(String data, int timeType, String error) {
        if (showError(error)) {
            return;
        }
        final StringBuilder builder = new StringBuilder("javascript:");
        // For example, data [1,2] and timeType 7 give
        // javascript:setDailyWordsCountData('[1,2]',7).
        builder.append("setDailyWordsCountData('").append(data).append("',").append(timeType).append(")");
        webView.evaluateJavascript(builder.toString(), null);
    }

    @Override
    public void showDailyWordsCountChangeData(String data, int timeType, String error) {
        if (showError(error)) {
            return;
        }
        final StringBuilder builder = new StringBuilder("javascript:");
        // Same shape as the daily count call, but calls setDailyWordsCountChangeData on the page.
        builder.append("setDailyWordsCountChangeData('").append(data).append("',").append(timeType).append(")");
        webView.evaluateJavascript(builder.toString(), null);
    }

    @Override
    public void showWordsCountData(String data, String error) {
        if (showError(error)) {
            return;
        }
        final StringBuilder builder = new StringBuilder("javascript:");
        // Passes the total word count data to the page's setWordsCountData function as a single
        // quoted argument.
        builder.append("setWordsCountData('").append(data).append("')");
        webView.evaluateJavascript(builder.toString(), null);
    }

    @Override
    public void showDailyCodeWordsTimeData(String data, int timeType, String error) {
        if (showError(error)) {
            return;
        }
        final StringBuilder builder = new StringBuilder("javascript:");
        builder.append("setDailyCodeWordsTimeData('").append(data).append("')");
        webView.evaluateJavascript(builder.toString(), null);
    }
}
