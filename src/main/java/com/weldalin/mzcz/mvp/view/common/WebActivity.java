/*
 * Hosts an in-app web page, configured either by Intent extras from start() or by the query
 * parameters of a link whose data Uri opens it. onCreate resolves the URL and a WebConfig.
 * initViews then builds the web view, wires title, error, deep-link and file-chooser handling,
 * exposes an AndroidInterface to the page as app, and loads the URL by GET or POST. The public
 * title-bar setters and the scroll listener share barColor, scrollBarColor and
 * scrolledPastThreshold. A file request from the page stays open in fileCallback until
 * onActivityResult answers it.
 */
package com.weldalin.mzcz.mvp.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.sellarel.fdroid.mvp.FDPresenter;
import common.helper.app.util.Logger;
import com.sellarel.topsnackbar.StatusBarUtils;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.AndroidInterface;
import com.weldalin.mzcz.mvp.presenter.common.WebContract;
import com.weldalin.mzcz.mvp.presenter.common.WebPresenter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.UriUtils;
import com.weldalin.mzcz.utils.DeepLinkUtils;
import com.weldalin.mzcz.utils.WebViewUtils;
import com.weldalin.mzcz.widget.TitleBar;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

/**
 * 通用页面加载
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity implements View.OnClickListener, WebContract.PageView {
    /**
     * Extra key for the page URL; it is also the query parameter name read from a link's data Uri.
     */
    private final static String EXTRA_URL = "url";
    private final static String EXTRA_CONFIG = "config";

    /**
     * Request code matched in onActivityResult to send the chooser result to fileCallback.
     */
    private static final int REQUEST_FILE_CHOOSER = 10;

    private TitleBar titleBar;
    private FrameLayout container;
    private WebView webView;

    private String url;

    /**
     * Non-null once onCreate gets past its checks, because a missing config finishes the activity
     * first; initViews, the clients and onBackPressed all read it.
     */
    private WebConfig config;
    /** 滑动后标题栏颜色 */
    private int scrollBarColor = -1;
    /** 原有标题栏颜色 */
    private int barColor;
    /** 是否已经滑过20dp */
    private boolean scrolledPastThreshold;

    // H5选择文件的回调
    private ValueCallback fileCallback;

    /**
     * Assigned only in fullscreen mode on API 23 and above; onBackPressed clicks it under exactly
     * the same condition.
     */
    private View backView;

    /**
     * Subclasses can override this to supply another presenter; initPresenter simply returns its
     * result.
     */
    protected WebContract.Presenter newPresenter() {
        return new WebPresenter();
    }

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    /**
     * Opens the page with a default WebConfig.
     */
    public static void start(Context context, String url) {
        start(context, url, new WebConfig());
    }

    public static void start(Context context, String url, WebConfig config) {
        context.startActivity(new Intent(context, WebActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_CONFIG, config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A data Uri takes precedence over extras. Fullscreen becomes true only for the exact
        // value y, so fullscreen=n or fullscreen=yes gives false, and an absent parameter keeps
        // the WebConfig default. A non-empty title overrides the configured one.
        if (getIntent().getData() != null) {
            // 通过链接打开，配置取自链接参数
            Uri data = getIntent().getData();
            url = data.getQueryParameter(EXTRA_URL);
            config = new WebConfig();
            String fullscreen = data.getQueryParameter("fullscreen");
            if (!TextUtils.isEmpty(fullscreen)) {
                config.fullscreen = fullscreen.equals("y");
            }
            String title = data.getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                config.title = title;
            }
        } else {
            // Without a data Uri the config must arrive as an extra, as start() sends it;
            // otherwise the activity closes.
            url = getIntent().getStringExtra(EXTRA_URL);
            config = (WebConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
            if (config == null) {
                finish();
                return;
            }
        }
        // Both paths end here, so an empty or missing URL closes the activity before any layout is
        // set.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_web);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.getTitleRight().setOnClickListener(this);
        container = (FrameLayout) findViewById(R.id.container);

        // Fullscreen is honoured only from API 23; below that the normal layout is used. The title
        // bar is pushed down by the status bar height so it sits under the status bar, while the
        // page fills the whole container behind it.
        if (config.fullscreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toggleStatusBarFullscreen(true);
            ((FrameLayout.LayoutParams) titleBar.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
            backView = titleBar.getBack();
            backView.setOnClickListener(this);
            this.webView = WebViewUtils.createScrollWebView(this);
        } else {
            // In normal mode the web view starts below the title bar, offset by a top margin of
            // title_height.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            //noinspection ResourceType
            lp.topMargin = (int) getResources().getDimension(R.dimen.title_height);
            this.webView = WebViewUtils.createScrollWebView(this, lp);
        }
        // Index 0 puts the web view beneath any children already in the container; those draw
        // later and so appear on top of it.
        container.addView(webView, 0);

        // The scroll listener API exists only from API 23, so earlier versions get no colour
        // change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // 滑动时标题栏颜色响应
                if (scrollBarColor == -1) {
                    // 未设置
                    return;
                }

                // Example: with a scroll colour set, scrolling to a scrollY beyond the 20dp
                // threshold switches both bars once, and further scrolling does nothing because of
                // the flag. Returning within 20dp restores barColor. If setTitleBarColor was never
                // called, barColor is 0, so the restore makes both bars fully transparent.
                if (scrollY > DisplayUtils.dp2px(20F))  {
                    if (!scrolledPastThreshold) {
                        // 滑动超过20dp切换为滑动后颜色
                        scrolledPastThreshold = true;
                        titleBar.setBackgroundColor(scrollBarColor);
                        getWindow().setStatusBarColor(scrollBarColor);
                    }
                } else if (scrolledPastThreshold) {
                    // 回到20dp以内恢复原有颜色
                    scrolledPastThreshold = false;
                    titleBar.setBackgroundColor(barColor);
                    getWindow().setStatusBarColor(barColor);
                }
            });
        }

        applyConfigTitle();

        // The loading dialog opens on each page start and closes on page finish; onRestart also
        // closes it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                hideLoadingDialog();
                // 如果本页面未定义标题，则以加载网页标题作为标题
                String title = webView.getTitle();
                // The page's own title is used only when there is no configured title and
                // fullscreen mode is off, so a configured title is never replaced.
                if (config.title == null && !config.fullscreen && !TextUtils.isEmpty(title)) {
                    setTitle(webView.getTitle());
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                // Only status codes 404 and 500 swap the page for about:blank; other HTTP errors
                // show whatever the server returned.
                int errCode = webResourceResponse.getStatusCode();
                if (404 == errCode || 500 == errCode) {
                    // 404或者500时加载空白页
                    webView.loadUrl("about:blank");// 避免出现默认的错误界面
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                int errorCode = i;
                // Host lookup, connection and timeout failures likewise show a blank page; other
                // error codes keep the default handling.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    webView.loadUrl("about:blank");// 避免出现默认的错误界面
                }
            }

            /** 拦截处理内部跳转 */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links with the mzcz scheme go to DeepLinkUtils and are not loaded. Returning
                // false lets the web view load every other URL itself.
                if (url != null && url.startsWith("mzcz://")) {
                    DeepLinkUtils.openUrl(getApplicationContext(), url);
                    return true;
                }
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView mWebView, String title) {
                // Uses the same title rule as onPageFinished, so the title can update before
                // loading completes.
                if (config.title == null && !config.fullscreen && !TextUtils.isEmpty(title)) {
                    setTitle(mWebView.getTitle());
                }
                // Error pages are also detected by their title text. Below API 23 the check is for
                // 404, 500 or Error anywhere in the title; from API 23 it is for the text meaning
                // cannot open.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        mWebView.loadUrl("about:blank");// 避免出现默认的错误界面
                    }
                } else {
                    if (title.contains("无法打开")) {
                        mWebView.loadUrl("about:blank");// 避免出现默认的错误界面
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override  // 文件选择器
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Only one request is kept. A pending callback first receives null, which closes
                // the earlier request before the new one replaces it.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // An empty accept type falls back to any type.
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
            }

            // In this chooser variant the callback takes a Uri array. Returning true means this
            // code takes on answering it in onActivityResult.
            @Override  // 文件选择器
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    i.setType(fileChooserParams.getAcceptTypes()[0]);
                } else {
                    i.setType("*/*");
                }
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
        // Pages reach the AndroidInterface as the global object app; it receives this activity and
        // the same config.
        webView.addJavascriptInterface(new AndroidInterface(this, config), "app");

        // A non-null postData sends the URL as a POST whose body is the string's bytes in the
        // platform default charset; otherwise the URL is loaded with a plain GET.
        if (config.postData != null) {
            // post模式
            webView.postUrl(url, config.postData.getBytes());
        } else {
            // get 模式
            webView.loadUrl(url);
        }
    }

    /**
     * With no configured title, the title bar keeps its current state until a page title arrives
     * through the clients.
     */
    private void applyConfigTitle() {
        if (config.title != null) {
            setTitle(config.title);
        }
    }

    /**
     * Fullscreen hands the back key to the page by clicking backView, which onClick handles.
     * Otherwise the web history is walked back before the activity closes.
     */
    @Override
    public void onBackPressed() {
        // 拦截物理回退键
        if (config.fullscreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 全屏时交由页面处理回退
            backView.callOnClick();
        } else if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * State 0 selects title bar style 1 with toggleStatusMode(true), and state 1 selects style 2
     * with toggleStatusMode(false); any other value is ignored.
     */
    public void setTitleBarStyle(int state) {
        if (state == 0){
            toggleStatusMode(true);
            titleBar.setStyle(1);
        }else if (state == 1){
            toggleStatusMode(false);
            titleBar.setStyle(2);
        }
    }

    /**
     * A String argument resolves to this overload rather than the platform's
     * setTitle(CharSequence). An empty title hides the whole title bar instead of showing blank
     * text.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitleText(title);
        }
    }

    public void setTitleRight(String title) {
        titleBar.setRightText(title);
    }

    /**
     * Stores the colour as barColor so the scroll listener can restore it, and from API 23 tints
     * the status bar too.
     */
    public void setTitleBarColor(int color) {
        barColor = color;
        titleBar.setBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Only records the colour; the scroll listener applies it once the page scrolls past the
     * threshold. Until this is called, the value -1 keeps the effect off.
     */
    public void setTitleBarScrollColor(int color) {
        scrollBarColor = color;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // webView stays null when onCreate finished early, so each lifecycle hook checks it.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From API 21 the view is detached from the container before it is destroyed; below that
        // it is destroyed first and detached afterwards. The field is then cleared so no later
        // call reaches a destroyed view.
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

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The page's back() result arrives as a serialized string, and the literal null (no
            // value returned) means the page did not handle it. super.onBackPressed here is the
            // Activity's own, which skips this class's override, so the fullscreen branch cannot
            // route back into this click.
            case R.id.back:
                // 交由页面处理回退，页面未处理时执行系统回退
                webView.evaluateJavascript("javascript:back()", value -> {
                    Logger.debug("devlog", "back:" + value);
                    if("null".equals(value)){
                        super.onBackPressed();
                    }
                });
                break;
            case R.id.titleRight:// 分享
                // Sharing is left entirely to the page's share() function; its result is ignored.
                webView.evaluateJavascript("javascript:share()",null);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Closes a loading dialog that may still be open on returning from another screen.
        hideLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser answer is null in three cases: the chooser was cancelled, no data Intent
        // came back, or UriUtils could not map the content Uri to a file path. Otherwise it is a
        // file Uri for that path, wrapped in an array from API 21. Each branch clears
        // fileCallback, so a request is answered only once.
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (fileCallback == null) {
                return;
            }
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
            if (result == null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
                return;
            }
            String path = UriUtils.getPath(this, result);
            if (TextUtils.isEmpty(path)) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
                return;
            }
            Uri fileUri = Uri.fromFile(new File(path));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fileCallback.onReceiveValue(new Uri[]{fileUri});
            } else {
                fileCallback.onReceiveValue(fileUri);
            }
            fileCallback = null;
        }

        // Every result, including the chooser's, is also forwarded to the sharing library's result
        // handler.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageTitle() {
        return "浏览网页";
    }
}
