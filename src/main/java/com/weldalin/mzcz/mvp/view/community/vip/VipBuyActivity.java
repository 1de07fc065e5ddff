/*
 * Hosts the VIP purchase web page in a WebView with pull-to-refresh, and acts as the WebContainer
 * through which the page, via VipJsBridge exposed to JavaScript as "app", sets the title, title
 * bar style and whether refresh is allowed. The native side forwards back and menu clicks to the
 * bridge and pushes the user's info to the page as JSON. For payment it starts
 * PayTransferActivity, then reports the result to the page with callPayCallback and resyncs the
 * session on success. The lifecycle methods keep the WebView and the bridge's visibility flag in
 * step and tear the WebView down on destroy.
 */
package com.weldalin.mzcz.mvp.view.community.vip;

import android.app.Activity;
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
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.web.WebContainer;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.type.PayType;
import com.weldalin.mzcz.mvp.view.community.pay.PayTransferActivity;
import com.weldalin.mzcz.ui.vip.UserInfoContract;
import com.weldalin.mzcz.ui.vip.UserInfoPresenterImpl;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WebViewUtils;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.ScrollWebView;
import com.weldalin.mzcz.widget.TitleBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * VIP购买页
 * <p>
 * 页面内容由网页加载，通过VipJsBridge与网页交互。
 *
 */
