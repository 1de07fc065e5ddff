/*
 * Lets the user reorder one group's settings by dragging and then save the new order. The settings
 * are loaded once through the presenter into the adapter. Each drag step swaps two items in the
 * adapter's list and enables the save button. The save button's enabled state also serves as the
 * unsaved-changes flag. Pressing back while it is enabled asks whether to save, and a successful
 * save disables it, sets RESULT_OK and leaves the screen.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.data.binder.BookVolumeSortBinder3;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.booksetting.BookSettingCardContract;
import com.weldalin.mzcz.booksetting.BookSettingCardPresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.Collections;
import java.util.List;

public class BookSettingSortActivity extends BaseActivity<BookSettingCardContract.BookSettingCardView, BookSettingCardContract.BookSettingCardPresenter, Object>
        implements BookSettingCardContract.BookSettingCardView, ConfirmDialog.ConfirmListener, View.OnClickListener {
    /**
     * Must match the key callers put the group id under; start in this class uses it as well.
     */
    private static final String GROUP_ID_KEY = "BOOK_SETTING_GROUP_ID";
    private TitleBar titleBar;
    private TextView saveButton;
    private SwipeRecyclerView listView;
    private MultiTypeListAdapter<BookSettingCardVo> adapter;
    private String groupId;

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    private void setOkResult() {
        setResult(RESULT_OK);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText("设定排序");
        // The save button starts disabled, so pressing back before any move exits without the
        // dialog.
        saveButton = (TextView) titleBar.setRightText("保存");
        setSaveEnabled(false);
        saveButton.setOnClickListener(this);
        adapter = new MultiTypeListAdapter<>();
        // The drag-handle callback reads listView only when a drag begins, after the field is
        // assigned below, so registering the binder first works.
        adapter.register(BookSettingCardVo.class, new BookVolumeSortBinder3(holder -> {
            listView.startDrag(holder);
        }));
        listView = findViewById(R.id.rv);
        listView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
                // A drag across several rows arrives as a series of calls; e.g. moving A in
                // [A,B,C] down two rows as calls (0,1) then (1,2) gives [B,A,C] and then [B,C,A].
                int oldPosition = srcViewHolder.getAdapterPosition();
                int newPosition = targetViewHolder.getAdapterPosition();
                Collections.swap(adapter.getItems(), oldPosition, newPosition);
                adapter.notifyItemsSwapped(oldPosition, newPosition);
                // 改变保存状态
                setSaveEnabled(true);
                // Returning true reports the move as done, so the drag continues from the new
                // position.
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcViewHolder) {
            }
        });
        listView.setOnItemStateChangedListener((itemView, actionState) -> {
            // The row takes the bg colour while it is dragged and is cleared once it is idle
            // again.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                itemView.itemView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg));
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                itemView.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        listView.setLayoutManager(new FixLinearLayoutManager(this));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(GROUP_ID_KEY);
        // Without a group id the screen closes before inflating the layout or loading.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return ;
        }
        setContentView(R.layout.activity_book_setting_group_sort);
        // 请求数据
        presenter.loadBookSettings(groupId);
    }

    @Override
    public void showBookSettings(List<BookSettingCardVo> volumes, String error) {
        if (error != null) {
            SnackbarUtils.showError(BookSettingSortActivity.this, error);
        } else {
            // Replaces the whole list without a diff, so the list shows exactly what the presenter
            // returned.
            adapter.replaceItems(volumes);
            adapter.notifyDataSetChangedSafely();
        }
    }

    @Override
    public void save(String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
        } else {
            // Disabling first makes the following onBackPressed take the super path instead of
            // showing the dialog again.
            setSaveEnabled(false);
            setOkResult();
            // 自动关闭界面
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (saveButton.isEnabled()) {
            // The dialog's answer arrives in onConfirm.
            ConfirmDialog.newInstanceWithButtons("设定排序已修改", "是否保存",
                    "保存", "取消")
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.titleRight:
                // What gets saved is the adapter's list in its current order, as rearranged by the
                // swaps in onItemMove.
                presenter.saveBookSettings(adapter.getItems());
                break;
        }
    }

    @Override
    public void onConfirm(boolean isDo, Bundle args) {
        // Saving runs the save button's click listener, so the fast-click check applies, and
        // save() completes the exit on success; declining leaves through super.onBackPressed
        // without saving.
        if (isDo) {
            // 确认保存
            saveButton.callOnClick();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected BookSettingCardContract.BookSettingCardPresenter initPresenter() {
        return new BookSettingCardPresenterImpl();
    }

    // ================== OPEN ================== //

    public static void start(Activity fa, int requestCode, String groupId) {
        // The caller's request code comes back with the result; RESULT_OK is set only by a
        // successful save.
        fa.startActivityForResult(
                new Intent(fa, BookSettingSortActivity.class)
                        .putExtra(GROUP_ID_KEY, groupId)
                , requestCode);
    }
}
