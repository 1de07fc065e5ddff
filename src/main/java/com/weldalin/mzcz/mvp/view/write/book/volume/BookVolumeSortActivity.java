/*
 * A drag-to-reorder screen for a book's volumes. The presenter loads the volumes into the adapter.
 * Each drag step swaps items in the adapter's list and enables the save button. Saving collects
 * the list in its current order and sends it to presenter.saveVolumeOrder, and save() receives the
 * result. The save button's enabled state also serves as the unsaved-changes flag: while it is
 * enabled, pressing back asks for confirmation.
 */
package com.weldalin.mzcz.mvp.view.write.book.volume;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;
import com.weldalin.mzcz.data.binder.BookVolumeSortBinder4;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.book.volume.BookVolumeListContract;
import com.weldalin.mzcz.book.volume.BookVolumeListPresenter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * des:
 * 1. 拖动排序
 * 2. 静止状态颜色为 transparent
 * 3. 移动状态未 bg
 * 4. 保存按钮放置右上角
 */
public class BookVolumeSortActivity extends BaseActivity<BookVolumeListContract.View, BookVolumeListContract.Presenter, Object>
        implements BookVolumeListContract.View, ConfirmDialog.ConfirmListener, View.OnClickListener {
    private static final String BOOK_ID_KEY = "BOOK_ID";

    public static void start(Activity activity, int requestCode, String bookId) {
        activity.startActivityForResult(new Intent(activity, BookVolumeSortActivity.class)
                .putExtra(BOOK_ID_KEY, bookId), requestCode);
    }

    private String bookId;
    private TitleBar titleBar;
    private TextView saveView;
    private MultiTypeListAdapter<BookVolumeVo> adapter;
    private SwipeRecyclerView recyclerView;


    @Override
    protected BookVolumeListContract.Presenter initPresenter() {
        return new BookVolumeListPresenter();
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        // The save button starts disabled, so leaving without dragging shows no prompt.
        saveView = (TextView) titleBar.setRightText("保存");
        setSaveEnabled(false);

        saveView.setOnClickListener(this);

        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // A drag begins when the binder calls back with the holder of the row being dragged.
        adapter.register(BookVolumeVo.class, new BookVolumeSortBinder4(vh -> recyclerView.startDrag(vh)));

        recyclerView = findViewById(R.id.rv);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // onItemMove fires each time the dragged row crosses a neighbour, so swapping on
                // every step keeps the backing list in display order. For example, dragging row 0
                // down to row 2 swaps (0,1) and then (1,2).
                int srcPosition = srcHolder.getAdapterPosition();
                int targetPosition = targetHolder.getAdapterPosition();

                Collections.swap(adapter.getItems(), srcPosition, targetPosition);
                adapter.notifyItemMoved(srcPosition, targetPosition);

                setSaveEnabled(true);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        });
        recyclerView.setOnItemStateChangedListener((viewHolder, actionState) -> { // 修改静止与移动状态的颜色
            // 2 is ItemTouchHelper's drag state and 0 is its idle state, so a row is tinted only
            // while it is being dragged.
            if (actionState == 2) {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg));
            } else if (actionState == 0) {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets the result without finishing; save() closes the screen right after calling this.
     */
    protected void finishWithOk() {
        setResult(RESULT_OK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra(BOOK_ID_KEY);
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_book_volume_sort);

        presenter.loadVolumes(bookId);
    }

    @Override
    public void onBackPressed() {
        // An enabled save button means the order has changed since loading or since the last save.
        if (saveView.isEnabled()) {
            ConfirmDialog.newInstanceWithButtons("卷排序已修改", "是否保存", "保存", "取消")
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfirm(boolean isConfirm, Bundle bundle) {
        if (isConfirm) {
            // Confirming takes the same path as tapping save; the screen then closes from save()
            // once the presenter succeeds.
            saveView.callOnClick();
        } else {
            super.onBackPressed(); // 不会触发 ConfirmDialog 监听
        }
    }

    @Override
    public void showBookVolumes(List<BookVolumeVo> list, String errorMessage) {
        if (errorMessage != null) {
            SnackbarUtils.showError(this, errorMessage);
            return;
        }
        // Items are appended, not replaced; the list is loaded only once, in onCreate.
        adapter.addItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (v.getId() == R.id.titleRight) {
            List<BookVolumeVo> items = new ArrayList<>();
            // Builds a typed copy of the current order for the presenter.
            for (Object item : adapter.getItems()) {
                if (item instanceof BookVolumeVo) {
                    items.add((BookVolumeVo) item);
                }
            }
            presenter.saveVolumeOrder(items);
        }
    }

    @Override
    public void save(String errorMessage) {
        if (errorMessage != null) {
            SnackbarUtils.showError(this, errorMessage);
            return;
        }
        // The button is disabled first so the following onBackPressed skips the dialog and closes
        // the screen.
        setSaveEnabled(false);
        finishWithOk();
        onBackPressed();
    }

    private void setSaveEnabled(boolean enabled) {
        saveView.setEnabled(enabled);
    }

}
