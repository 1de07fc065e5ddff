/*
 * Exposes native actions to scripts in the web container: each mz_ method is callable from
 * JavaScript, and most hand their work to postToWebView so it runs on the WebView's UI thread
 * rather than the thread the JS call arrives on. Calls into the page go the other way through
 * evaluateJavascript, which goBack also uses to let the page handle back before native history or
 * finish. All effects go through the host WebContainer; the only state kept here is the scroll
 * flag the page sets.
 */
package com.weldalin.mzcz.h.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.webkit.JavascriptInterface;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.WebAppVo;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ColorUtils;
import com.weldalin.mzcz.utils.DeepLinkUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.WebViewUtils;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.TextDialog;
import com.tencent.smtt.sdk.WebView;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

/**
 * Web端应用与原生交互
 */
public class JsBridge<T extends WebContainer> {
    /**
     * The page's container; every bridge call goes through it, so it must be set before the page
     * can call in.
     */
    public T host;
    /**
     * Starts true, so isContentTop reports top until the page first calls mz_contentTop.
     */
    private boolean contentTop = true;


    public JsBridge(T host) {
        this.host = host;
    }

    /**
     * 通用提示
     *
     * @param alertType 提示类型，取值 0、1、2，其他值不提示
     * @param text      提示文案
     */
    @JavascriptInterface
    public void mz_alert(int alertType, String text) {
        // Types 0, 1 and 2 map to the default, success and error snackbars; any other value shows
        // nothing.
        postToWebView(() -> {
            BaseActivity activity = host.getActivity();
            switch (alertType) {
                case 0: SnackbarUtils.showDefault(activity, text); break;
                case 1: SnackbarUtils.showSuccess(activity, text); break;
                case 2: SnackbarUtils.showError(activity, text); break;
            }
        });
    }

    /**
     * APP信息 <br/>
     *
     * @return see {@link WebAppVo}
     */
    @JavascriptInterface
    public String mz_appinfo() {
        WebAppVo appInfo = WebAppVo.in(host.getActivity());
        // Serialised with the shared Gson instance, so the page receives a JSON string it must
        // parse; this runs on the calling thread.
        return JsonUtils.getInstance().getGson().toJson(appInfo);
    }

    /**
     * 返回上一页
     */
    @JavascriptInterface
    public void mz_back() {
        // Called directly rather than through postToWebView.
        host.finish();
    }

    /**
     * 标题栏样式
     *
     * @param type 样式
     */
    @JavascriptInterface
    public void mz_barStyle(int type) {
        postToWebView(() -> host.setTitleBarStyle(type));
    }

    /**
     * 标题栏随页面滚动切换样式
     *
     * @param type 滚动后的 {@link #mz_barStyle(int)}
     */
    @JavascriptInterface
    public void mz_barScrollStyle(int type) {
        postToWebView(() -> host.setTitleBarScrollStyle(type));
    }

    /**
     * 确认弹框，结果通过 mz_confirmResult 回传
     *
     * @param title      标题
     * @param message    文案
     * @param cancelText 取消按钮文字
     * @param doneText   确认按钮文字
     */
    @JavascriptInterface
    public void mz_confirm(String title, String message, String cancelText, String doneText) {
        postToWebView(() -> {
            // The button texts are passed in done-then-cancel order, the reverse of this method's
            // parameters.
            ConfirmDialog.newInstanceWithButtons(title, message, doneText, cancelText)
                    .setListener((isRight, dialog) -> {
                        // Calls the page's mz_confirmResult with 2 when isRight is true and 1
                        // otherwise.
                        host.getWebView().evaluateJavascript("javascript:mz_confirmResult(" + (isRight ? 2 : 1) + ")", null);
                    }).show(host.getActivity().getSupportFragmentManager());
        });
    }

    /**
     * 当前网络是否可用，返回true表示可用
     *
     * @return 网络是否可用
     */
    @JavascriptInterface
    public boolean mz_connect_to_internet() {
        return NetworkUtils.isNetworkAvailable(host.getActivity());
    }

