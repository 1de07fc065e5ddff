/*
 * Shows one book setting as read-only: its name and introduction in a list header, and its
 * attributes as rows of a swipe list. onCreate reads the setting id, finishes if it is missing,
 * sets the layout and asks the presenter to load the setting. showBookSetting then fills the
 * header and appends the attributes. A text watcher on the intro shows an all button when the
 * intro needs more lines than its limit. That button, like an attribute's show-all callback, opens
 * BookSettingAttrDisplayActivity with the full text. Attribute delete events are ignored, and in
 * night mode the status bar takes the skin's background colour with light text.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingVo;
import com.weldalin.mzcz.data.binder.CreateSettingAttrBinder;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.booksetting.BookSettingDetailContract2;
import com.weldalin.mzcz.booksetting.BookSettingDetailPresenter;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import skin.support.content.res.SkinCompatResources;

import java.util.ArrayList;

import skin.support.annotation.Skinable;

/**
 * 设定展示
 */
@Skinable
public class DisplaySettingActivity extends BaseActivity<BookSettingDetailContract2.BookSettingDetailView, BookSettingDetailContract2.BookSettingDetailBasePresenter, Object> implements BookSettingDetailContract2.BookSettingDetailView, View.OnClickListener, CreateSettingAttrBinder.SettingAttrListener {

    /**
     * Intent extra key for the setting id, written by start and read in onCreate.
     */
    private static final String BOOK_SETTING_ID_EXTRA = "BOOK_SETTING_ID";

    public static void start(Context context, String settingId) {
        context.startActivity(new Intent(context, DisplaySettingActivity.class).putExtra(BOOK_SETTING_ID_EXTRA, settingId));
    }

    private TextView nameView;
    private TextView introView;
    private TextView allButton; // 查看全部介绍
    private SwipeRecyclerView attrList;
    /**
     * The adapter is typed as Object because MultiTypeListAdapter picks a binder by registered
     * class; only BookSettingAttrVo is registered here.
     */
    private MultiTypeListAdapter<Object> attrAdapter;

    private String settingId;

    //========================================初始化等========================================

    @Override
    protected BookSettingDetailContract2.BookSettingDetailBasePresenter initPresenter() {
        return new BookSettingDetailPresenter();
    }

    @Override
    protected void initViews() {
        attrAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // The binder reports delete and show-all taps on attribute rows back to this activity
        // through SettingAttrListener.
        attrAdapter.register(BookSettingAttrVo.class, new CreateSettingAttrBinder(this, true));

        attrList = findViewById(R.id.rv);
        attrList.setLayoutManager(new FixLinearLayoutManager(DisplaySettingActivity.this));
        addHeader(attrList);
        addFooter(attrList);
        // Dividers use the bg colour, and -1 and the divider dimension are passed as
        // DefaultItemDecoration's width and height.
        attrList.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.bg), -1, getResources().getDimensionPixelSize(R.dimen.divider)));
        attrList.setAdapter(attrAdapter);
    }

    private void addFooter(SwipeRecyclerView list) {
        // Passing the list as the parent with attachToRoot false gives the footer its layout
        // params without adding it to the list directly.
        list.addFooterView(getLayoutInflater().inflate(R.layout.activity_create_setting_footer, attrList, false));
    }

    private void addHeader(SwipeRecyclerView list) {
        View header = getLayoutInflater().inflate(R.layout.activity_display_setting_header, attrList, false);
        nameView = header.findViewById(R.id.name);
        introView = header.findViewById(R.id.intro);
        allButton = header.findViewById(R.id.all);
        allButton.setOnClickListener(this);

        // 设定介绍
        introView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The line count is only correct after layout, so the check is posted to run after
                // the new text is laid out; for example, 5 lines against a limit of 3 shows the
                // button, and otherwise it is made invisible.
                introView.post(()-> allButton.setVisibility(introView.getLineCount() > introView.getMaxLines() ? View.VISIBLE : View.INVISIBLE));
            }
        });

        list.addHeaderView(header);
    }

    //========================================监听回调========================================

    @Override
    public void showBookSetting(BookSettingVo setting, String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
        } else {
            nameView.setText(setting.name);
            introView.setText(setting.intro);

            // New attributes are added after the existing rows and only that range is notified;
            // with 2 rows already present and 3 attrs, startIndex is 2 and the insert covers
            // positions 2 to 4.
            int startIndex = attrAdapter.getSize();
            attrAdapter.addAllRaw(setting.attrs);
            attrAdapter.insertItem(startIndex, setting.attrs.size());
        }
    }

    //========================================其他事件========================================

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.all:
                // 查看全部介绍
                BookSettingAttrDisplayActivity.start(this, null, "设定描述", "设定描述", introView.getText().toString());
                break;
        }
    }

    @Override
    public void onDelete(int position, BookSettingAttrVo attr) {
        // 展示界面不处理删除
    }

    @Override
    public void onShowAll(BookSettingAttrVo attr) {
        // 显示全部
        BookSettingAttrDisplayActivity.start(this, attr.id, "具体描述", attr.name, attr.content);
    }

    //========================================生命周期========================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingId = getIntent().getStringExtra(BOOK_SETTING_ID_EXTRA);
        // A missing setting id closes the activity before the layout is set and before anything is
        // loaded.
        if (TextUtils.isEmpty(settingId)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_display_setting);

        // The loaded setting, or an error, comes back in showBookSetting.
        presenter.loadBookSetting(settingId);
    }

    @Override
    public void initStatusBar() {
        // In night mode the status bar is painted with the skin-resolved bg colour and light text;
        // otherwise the base styling is used.
        if (CoreActivity.isNightMode()) {
            ImmersionBar bar = ImmersionBar.with(this);
            bar.statusBarColorInt(SkinCompatResources.getColor(this, R.color.bg));
            bar.statusBarDarkFont(false);
            bar.init();
        } else {
            super.initStatusBar();
        }
    }
}