public class VipBuyActivity extends BaseActivity<UserInfoContract.UserInfoView, UserInfoContract.UserInfoPresenter, Object>
        implements UserInfoContract.UserInfoView, WebContainer, View.OnClickListener, OnRefreshListener {
    
    public static void start(Context context) {
        context.startActivity(new Intent(context, VipBuyActivity.class));
    }
    
    private static final String URL_KEY = "url";
    /**
     * Matches the PayTransferActivity result in onActivityResult to the request made by payVip.
     */
    private static final int PAY_REQUEST_CODE = 10;
    
    private ViewGroup container;
    private TitleBar titleBar;
    // 下拉刷新
    private MZRefresh refreshLayout;
    // web
    private ScrollWebView webView;
    // js交互
    private VipJsBridge jsBridge;
    
    // 刷新次数
    private int refreshCount;
    
    @Override
    protected void initViews() {
        container = findViewById(R.id.container);
        
        titleBar = findViewById(R.id.titleBar);
        titleBar.getBack().setOnClickListener(this);
    
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                // Pull-to-refresh starts only when the WebView itself is at scroll 0 and the
                // bridge also reports the page content at its top; loading more is never allowed.
                return ((ScrollWebView) content).getWebScrollY() == 0 && jsBridge.isContentTop();
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;
            }
        });
        
        // WebView设置
        webView = findViewById(R.id.web);
        // The field is replaced by the configured view returned from WebViewUtils, cast back to
        // ScrollWebView.
        webView = (ScrollWebView) WebViewUtils.configure(webView, WebViewUtils.isCacheEnabled());
        // 网页标题同步到标题栏
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles and titles containing ".html", such as a bare page file name, are
                // ignored so the title bar keeps its previous text.
                if (!TextUtils.isEmpty(title) && !title.contains(".html")) {
                    VipBuyActivity.this.setTitle(view.getTitle());
                }
            }
        });
        jsBridge = new VipJsBridge(this);
        // Makes the bridge's JavaScript-interface methods callable from the page as window.app.
        webView.addJavascriptInterface(jsBridge, "app");
    }

    @Override
    protected UserInfoContract.UserInfoPresenter initPresenter() {
        return new UserInfoPresenterImpl();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_buy);
        // 数据刷新
        refreshLayout.autoRefresh();

        String url = "https://share.app.example/member/#/pay/";
        WebViewUtils.loadUrlWithCache(webView, url);
    }
    
    @Override
    public void onBackPressed() {
        // System back is routed through the title bar's back button, so both paths go through the
        // fast-click filter and reach jsBridge.goBack, which lets the page handle navigation;
        // super.onBackPressed is never called here.
        titleBar.getBack().callOnClick();
    }
    
    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        
        switch (v.getId()) {
            case R.id.back:
                jsBridge.goBack();
                break;
            // No listener is set on titleRight in this class; getClickListener exposes this
            // activity for other views to use.
            case R.id.titleRight:
                jsBridge.triggerMenuClick();
                break;
        }
    }
    
    @Override
    public void updateUserInfo() {
        // The session's self info is converted to its DTO, serialized with the shared Gson
        // instance and handed to the page.
        String json = JsonUtils.getInstance().getGson().toJson(SessionManager.getSelf().toSelfDto());
        jsBridge.sendUserInfo(json);
    }
    
    public void payVip(@PayType int payType, String payWay) {
        PayTransferActivity.start(this, PAY_REQUEST_CODE, payType, payWay, 1);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            handlePayResult(data.getStringExtra("ERROR"));
        }
    }
    
    private void handlePayResult(String error) {
        // A null or empty error means success: the page is told true and the session info is
        // resynced; otherwise the page is told false and the message is shown.
        if (TextUtils.isEmpty(error)) {
            jsBridge.callPayCallback(true);
            SessionManager.syncSelfInfo();
        } else {
            jsBridge.callPayCallback(false);
            SnackbarUtils.showDefault(this, error);
        }
    }
    
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Post-increment: the first call sees 0 and skips, and every later call reloads the page.
        if (refreshCount++ > 0) {
            webView.reload();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers the state after onDestroy, which clears webView.
        if (webView != null) {
            webView.onResume();
            jsBridge.setWebVisible(true);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            jsBridge.setWebVisible(false);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The cache is cleared first; the WebView is then detached from the container before
            // it is destroyed on Lollipop and later, and after it on older versions. The field is
            // then nulled so later lifecycle calls skip it.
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
    public @Nullable TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public @Nullable View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public @NonNull BaseActivity getActivity() {
        return this;
    }

    @Override
    public @NonNull WebView getWebView() {
        return webView;
    }
    
    @Override
    public synchronized void hideLoadingDialog() {
        super.hideLoadingDialog();
        // Hiding the loading dialog also ends any running refresh and disables pull-to-refresh
        // until setRefreshable(true) is called.
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(false);
    }
    
    @Override
    public void setRefreshable(boolean enable) {
        if (!enable) {
            // When refresh is disabled, a running refresh is first ended and marked as not
            // successful.
            refreshLayout.finishRefresh(false);
        }
        refreshLayout.setEnableRefresh(enable);
    }

    @Override
    public void setContainerColor(int color) {

    }

    @Override
    public void contentFullscreen(boolean fullscreen) {

    }

    @Override
    public void setTitle(String title) {
        titleBar.setTitleText(title);
    }

    @Override
    public void setTitleBarColor(int color) {
        // The status bar and the title bar get the same color.
        setStatusBarColor(color);
        titleBar.setBackgroundColor(color);
    }

    @Override
    public void setTitleBarScrollColor(@Nullable Integer color) {

    }

    @Override
    public void setStatusBarStyle(int style) {

    }

    @Override
    public void setTitleBarStyle(int style) {
        // Style 0 sets status mode true with title bar style 1, style 1 sets it false with title
        // bar style 2, and style 2 hides the bar; other values are ignored. Nothing here makes a
        // hidden bar visible again.
        if (style == 0) {
            toggleStatusMode(true);
            titleBar.setStyle(1);
        } else if (style == 1) {
            toggleStatusMode(false);
            titleBar.setStyle(2);
        } else if (style == 2) { // 隐藏标题栏
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleBarScrollStyle(int style) {

    }

    @Override
    public void setTitleBarButton(String left, String right) {

    }

    @Override
    public void setTitleBarShadowVisible(boolean visible) {

    }

}
