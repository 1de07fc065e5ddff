/*
 * Shows the name and introduction of one setting card and offers buttons to edit it or go back.
 * The setting id comes from the "id" argument or from setSettingId. refresh asks the presenter for
 * that card, and the answer in showBookSettingCard fills both text views and keeps the card for
 * editing. The first load starts in onActivityCreated and runs again after the edit screen returns
 * RESULT_OK. The previous button pops the fragment back stack.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BasePermissionFragment;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.booksetting.BookSettingCardContract2;
import com.weldalin.mzcz.booksetting.BookSettingCardPresenter;

/**
 * 码字_设定详情
 */
public class SettingDetailFragment extends BasePermissionFragment<BookSettingCardContract2.BookSettingCardView, BookSettingCardContract2.BookSettingCardBasePresenter, Object> implements BookSettingCardContract2.BookSettingCardView, View.OnClickListener {
    /**
     * Request code for CreateSettingActivity; only this code causes a reload in onActivityResult.
     */
    private static final int REQUEST_EDIT = 10;

    private String settingId;
    /**
     * The last card loaded; it is null until the first successful load, and until then the modify
     * button does nothing.
     */
    private BookSettingCardVo setting;
    private TextView nameView;
    private TextView contentView;

    public static SettingDetailFragment newInstance(String settingId) {
        Bundle args = new Bundle();
        args.putString("id", settingId);
        SettingDetailFragment fragment = new SettingDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads whatever settingId holds at the moment, so a null id is passed on unchanged.
     */
    private void refresh() {
        presenter.loadBookSettingCard(settingId);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_write_book_setting, container, false);
    }

    /**
     * Called from onViewCreated, so the views are bound before onActivityCreated starts the first
     * load.
     */
    protected void bindViews(@NonNull View view) {
        nameView = view.findViewById(R.id.name);
        contentView = view.findViewById(R.id.content);

        view.findViewById(R.id.modify).setOnClickListener(this);
        view.findViewById(R.id.previous).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_EDIT: //  编辑，则刷新页面
                    refresh();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify:
                if (setting != null) {
                    CreateSettingActivity.start(this, REQUEST_EDIT, setting.settingGroupId, setting.id);
                }
                break;
            case R.id.previous:
                // 返回上一页
                if (getFragmentManager() != null) getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public BookSettingCardContract2.BookSettingCardBasePresenter initPresenter() {
        return new BookSettingCardPresenter();
    }

    @Override
    public void showBookSettingCard(BookSettingCardVo setting, String error) {
        if (error != null) {
            // On error the card held before and the text on screen stay unchanged.
            ToastUtils.showLong(getContext(), error);
        } else {
            this.setting = setting;
            nameView.setText(this.setting.name);
            contentView.setText(this.setting.intro);
        }
    }

    /**
     * Reloads right away, so this should only be called after the views are bound; before
     * onViewCreated, nameView and contentView are still null.
     */
    public void setSettingId(String settingId) {
        this.settingId = settingId;
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments settingId stays null until setSettingId is called.
        if (getArguments() != null) {
            settingId = getArguments().getString("id");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    protected String getSubtitle() {
        return "码字设定详情";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
