package com.weldalin.mzcz.data.bean.vo;

import android.app.Activity;

import com.weldalin.mzcz.mvp.view.common.web.WebConfig;

/**
 * 网页中 "app" 对象的宿主（JS 调用 Android）
 */
public class AndroidInterface {
    private final Activity host;
    private final WebConfig config;

    public AndroidInterface(Activity host, WebConfig config) {
        this.host = host;
        this.config = config;
    }
}
