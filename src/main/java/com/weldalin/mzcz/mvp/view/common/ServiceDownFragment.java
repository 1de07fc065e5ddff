/*
 * Banner fragment with a fixed maintenance title and no presenter. initView fills its title and
 * content text views from values read from CurrentUserHolder.
 */
package com.weldalin.mzcz.mvp.view.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.mvp.model.biz.CurrentUserHolder;

/**
 * 服务器维护Fragment。
 */
public class ServiceDownFragment extends BaseBannerFragment {

    /**
     * No arguments are passed; everything shown is read in initView when the view is built.
     */
    public static ServiceDownFragment newInstance() {
        return new ServiceDownFragment();
    }

    @Override
    protected String getTitle() {
        return "服务器维护";
    }

    @Override
    public FDPresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_service_down;
    }

    /**
     * The title view gets getUserName and the content view gets getUserAvatar, both set as plain
     * text.
     */
    @Override
    protected void initView(View contentView, @Nullable Bundle savedInstanceState) {
        ((TextView) contentView.findViewById(R.id.title)).setText(CurrentUserHolder.getUserName());
        ((TextView) contentView.findViewById(R.id.content)).setText(CurrentUserHolder.getUserAvatar());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
