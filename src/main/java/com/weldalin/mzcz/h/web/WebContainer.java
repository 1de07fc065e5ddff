package com.weldalin.mzcz.h.web;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.widget.TitleBar;
import com.tencent.smtt.sdk.WebView;

/**
 * Web容器接口
 */
public interface WebContainer {

    /**
     * The bridge posts all UI work to this view and evaluates scripts on it, so it must exist
     * whenever the page can call in.
     */
    WebView getWebView();

    /**
     * Snackbars, dialogs and their fragment manager are all taken from this activity.
     */
    @NonNull
    BaseActivity getActivity();

    void finish();

    /**
     * May be null. The bridge then skips the right icon and right title calls.
     */
    @Nullable
    TitleBar getTitleBar();

    /**
     * May be null. It is passed straight to the title bar's right view.
     */
    @Nullable
    View.OnClickListener getClickListener();

    /**
     * 显示加载中对话框
     */
    void showLoadingDialog();

    /**
     * 隐藏加载中对话框
     */
    void hideLoadingDialog();

    /**
     * 设置标题栏样式
     *
     * @param style 样式
     */
    void setTitleBarStyle(int style);

    /**
     * 设置标题栏页面滚动后的样式
     */
    void setTitleBarScrollStyle(int style);

    /**
     * 设置标题
     *
     * @param title 标题内容
     */
    void setTitle(String title);

    /**
     * 设置标题栏按钮
     */
    void setTitleBarButton(String icon, String text);

    /**
     * 控制页面是否全屏显示
     *
     * @param fullScreen true-全屏显示，false-正常显示
     */
    void contentFullscreen(boolean fullScreen);

    /**
     * 刷新
     *
     * @param refreshable 是否可用
     */
    void setRefreshable(boolean refreshable);

    /**
     * 设置容器背景颜色
     *
     * @param bgColor 颜色
     */
    void setContainerColor(int bgColor);

    /**
     * 设置标题栏背景颜色
     *
     * @param color 颜色
     */
    void setTitleBarColor(int color);

    /**
     * 设置导航条滚动后的颜色
     *
     * @param color 颜色
     */
    void setTitleBarScrollColor(@Nullable Integer color);

    /**
     * 是否显示阴影
     *
     * @param show true-阴影
     */
    void setTitleBarShadowVisible(boolean show);

    /**
     * 设置状态栏样式
     *
     * @param style 样式
     */
    void setStatusBarStyle(int style);

}
