/*
 * Shows a book setting read-only: its name, its intro and the attribute rows, with a people row
 * inserted at the top when the presenter supplies one. onCreate requires a setting id and asks the
 * presenter to load it; showBookSetting and showPeopleSetting then fill the header and the
 * adapter. The binders are built with a true flag, and the list has no swipe menu or save button.
 * Tapping an attribute or the intro opens BookSettingAttrModifyActivity through its overload
 * without a request code, so no result comes back here.
 */
package com.weldalin.mzcz.mvp.view.home.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.adapter.MultiAdapter;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrPeopleVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingVo;
import com.weldalin.mzcz.data.binder.AttrBinder;
import com.weldalin.mzcz.data.binder.ItemClickListener;
import com.weldalin.mzcz.data.binder.PeopleBinder;
import com.weldalin.mzcz.mvp.presenter.home.setting.DisplaySettingContract;
import com.weldalin.mzcz.mvp.presenter.home.setting.DisplaySettingPresenter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;

import me.a.a.e_2;

/**
 * 查看设定全部内容
 */
public class DisplaySettingActivity extends BaseActivity implements View.OnClickListener, ItemClickListener<BookSettingAttrVo>, DisplaySettingContract.View {
    /**
     * Holds the same key string as CreateSettingActivity.BOOK_SETTING_ID.
     */
    private static final String SETTING_ID_EXTRA = "BOOK_SETTING_ID";

    private SwipeMenuRecyclerView recyclerView;
    private MultiAdapter<Object> adapter;
    private TextView introView;
    private TextView expandButton;
    private TextView nameView;
    private String settingId;


    /**
     * Started with startActivity, so this screen returns no result.
     */
    public static void start(Context context, String settingId) {
        Intent intent = new Intent(context, DisplaySettingActivity.class)
                .putExtra(SETTING_ID_EXTRA, settingId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNight(true);
        super.onCreate(savedInstanceState);
        settingId = getIntent().getStringExtra(SETTING_ID_EXTRA);
        // A setting id is required; without one the activity closes before any layout is set.
        if (TextUtils.isEmpty(settingId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_display_setting);
        ((DisplaySettingContract.Presenter) presenter).loadBookSetting(settingId);
    }

    @Override
    protected String getPageTitle() {
        return "查看设定全部内容";
    }

    @Override
    protected void initViews() {
        adapter = new MultiAdapter<>(new ArrayList<>());
        // Both binders get a true flag, unlike on the editing screen. The people binder gets no
        // change listener.
        adapter.register(BookSettingAttrVo.class, new AttrBinder(this, true));
        adapter.register(BookSettingAttrPeopleVo.class, new PeopleBinder(true));

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addHeader(recyclerView);
        addFooter(recyclerView);
        // The divider height comes from a dimension resource, not the 8dp used on the editing
        // screen.
        recyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.bg), -1,
                getResources().getDimensionPixelSize(R.dimen.divider)));
        recyclerView.setAdapter(adapter);
    }

    protected DisplaySettingContract.Presenter initPresenter() {
        return new DisplaySettingPresenter();
    }

    @Override
    public void showBookSetting(BookSettingVo vo, String message) {
        if (message != null) {
            ToastUtils.show(this, message);
            return;
        }
        nameView.setText(vo.name);
        introView.setText(vo.intro);
        // The current size is kept so only the appended range is announced; a people row already
        // at index 0 stays first.
        int start = adapter.getDataSize();
        adapter.addAll(vo.attrs);
        adapter.notifyItemRangeInserted(start, vo.attrs.size());
    }

    @Override
    public void showPeopleSetting(BookSettingAttrPeopleVo vo) {
        // The people row always goes to index 0, shifting every attribute down by one.
        adapter.getItems().add(0, vo);
        adapter.notifyItemInserted(0);
    }

    @Override
    public void onItemClick(e_2 holder, BookSettingAttrVo itemBean) {
        // This overload has no request code and no length limit, so edits made there do not come
        // back to this list.
        BookSettingAttrModifyActivity.start(
                this,
                itemBean.id,
                "具体描述",
                itemBean.name,
                itemBean.content);
    }

    private void addHeader(SwipeMenuRecyclerView recyclerView) {
        View view = getLayoutInflater().inflate(R.layout.activity_display_setting_header, this.recyclerView, false);
        nameView = view.findViewById(R.id.name);
        introView = view.findViewById(R.id.intro);
        expandButton = view.findViewById(R.id.all);
        expandButton.setOnClickListener(this);
        introView.setOnClickListener(this);
        introView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Posted so line counts reflect the laid-out text. The expand button shows only
                // when the intro exceeds its maximum lines.
                introView.post(() -> expandButton.setVisibility(introView.getLineCount() > introView.getMaxLines() ? View.VISIBLE : View.INVISIBLE));
            }
        });
        recyclerView.addHeaderView(view);
    }

    private void addFooter(SwipeMenuRecyclerView recyclerView) {
        // Reuses the footer layout of the create screen.
        View view = getLayoutInflater().inflate(R.layout.activity_create_setting_footer, this.recyclerView, false);
        recyclerView.addFooterView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.all || id == R.id.intro) {
            // The null id marks the intro rather than an attribute.
            BookSettingAttrModifyActivity.start(
                    this,
                    null,
                    "设定描述",
                    "设定描述",
                    introView.getText().toString());
        }
    }
}
