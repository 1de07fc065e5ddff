/*
 * Banner fragment with no presenter that shows the name passed to newInstance as a single text, in
 * place of real content.
 */
package com.weldalin.mzcz.mvp.view.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;

/**
 * 占位 Fragment。
 */
public class PlaceholderFragment extends BaseBannerFragment {

    /**
     * The name travels in the arguments under the key name, and initView reads it back.
     */
    public static PlaceholderFragment newInstance(String name) {
        Bundle args = new Bundle();
        args.putString("name", name);
        PlaceholderFragment fragment = new PlaceholderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "占位Fragment";
    }

    @Override
    public FDPresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_placeholder;
    }

    @Override
    protected void initView(View contentView, @Nullable Bundle savedInstanceState) {
        // 显示相关文本
        Bundle arguments = getArguments();
        // The root view of fragment_placeholder is cast to TextView, so that layout must have a
        // TextView as its root. Without arguments, the text stays as the layout sets it.
        if (arguments != null) {
            ((TextView)contentView).setText(arguments.getString("name"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
