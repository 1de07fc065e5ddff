/*
 * Switches a page between loading, default, error and content states by toggling the visibility of
 * a status text, an optional container around it and the content view. Each state method sets all
 * three. The default text is captured once from the text view at construction, so it must already
 * hold its XML text then.
 */
package com.weldalin.mzcz.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseApp;

/**
 *  <p> 多状态切换加载(页面数据加载)</p>
 */
public class StatusViewHelper {
    private ViewGroup container;
    private TextView textView;
    private String defaultText;// 默认需要显示的文本（XML中设置的）
    private ViewGroup contentView;

    /**
     * Without a container, only the text and content views change.
     */
    public StatusViewHelper(TextView textView, ViewGroup contentView) {
        this(null, textView, contentView);
    }

    public StatusViewHelper(ViewGroup container, TextView textView, ViewGroup contentView) {
        this.container = container;
        this.textView = textView;
        this.contentView = contentView;

        this.defaultText = this.textView.getText().toString();
    }

    public void showLoading() {
        if(container != null) {
            container.setVisibility(View.VISIBLE);
        }
        textView.setText("拼命加载中...");
        textView.setVisibility(View.VISIBLE);
        // Clearing the listener keeps a retry from an earlier error from firing while loading.
        textView.setOnClickListener(null);
        contentView.setVisibility(View.GONE);
    }

    public void showDefault() {
        if(container != null) {
            container.setVisibility(View.VISIBLE);
        }
        textView.setText(defaultText);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(null);
        contentView.setVisibility(View.GONE);
    }

    public void showError(Runnable retry) {
        showError(null, retry);
    }

    public void showError(@Nullable String err, @Nullable Runnable retry) {
        // With no message given, the text depends on connectivity: a network-unavailable string
        // resource when offline, a generic apology otherwise.
        if(err == null) {
            if(!NetworkUtils.isNetworkAvailable(BaseApp.getInstance())) {
                err = BaseApp.getInstance().getString(R.string.network_unavailable);
            } else {
                err = "抱歉，遇到错误了！";
            }
        }
        if(container != null) {
            container.setVisibility(View.VISIBLE);
        }
        textView.setText(err);
        textView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);

        // Only a non-null retry installs a click handler; tapping the status text then runs it.
        if(retry != null) {
            textView.setOnClickListener(v -> retry.run());
        }
    }

    public void showContent() {
        if(container != null) {
            container.setVisibility(View.GONE);
        }
        textView.setText(null);
        textView.setVisibility(View.GONE);
        textView.setOnClickListener(null);
        contentView.setVisibility(View.VISIBLE);
    }
}