    /**
     * 切换容器背景颜色
     *
     * @param color 背景颜色，如 '#FFFFFF'
     */
    @JavascriptInterface
    public void mz_container_color(String color) {
        // Parsed on the calling thread before posting; unparsable input falls back to white.
        int bgColor = ColorUtils.parseColorOrDefault(color, Color.WHITE);
        postToWebView(() -> host.setContainerColor(bgColor));
    }

    /**
     * js -> 是否到顶部
     *
     * @param top 是否在顶部
     */
    @JavascriptInterface
    public void mz_contentTop(boolean top) {
        // Only records the flag, with no view change; native code reads it through isContentTop.
        contentTop = top;
    }

    /**
     * 复制文本到剪贴板
     *
     * @param text 内容
     * @return 复制结果
     */
    @JavascriptInterface
    public boolean mz_copy(String text) {
        // Runs on the calling thread; returns false when the clipboard service is unavailable.
        ClipboardManager clipboardManager = (ClipboardManager) host.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // The first argument is only the clip's label; text is the copied content.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("示例应用", text));
            return true;
        }
        return false;
    }

    /**
     * 文本弹框
     */
    @JavascriptInterface
    public void mz_dialog(String title, String text, String cancelTitle, String doneTitle) {
        postToWebView(() -> {
            TextDialog.newInstance(title, text, cancelTitle, doneTitle)
                    .show(host.getActivity().getSupportFragmentManager());
        });
    }

    /**
     * 应用内容铺满屏幕顶部
     *
     * @param fullscreen 是否铺满
     */
    @JavascriptInterface
    public void mz_fullscreen(boolean fullscreen) {
        postToWebView(() -> host.contentFullscreen(fullscreen));
    }

    /**
     * 标题栏背景色
     *
     * @param color #FF0000格式，无法解析时为透明
     */
    @JavascriptInterface
    public void mz_nav_color(String color) {
        // Unparsable input falls back to transparent here, unlike the white fallback of
        // mz_container_color.
        int parsedColor = ColorUtils.parseColorOrDefault(color, Color.TRANSPARENT);
        postToWebView(() -> host.setTitleBarColor(parsedColor));
    }

    /**
     * 滚动后标题栏背景色
     *
     * @param color #FF0000格式，无法解析时为null
     */
    @JavascriptInterface
    public void mz_nav_scroll_color(String color) {
        // With a null default the parsed value may be null, which setTitleBarScrollColor accepts
        // as @Nullable.
        Integer parsedColor = ColorUtils.parseColorOrDefault(color, null);
        postToWebView(() -> host.setTitleBarScrollColor(parsedColor));
    }

    /**
     * 滚动后标题栏阴影
     *
     * @param show 是否显示阴影
     */
    @JavascriptInterface
    public void mz_nav_scroll_shadowColor(boolean show) {
        postToWebView(() -> host.setTitleBarShadowVisible(show));
    }

    /**
     * 刷新
     *
     * @param refresh 是否可刷新
     */
    @JavascriptInterface
    public void mz_refresh(boolean refresh) {
        postToWebView(() -> host.setRefreshable(refresh));
    }

    /**
     * 右侧图标按钮
     *
     * @param name 图标名，当前支持：help 帮助，bill 账单，more 更多
     */
    @JavascriptInterface
    public void mz_right_icon(String name) {
        postToWebView(() -> {
            // Checked inside the posted task, so a title bar that is null when the task runs is
            // skipped.
            if (host.getTitleBar() == null) return;
            int icon;
            // name must not be null, since switching on a null String throws a
            // NullPointerException; unknown names return with the bar unchanged.
            switch (name) {
                // Title bar style 2 gets the white help variant; every other style gets the normal
                // one.
                case "help": icon = host.getTitleBar().getStyle() == 2 ? R.drawable.selector_help_white : R.drawable.selector_help; break;
                case "bill": icon = R.drawable.icon_bill; break;
                case "more": icon = R.drawable.selector_more; break;
                default: return;
            }
            // Every right icon shares the host's click listener, which may be null.
            host.getTitleBar().setRightIcon(icon).setOnClickListener(host.getClickListener());
        });
    }

    /**
     * 右侧标题
     *
     * @param title 右侧标题
     */
    @JavascriptInterface
    public void mz_right_title(String title) {
        postToWebView(() -> {
            if (host.getTitleBar() == null) return;
            // Non-empty text sets a text button in the right slot; empty text hides the right
            // slot.
            if (StringUtils3.isNotEmpty(title)) {
                host.getTitleBar().setRightText(title).setOnClickListener(host.getClickListener());
            } else {
                host.getTitleBar().hideRight();
            }
        });
    }

    /**
     * APP内跳转
     *
     * @param url 应用内路由路径
     */
    @JavascriptInterface
    public void mz_router(String url) {
        // Routing runs directly on the calling thread with the path the page supplied.
        DeepLinkUtils.openUrl(host.getActivity(), url);
    }

    /**
     * 显示或隐藏加载对话框
     *
     * @param show 是否显示
     */
    @JavascriptInterface
    public void mz_showLoading(boolean show) {
        postToWebView(() -> {
            if (show) {
                host.showLoadingDialog();
            } else {
                host.hideLoadingDialog();
            }
        });
    }

    /**
     * 状态栏文字样式
     * @param style 样式
     */
    @JavascriptInterface
    public void mz_statusBarStyle(int style) {
        postToWebView(() -> host.setStatusBarStyle(style));
    }

    /**
     * 立刻同步
     */
    @JavascriptInterface
    public void mz_sync_book() {
        // Runs without posting; it only posts a sync prompt event.
        EventPoster.postSyncPrompt();
    }

    /**
     * 标题
     *
     * @param title 文案
     */
    @JavascriptInterface
    public void mz_title(String title) {
        postToWebView(() -> host.setTitle(title));
    }

    /**
     * 标题栏按钮
     */
    @JavascriptInterface
    public void mz_titleBarButton(String leftOrRight, String type) {
        postToWebView(() -> host.setTitleBarButton(leftOrRight, type));
    }

    /**
     * Calls SessionManager.syncSelfInfo directly and returns nothing to the page.
     */
    @JavascriptInterface
    public void mz_update_user_info() {
        SessionManager.syncSelfInfo();
    }

    /**
     * 返回上一步
     */
    public void goBack() {
        // 页面未处理 back() 时由原生返回
        host.getWebView().evaluateJavascript("javascript:back()", value -> {
            // evaluateJavascript hands back the script's result as JSON, so "null" means back()
            // returned nothing; any other value means the page handled back and native does
            // nothing.
            if ("null".equals(value)) {
                WebView webView = host.getWebView();
                // The WebView's own history is used first; only when there is none does the
                // container close.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    host.finish();
                }
            }
        });
    }

    /**
     * 触发导航栏，菜单点击事件
     */
    public void triggerMenuClick() {
        // The page's return value is ignored.
        host.getWebView().evaluateJavascript("javascript:onClickMenu()", null);
    }

    /**
     * View.post queues the task on the UI thread, so posted work never touches the host's views
     * from the JavaScript call's thread; the WebView must exist when this is called.
     */
    protected void postToWebView(Runnable runnable) {
        host.getWebView().post(runnable);
    }

    /**
     * Returns the last value the page sent through mz_contentTop, or true if it never sent one.
     */
    public boolean isContentTop() {
        return contentTop;
    }

    /**
     * 设置web隐藏或者显示
     *
     * @param webVisible 是否显示
     */
    public void setWebVisible(boolean webVisible) {
        // The boolean concatenates as the literal true or false in the script call.
        host.getWebView().evaluateJavascript("javascript:webVisible("+webVisible+")", null);
    }

    public void sendUserInfo(String userInfo) {
        // The value sits inside single quotes in the script, so its quotes are escaped first to
        // keep the call well formed.
        host.getWebView().evaluateJavascript("javascript:updateUserInfo('" + WebViewUtils.escapeQuotes(userInfo) + "')", null);
    }
}
