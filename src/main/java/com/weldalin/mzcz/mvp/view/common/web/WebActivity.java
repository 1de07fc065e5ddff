/*
 * Shows a web page on a configurable screen. onCreate builds a WebConfig either from the query of
 * a data URI or from a parcelled extra, applies it to the title bar, status bar and container,
 * then loads the page by GET or POST. A WebJsBridge registered as "app" lets page script drive the
 * title bar, refresh and fullscreen through the WebContainer methods. Those methods write into the
 * same config object, so later scroll-based restores read the updated values. The pull-to-refresh
 * header doubles as the first-load indicator, and file picks are parked in one pending callback
 * until the picker returns.
 */
package com.weldalin.mzcz.mvp.view.common.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.web.WebContainer;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.ui.setting.userinfo.UserInfoContract;
import com.weldalin.mzcz.ui.setting.userinfo.UserInfoPresenter;
import com.weldalin.mzcz.utils.BitmapUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.ColorUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.WebViewUtils;
import com.weldalin.mzcz.utils.UriUtils;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.ScrollWebView;
import com.weldalin.mzcz.widget.TitleBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.Logger;

import java.io.File;

/**
 * Web容器
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity<UserInfoContract.UserInfoView, UserInfoContract.UserInfoBasePresenter, Object>
        implements UserInfoContract.UserInfoView, View.OnClickListener, WebContainer, OnRefreshListener {
    /**
     * Request code that onActivityResult uses to recognise file-chooser results; any other code is
     * passed on to ShareDialog.
     */
    private static final int REQUEST_FILE_CHOOSER = 10;
    /**
     * Query parameter names read from a data URI; KEY_CONFIG is instead the extra name under which
     * start passes a parcelled WebConfig.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_COPY_LINK = "copyLink";
    private static final String KEY_FULLSCREEN = "fullscreen";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTAINER_COLOR = "containerColor";
    private static final String KEY_TITLE_BAR_STYLE = "titleBarStyle";
    private static final String KEY_TITLE_BAR_COLOR = "titleBarColor";
    private static final String KEY_TITLE_BAR_SCROLL_COLOR = "titleBarScrollColor";
    private static final String KEY_CONFIG = "config";

    /**
     * Screen settings, set in onCreate before anything else reads them; the WebContainer setters
     * update it in place, so the scroll listener restores the latest colour and style.
     */
    private WebConfig config;

    private RelativeLayout container;
    private TitleBar titleBar;
    private ImageView shadow;
    private MZRefresh refreshLayout;
    private ScrollWebView webView;
    /**
     * Pending page callback for a file pick, holding ValueCallback<Uri[]> when set by
     * onShowFileChooser and ValueCallback<Uri> when set by openFileChooser; onActivityResult picks
     * the value shape by SDK level.
     */
    private ValueCallback fileUploadCallback;
    /**
     * Counts onRefresh calls; the first comes from the automatic refresh started in onCreate.
     */
    private int refreshCount;
    /**
     * True while the title bar shows the scroll colour, so colours are swapped only when crossing
     * the threshold, not on every scroll event.
     */
    private boolean titleBarScrolled;
    /**
     * Last delayed dialog hide that was posted, kept so it can be cancelled before a new one is
     * posted and on destroy.
     */
    private Runnable hideDialogTask;

    /**
     * Object exposed to page script; onClick, the refresh boundary check, the lifecycle methods
     * and updateUserInfo all forward to it.
     */
    private WebJsBridge jsBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A data URI takes priority over the parcelled config, and the two paths never mix.
        Uri uri = getIntent().getData();
        if (uri != null) {
            uri = getIntent().getData();
            config = new WebConfig();
            config.url = StringUtils3.nullToDefault(uri.getQueryParameter(KEY_URL));
            String copyLink = uri.getQueryParameter(KEY_COPY_LINK);
            // An explicit copyLink wins, and only the exact text "true" enables it; without it,
            // copying is enabled for every url except local file: ones.
            if (copyLink != null) {
                config.copyEnabled = "true".equals(copyLink);
            } else {
                config.copyEnabled = !config.url.startsWith("file:");
            }
            // Only the exact value "true" turns fullscreen on; an absent or other value leaves it
            // off.
            config.fullscreen = "true".equals(uri.getQueryParameter(KEY_FULLSCREEN));
            config.title = uri.getQueryParameter(KEY_TITLE);
            // The colour is given without '#', so containerColor=ff0000 becomes "#ff0000"; an
            // absent parameter gives the text "#null", and the fallback -1 is opaque white as an
            // ARGB int.
            config.containerColor = ColorUtils.parseColorOrDefault("#" + uri.getQueryParameter(KEY_CONTAINER_COLOR), -1);
            // 菜单样式
            String r = uri.getQueryParameter(KEY_TITLE_BAR_STYLE);
            // Style codes are black 0, white 1 and hide 2; a missing value counts as black, and an
            // unknown one leaves the field at its default 0.
            if (r == null) r = "black";
            switch (r) {
                case "black":
                    config.titleBarStyle = 0;
                    break;
                case "white":
                    config.titleBarStyle = 1;
                    break;
                case "hide":
                    config.titleBarStyle = 2;
                    break;
            }
            // 菜单颜色
            config.titleBarColor = ColorUtils.parseColorOrDefault("#" + uri.getQueryParameter(KEY_TITLE_BAR_COLOR), 0);
            // 滚动样式
            r = uri.getQueryParameter(KEY_TITLE_BAR_SCROLL_COLOR);
            // The scroll colour is set only when given; otherwise it stays null and the title bar
            // does not change on scroll.
            if (r != null) config.titleBarScrollColor = ColorUtils.parseColorOrDefault("#" + r, 0);
        } else {
            // Launched through start: the config comes from the intent extra, and without one the
            // screen closes at once.
            config = getIntent().getParcelableExtra(KEY_CONFIG);
            if (config == null) {
                finish();
                return;
            }
            // On this path the container colour is forced to white, overriding whatever the caller
            // put in the config.
            config.containerColor = Color.WHITE; // 参数固定为 白色
        }

        setContentView(R.layout.activity_web);
        // applyConfig touches the title bar, container and refresh layout, so it must follow
        // setContentView.
        applyConfig();

        // Fullscreen pages get no pull-down and use the loading dialog as the load indicator.
        // Otherwise autoRefresh shows the refresh header, and its first onRefresh call only counts
        // without reloading, since the page is loaded just below.
        if (config.fullscreen) {
            // 关闭下拉刷新
            refreshLayout.setEnableRefresh(false);
            showLoadingDialog();
        } else {
            // 自动开始刷新
            refreshLayout.autoRefresh();
        }

        // The more button opens a dialog for the configured url and is added only when copying is
        // enabled.
        if (config.copyEnabled) {
            titleBar.setRightImage(R.drawable.selector_more).setOnClickListener(v ->
                    WebMoreDialog.newInstance(config.url).show(getSupportFragmentManager()));
        }

        // postData can only come from a parcelled config, so data-URI launches always load by GET;
        // a body is sent as the bytes of the string in the platform default charset.
        if (config.postData == null) {
            WebViewUtils.loadUrlWithCache(webView, config.url);
        } else {
            WebViewUtils.postUrlWithCache(webView, config.url, config.postData.getBytes());
        }
        webView.setTag(true);
    }

    /**
     * The url-only overload starts with a fresh default WebConfig.
     */
    public static void start(Context context, String url) {
        start(context, url, new WebConfig());
    }

    /**
     * Writes the url into the caller's config object, then sends that config as the extra that
     * onCreate reads.
     */
    public static void start(Context context, String url, WebConfig config) {
        config.url = url;
        context.startActivity(new Intent(context, WebActivity.class)
                .putExtra(KEY_CONFIG, config));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending dialog hide is removed first so it cannot run against a destroyed view; then
        // loading stops, history and cache are cleared, and the view is detached from its
        // container before being destroyed.
        if (webView != null) {
            webView.removeCallbacks(hideDialogTask);
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (container != null) container.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            } else {
                if (container != null) container.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            }
            // Nulling the field makes onResume and onPause skip the destroyed view.
            webView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView is null after onDestroy; the bridge is told whether the page is currently
        // visible.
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

    private boolean isFullscreen() {
        return ((FrameLayout.LayoutParams) refreshLayout.getLayoutParams()).topMargin == 0;
    }

    @Override
    public void contentFullscreen(boolean fullscreen) {
        // Non-fullscreen content is pushed below a 44dp title bar, plus the status bar from
        // Lollipop on. Example: with a 72px status bar and density 3 the top margin is 72 + 132 =
        // 204px; fullscreen sets it to 0.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lp.topMargin = fullscreen ? 0 : DisplayUtils.getStatusBarHeight() + DisplayUtils.dpToPx(44.0F);
        } else {
            lp.topMargin = fullscreen ? 0 : DisplayUtils.dpToPx(44.0F);
        }
        // requestLayout makes the new margin take effect.
        refreshLayout.requestLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // Without a pending page callback there is nothing to answer.
            if (fileUploadCallback == null) return;
            // A cancelled pick or one without data is answered with null, and the slot is cleared
            // so the next request starts fresh.
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
            if (result == null) {
                fileUploadCallback.onReceiveValue(null);
                fileUploadCallback = null;
                return;
            }
            // The picked content uri is turned into a file path; if no path resolves, the page
            // also gets null.
            String path = UriUtils.getPath(this, result);
            if (TextUtils.isEmpty(path)) {
                fileUploadCallback.onReceiveValue(null);
                fileUploadCallback = null;
                return;
            }
            Uri uri = Uri.fromFile(new File(path));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fileUploadCallback.onReceiveValue(new Uri[]{uri});
            } else {
                fileUploadCallback.onReceiveValue(uri);
            }
            fileUploadCallback = null;
        } else {
            // Any other request code is treated as a share result.
            ShareDialog.onShareActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key acts like tapping the title bar back button, which goes through onClick to
        // the bridge, so the page decides what back does.
        titleBar.getBack().callOnClick();
    }

    @Override
    public void onClick(View v) {
        // Taps within the fast-click window are ignored.
        if (ViewUtils2.isFastClick(v)) return;
        int id = v.getId();
        if (id == R.id.back) {
            jsBridge.goBack();
        } else if (id == R.id.titleRight) {
            jsBridge.triggerMenuClick();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Post-increment means the first call sees 0 and does not reload, because onCreate is
        // already loading the page; every later pull reloads.
        if (refreshCount++ > 0) {
            webView.reload();
        }
    }

    @Override
    public synchronized void hideLoadingDialog() {
        super.hideLoadingDialog();
        // A refresh still running when the dialog hides is ended and pull-down is turned off
        // again, including one the page re-enabled through setRefreshable.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            // 结束刷新
            refreshLayout.finishRefresh();
            refreshLayout.setEnableRefresh(false); // 第一次刷新后不支持下拉
        }
    }

    @Override
    protected Dialog createLoadingDialog(String message) {
        // The dialog is transparent and untitled, closes with back but not on outside taps, and
        // starts its progress image as an animation, so that drawable must be Animatable.
        Dialog dialog = new Dialog(this, R.style.DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progressbar_mz);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            ((Animatable) ((ImageView) window.findViewById(R.id.progress)).getDrawable()).start();
        }
        return dialog;
    }

    @Override
    protected void initViews() {
        container = findViewById(R.id.container);

        titleBar = findViewById(R.id.titleBar);
        titleBar.init();
        titleBar.getBack().setOnClickListener(this); // 仅注册返回按钮

        shadow = findViewById(R.id.shadow);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                // 网页在顶部且网页允许时才能下拉
                return ((ScrollWebView) content).getWebScrollY() == 0 && jsBridge.isContentTop();
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;
            }
        });

        // configure returns the view it set up, which is cast back to ScrollWebView, with caching
        // decided by WebViewUtils.isCacheEnabled.
        webView = (ScrollWebView) WebViewUtils.configure(findViewById(R.id.web), WebViewUtils.isCacheEnabled());
        webView.setOnScrollChangeListener((ScrollWebView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (config.titleBarScrollColor != null) {// 配置了滚动颜色
                // Example at density 3: the threshold is 60px. Scrolling to 61 switches to the
                // scroll colour once, and returning to 60 or less restores titleBarColor and
                // titleBarStyle.
                if (scrollY > DisplayUtils.dpToPx(20.0F)) {// 触发滚动颜色
                    if (!titleBarScrolled) { // 修改滚动颜色
                        titleBarScrolled = true;
                        setStatusBarColor(config.titleBarScrollColor);
                        titleBar.setBackgroundColor(config.titleBarScrollColor);
                        // The scroll style is optional; without it only the colours change.
                        if (config.titleBarScrollStyle != null)
                            applyTitleBarStyle(config.titleBarScrollStyle);
                    }
                } else {
                    if (titleBarScrolled) {  // 恢复滚动颜色
                        titleBarScrolled = false;
                        setStatusBarColor(config.titleBarColor);
                        titleBar.setBackgroundColor(config.titleBarColor);
                        applyTitleBarStyle(config.titleBarStyle);
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Local asset pages never schedule the hide here. For other pages each 100% report
                // cancels the earlier pending hide and posts a new one 200ms later, so repeated
                // reports end in a single hide.
                if (i == 100 && !config.url.contains("file:///android_asset/")) {
                    webView.removeCallbacks(hideDialogTask);
                    hideDialogTask = () -> hideLoadingDialog();
                    webView.postDelayed(hideDialogTask, 200);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // The page title is used only when no title was configured, the title is
                // non-empty, and it does not look like a .html file name.
                if (config.title == null && !TextUtils.isEmpty(s) && !s.contains(".html")) {
                    setTitle(webView.getTitle());
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // An earlier unanswered request is answered with null before the new callback
                // replaces it.
                if (fileUploadCallback != null) fileUploadCallback.onReceiveValue(null);
                fileUploadCallback = uploadMsg;
                // 顺序解释
                // intent.setType() 选择文件类型
                // Intent.createChooser() 构建一个选择器
                // startActivityForResult() 打开文件选择器
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // An empty accept type falls back to any file type.
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "选择上传文件"), REQUEST_FILE_CHOOSER);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (fileUploadCallback != null) fileUploadCallback.onReceiveValue(null);
                fileUploadCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                if (fileChooserParams == null ||
                        fileChooserParams.getAcceptTypes() == null ||
                        fileChooserParams.getAcceptTypes().length <= 0) {
                    i.setType("*/*");
                } else {
                    // 默认取第一个吧
                    i.setType(fileChooserParams.getAcceptTypes()[0]);
                }
                startActivityForResult(Intent.createChooser(i, "选择上传文件"), REQUEST_FILE_CHOOSER);
                // Returning true tells the WebView the callback will be answered later, from
                // onActivityResult.
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Script console output is logged as "[level] message(source:line)".
                Logger.log("jsconsole", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() +
                        "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return super.onConsoleMessage(consoleMessage);
            }
        });

        jsBridge = new WebJsBridge(this);
        // Page script reaches the bridge through the global name "app".
        webView.addJavascriptInterface(jsBridge, "app");
    }

    @Override
    protected UserInfoContract.UserInfoBasePresenter initPresenter() {
        return new UserInfoPresenter();
    }

    /**
     * Each config value goes through the same setters the page script uses, so the initial state
     * and script changes take one path.
     */
    private void applyConfig() {
        setContainerColor(config.containerColor);
        setTitle(config.title);
        setTitleBarColor(config.titleBarColor);
        if (config.titleBarStyle != 0) {// 没设置不用再次调用了
            setTitleBarStyle(config.titleBarStyle);
        }
        contentFullscreen(config.fullscreen);
    }

    private void applyTitleBarStyle(int titleBarStyle) {
        // Style 0 gives dark status text, title bar style 1 and the left image. Style 1 gives
        // light status text, title bar style 2 and the right image. Style 2 hides the bar, and any
        // other value changes nothing.
        if (titleBarStyle == 0) {
            toggleStatusMode(true);
            titleBar.setStyle(1);
            if (config.leftButtonImage != null) {
                titleBar.setButtonImage(config.leftButtonImage, this);
            } else {
                titleBar.clearButtonImage();
            }
            ViewUtils.show(titleBar);
        } else if (titleBarStyle == 1) {
            toggleStatusMode(false);
            titleBar.setStyle(2);
            if (config.rightButtonImage != null) {
                titleBar.setButtonImage(config.rightButtonImage, this);
            } else {
                titleBar.clearButtonImage();
            }
            ViewUtils.show(titleBar);
        } else if (titleBarStyle == 2) {
            ViewUtils.hide(titleBar);
        }
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @NonNull
    @Override
    public WebView getWebView() {
        return webView;
    }

    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Nullable
    @Override
    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void toggleStatusMode(boolean dark) {
        // Passing true selects dark status bar text; 0.2f is the status bar alpha ImmersionBar
        // uses as a fallback.
        ImmersionBar.with(this).statusBarDarkFont(dark, 0.2f).init();
    }

    @Override
    public void setStatusBarStyle(int statusBarStyle) {
        // Only style 0 gives dark text; every other value gives light text.
        toggleStatusMode(statusBarStyle == 0);
    }

    @Override
    public void setRefreshable(boolean enable) {
        // Disabling first ends any running refresh as unsuccessful, so the header does not stay
        // open.
        if (!enable) refreshLayout.finishRefresh(false);
        refreshLayout.setEnableRefresh(enable); // 是否允许下拉刷新
    }

    @Override
    public void setTitle(String title) {
        titleBar.setTitle(title);
    }

    @Override
    public void setTitleBarColor(int titleBarColor) {
        // Stored in config so that scrolling back under the threshold restores this colour.
        config.titleBarColor = titleBarColor;
        setStatusBarColor(config.titleBarColor);
        titleBar.setBackgroundColor(config.titleBarColor);
    }

    @Override
    public void setTitleBarStyle(int titleBarStyle) {
        // Stored in config so that the scroll listener restores this style.
        config.titleBarStyle = titleBarStyle;
        applyTitleBarStyle(config.titleBarStyle);
    }

    @Override
    public void setTitleBarButton(String leftButtonImage, String rightButtonImage) {
        // Images are decoded off the main thread by runIO, and the title bar is updated in the
        // success callback.
        new BackgroundTask<Boolean>() {
            @Override
            public Boolean task() {
                // When both are null, both images are reset and false is returned, so the callback
                // removes the right image instead of re-applying the style.
                if (leftButtonImage == null && rightButtonImage == null) {// 全部按原表现
                    config.leftButtonImage = null;
                    config.rightButtonImage = null;
                    return false;
                }
                // 网页传值转换
                // 标题栏图标只支持base64 格式
                if (StringUtils3.isNotEmpty(leftButtonImage)) {
                    // Any data-URI prefix up to the first comma is dropped before decoding; an
                    // empty or null value clears only that image.
                    String base64 = leftButtonImage.substring(leftButtonImage.indexOf(",") + 1);
                    config.leftButtonImage = BitmapUtils.base64ToBitmap(base64);
                } else {
                    config.leftButtonImage = null;
                }
                if (StringUtils3.isNotEmpty(rightButtonImage)) {
                    String base64 = rightButtonImage.substring(rightButtonImage.indexOf(",") + 1);
                    config.rightButtonImage = BitmapUtils.base64ToBitmap(base64);
                } else {
                    config.rightButtonImage = null;
                }
                return true;
            }
        }.runIO(new BackgroundTask.TaskCallback<Boolean>() {
            @Override
            public void success(Boolean value) {
                // true re-applies the current style so the newly decoded image is shown.
                if (value) {
                    applyTitleBarStyle(config.titleBarStyle);
                } else {
                    // 全部清除就移除
                    titleBar.setRightImage(0);
                }
            }
        });
    }

    @Override
    public void setTitleBarShadowVisible(boolean visible) {
        shadow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitleBarScrollColor(@Nullable Integer textColor) {
        // null turns off the colour change on scroll.
        config.titleBarScrollColor = textColor;
    }

    @Override
    public void setTitleBarScrollStyle(int titleBarStyle) {
        // -1 means no scroll style and is stored as null, so the scroll listener then changes only
        // colours.
        config.titleBarScrollStyle = titleBarStyle == -1 ? null : titleBarStyle;
    }

    @Override
    public void setContainerColor(int color) {
        container.setBackgroundColor(color);
    }

    @Override
    public void updateUserInfo() {
        // Sends the signed-in user to the page as JSON through the bridge.
        jsBridge.sendUserInfo(JsonUtils.getInstance().getGson().toJson(SessionManager.getSelf().toSelfDto()));
    }
}
