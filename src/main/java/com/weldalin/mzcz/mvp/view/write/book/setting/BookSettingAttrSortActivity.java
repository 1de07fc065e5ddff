/*
 * Lets the user reorder a list of setting attributes by dragging, and returns the new order. start
 * hands the list in as a Parcelable extra. onCreate reads it and ends the screen when it is
 * missing or empty, and initViews builds the adapter on it. Each drag move swaps entries in the
 * adapter's list and enables the save menu, whose enabled state also marks unsaved changes for
 * back presses. Saving puts a copy of the reordered list into the result intent under the same
 * key.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;
import com.weldalin.mzcz.data.binder.BookVolumeSortBinder;
import com.weldalin.mzcz.booksetting.BookSettingCardContract;
import com.weldalin.mzcz.booksetting.BookSettingCardPresenterImpl;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 设定属性排序。
 */
public class BookSettingAttrSortActivity extends BaseActivity
        implements ConfirmDialog.ConfirmListener, View.OnClickListener {

    /**
     * Extra key for both the input list and the reordered list returned in the result.
     */
    public static final String BOOK_SETTING_ATTR_SORT = "BOOK_SETTING_ATTR_SORT";

    public static void start(Activity activity, int requestCode, ArrayList<BookSettingAttrVo> attrList) {
        activity.startActivityForResult(
                new Intent(activity, BookSettingAttrSortActivity.class)
                        .putParcelableArrayListExtra(BOOK_SETTING_ATTR_SORT, attrList),
                requestCode);
    }

    private TitleBar titleBar;
    private TextView saveMenu;
    private SwipeRecyclerView recyclerView;
    private MultiTypeListAdapter<BookSettingAttrVo> adapter;

    /**
     * Set in onCreate before the layout, so that initViews can build the adapter on it.
     */
    private ArrayList<BookSettingAttrVo> attrList;

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle("设定属性排序");
        saveMenu = (TextView) titleBar.setRightText("保存");
        // The menu starts disabled, so a back press with no moves leaves at once.
        setSaveEnabled(false);
        saveMenu.setOnClickListener(this);
        adapter = new MultiTypeListAdapter<>(attrList);
        // The binder's callback starts a drag for the item it passes. recyclerView is assigned
        // just below and is only used when that callback runs.
        adapter.register(BookSettingAttrVo.class, new BookVolumeSortBinder(item -> recyclerView.startDrag(item)));
        recyclerView = (SwipeRecyclerView) findViewById(R.id.rv);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int srcPosition = srcHolder.getAdapterPosition();
                int targetPosition = targetHolder.getAdapterPosition();
                // Swapping in the adapter's own list keeps it in on-screen order, which is what
                // save copies. For example, [A, B, C] moved from 0 to 1 becomes [B, A, C].
                Collections.swap(adapter.getItems(), srcPosition, targetPosition);
                adapter.notifyItemMoved(srcPosition, targetPosition);
                // Any move counts as a change, even one that is later moved back to where it
                // started.
                setSaveEnabled(true);
                return true;
            }

            // Swipe dismissal does nothing, so no item can be removed here.
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {}
        });
        // 按状态切换条目背景色
        recyclerView.setOnItemStateChangedListener((viewHolder, actionState) -> {
            // Only states 2 and 0 change the background; any other state keeps the current color.
            if (actionState == 2) {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg));
            } else if (actionState == 0) {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        attrList = getIntent().getParcelableArrayListExtra(BOOK_SETTING_ATTR_SORT);
        // A null or empty list ends the screen before any layout is set.
        if (!CollectionUtils.isCollectionNotEmpty(attrList)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_book_setting_attr_sort);
    }

    @Override
    public void onBackPressed() {
        // An enabled save menu means the new order is not saved yet, so the user is asked first
        // and onConfirm handles the answer.
        if (saveMenu.isEnabled()) {
            ConfirmDialog.newInstanceWithButtons("设定属性排序已修改", "是否保存", "保存", "取消")
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ViewUtils2.isFastClick flags are ignored.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.titleRight:
                // A fresh ArrayList copy is put into the launching intent under the same key,
                // replacing the list that came in.
                setResult(Activity.RESULT_OK, getIntent().putParcelableArrayListExtra(BOOK_SETTING_ATTR_SORT, new ArrayList<>(adapter.getItems())));
                // Disabled before onBackPressed so that call finishes instead of showing the
                // dialog again.
                setSaveEnabled(false);
                onBackPressed();
                break;
        }
    }

    @Override
    public void onConfirm(boolean confirm, Bundle args) {
        if (confirm) {
            // Confirming reuses the save menu's click path, which sets the result and then leaves.
            saveMenu.callOnClick();
        } else {
            // Declining leaves through super.onBackPressed with no result set.
            super.onBackPressed();
        }
    }

    @Override
    protected BookSettingCardContract.BookSettingCardPresenter initPresenter() {
        return new BookSettingCardPresenterImpl();
    }

    private void setSaveEnabled(boolean enable) {
        saveMenu.setEnabled(enable);
    }
}
