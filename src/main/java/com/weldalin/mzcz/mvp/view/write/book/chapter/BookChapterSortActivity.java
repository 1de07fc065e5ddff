/*
 * Lets the user reorder a book's chapters by dragging them, either within one volume or across a
 * volume header into the next volume, and then saves the new order. onCreate reads the book id and
 * asks the presenter for volumes. They arrive in showBookVolumes as header rows only, and
 * expanding a header inserts its chapters right after it. Each accepted drag step updates both the
 * adapter's flat row list and the chapter's volume.chapters list so the two keep the same order,
 * flags the volume and enables saving. Saving hands every volume header to the presenter, and a
 * successful save sets RESULT_OK and closes the screen.
 */
package com.weldalin.mzcz.mvp.view.write.book.chapter;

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
import com.weldalin.mzcz.book.manage.VolumeContract;
import com.weldalin.mzcz.book.manage.VolumeListPresenter;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.BookChapterCardVo;
import com.weldalin.mzcz.data.bean.vo.BookVolumeCardVo;
import com.weldalin.mzcz.data.binder.BookVolumeCardBinder3;
import com.weldalin.mzcz.data.binder.BookChapterCardBinder3;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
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
 * 章节排序
 */

public class BookChapterSortActivity extends BaseActivity<VolumeContract.VolumeView, VolumeContract.VolumePresenter, Object>
        implements VolumeContract.VolumeView, ConfirmDialog.ConfirmListener, View.OnClickListener {
    private static final String EXTRA_BOOK_ID = "BOOK_ID";

    private TextView saveButton;
    private SwipeRecyclerView recyclerView;
    private MultiTypeListAdapter<Object> adapter;
    private String bookId;
    /**
     * Adapter position where the dragged chapter last landed during the current drag, or -1 if no
     * move was accepted since the drag began; read when the drag ends.
     */
    private int lastMovedPosition = -1;
    /**
     * 60dp converted to pixels and passed to canScrollVertically, where a positive value asks
     * whether the list can still scroll downwards.
     */
    private int scrollThreshold;

    /**
     * The caller gets RESULT_OK on this request code only after the presenter reports a successful
     * save.
     */
    public static void start(Activity activity, int requestCode, String bookId) {
        activity.startActivityForResult(new Intent(activity, BookChapterSortActivity.class)
                .putExtra(EXTRA_BOOK_ID, bookId)
                , requestCode);
    }

    @Override
    protected void initViews() {
        saveButton = (TextView) ((TitleBar) findViewById(R.id.titleBar)).setRightText("保存");
        saveButton.setOnClickListener(this);
        // Save stays disabled until a drag is accepted, and onBackPressed treats an enabled button
        // as unsaved changes.
        setSaveEnabled(false);

        scrollThreshold = DisplayUtils.dpToPx(60.0F);

        adapter = new MultiTypeListAdapter<>();
        // Header toggle: collapsing removes the volume's chapter objects from the flat list and
        // reports a removed range starting at position + 1. This relies on those chapters sitting
        // directly below their header. Expanding inserts them at the same place. When the list
        // cannot scroll further down, it scrolls to the first inserted chapter so the expansion is
        // visible.
        adapter.registerBinder(BookVolumeCardVo.class,
                new BookVolumeCardBinder3((v, vo, position) -> {
                    if (vo.isExpand) {
                        vo.isExpand = false;
                        v.setSelected(false);
                        adapter.getItems().removeAll(vo.chapters);
                        adapter.notifyItemRangeRemoved(position + 1, vo.chapters.size());
                    } else {
                        vo.isExpand = true;
                        v.setSelected(true);
                        adapter.getItems().addAll(position + 1, vo.chapters);
                        adapter.notifyItemRangeInserted(position + 1, vo.chapters.size());
                        if (vo.chapters.size() > 0 && !recyclerView.canScrollVertically(scrollThreshold)) {
                            recyclerView.scrollToPosition(position + 1);
                        }
                    }
                })
        );
        // Chapter rows start a drag through their own callback, so the drag begins from the
        // binder's handle rather than from a long press handled here.
        adapter.registerBinder(BookChapterCardVo.class,
                new BookChapterCardBinder3(holder -> recyclerView.startDrag(holder))
        );

        recyclerView = findViewById(R.id.rv);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 卷本身不可拖动
                if (srcHolder.getItemViewType() == 0) {
                    return false;
                }
                // 章只能同卷排序，或越过卷标题移入相邻的卷
                int fromPos = srcHolder.getAdapterPosition();
                int targetPos = targetHolder.getAdapterPosition();

                BookChapterCardVo vo = (BookChapterCardVo) adapter.getItems().get(fromPos);
                // Dropping on a header moves the chapter into the neighbouring volume. With rows
                // [V1, c1, c2, V2, c3], dragging c2 (2) down onto V2 (3) puts c2 first in
                // V2.chapters, and the swap gives [V1, c1, V2, c2, c3]. Dragging c2 (3) back up
                // onto V2 (2) appends it to V1.chapters. The first volume has no previousVolume,
                // so nothing can pass above its header.
                if (targetHolder.getItemViewType() == 0) {
                    /* 目标是卷 */
                    BookVolumeCardVo targetVo = (BookVolumeCardVo) adapter.getItems().get(targetPos);
                    if (fromPos < targetPos) {
                        /* 下拉 */
                        vo.volume.chapters.remove(vo);
                        targetVo.chapters.add(0, vo);
                        vo.volume = targetVo;// 设置新的索引
                    } else if (fromPos > targetPos){
                        /* 上拉 */
                        if (targetVo.previousVolume == null) {
                            return false;
                        }

                        vo.volume.chapters.remove(vo);
                        targetVo.previousVolume.chapters.add(vo);
                        vo.volume = targetVo.previousVolume;// 设置新的索引
                    } else {
                        /* 同一个位置 */
                        return false;
                    }
                } else {
                    /* 目标是章 */
                    BookChapterCardVo targetVo = (BookChapterCardVo) adapter.getItems().get(targetPos);
                    // Within one volume, the chapter list is swapped by each chapter's index
                    // there, mirroring the adapter swap below so both orders match.
                    if (vo.volume == targetVo.volume) {
                        /* 同卷 */
                        Collections.swap(vo.volume.chapters,
                                targetVo.volume.chapters.indexOf(vo),
                                targetVo.volume.chapters.indexOf(targetVo));
                    } else {
                        return false;// 不同卷不可排序
                    }
                }

                // Shared tail of every accepted move. vo.volume already points to the volume the
                // chapter ended in, so that volume is the one marked for sorting.
                Collections.swap(adapter.getItems(), fromPos, targetPos);
                adapter.notifyItemMoved(fromPos, targetPos);
                lastMovedPosition = targetPos;
                vo.volume.isNeedSort = true;
                setSaveEnabled(true);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder viewHolder) { }

        });
        // Drag start clears lastMovedPosition and highlights the row. When the row is dropped, a
        // chapter that ended in a collapsed volume is taken out of the visible list, because
        // collapsed volumes show no chapter rows. The chapter stays in that volume's chapters
        // list.
        recyclerView.setOnItemStateChangedListener((vh, actionState) -> {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) { /* 打开拖拽 */
                lastMovedPosition = -1;
                vh.itemView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg));
            }
            else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) { /* 关闭拖拽 */
                vh.itemView.setBackgroundColor(Color.TRANSPARENT);
                if (lastMovedPosition != -1) {
                    /* 拖入未展开的卷时，从列表移除该章节项 */
                    Object vo = adapter.getItems().get(lastMovedPosition);
                    if (vo instanceof BookChapterCardVo && !((BookChapterCardVo)vo).volume.isExpand) {
                        adapter.getItems().remove(lastMovedPosition);
                        adapter.notifyItemRemoved(lastMovedPosition);
                    }
                }
            }
        });
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // While save is enabled, back asks whether to save first; the answer comes back in
        // onConfirm.
        if (saveButton.isEnabled()) {
            ConfirmDialog.newInstanceWithButtons("章节顺序已修改","是否保存","保存", "取消")
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the guard's window are ignored, including calls made through
        // callOnClick.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        if (v.getId() == R.id.titleRight) {
            // Headers are collected in display order. Each carries its chapters list and
            // isNeedSort flag, so the presenter receives the full new order even for collapsed
            // volumes.
            List<BookVolumeCardVo> volumes = new ArrayList<>();
            for (Object element : adapter.getItems()) {
                if (element instanceof BookVolumeCardVo) {
                    volumes.add((BookVolumeCardVo) element);
                }
            }
            presenter.saveVolumeOrder(volumes);
        }
    }

    @Override
    public void onConfirm(boolean confirm, Bundle bundle) {
        // Confirming saves through the button's click handler. save() then disables the button
        // before calling onBackPressed, so the dialog does not appear again and the screen closes.
        if (confirm) {
            saveButton.callOnClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        // Without a book id the activity finishes before any layout or loading.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_book_chapter_sort);// 放于bookId检查后执行
        presenter.loadVolumes(bookId);
    }

    @Override
    public void save(String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }

        // Disabling save must come before onBackPressed, or onBackPressed would show the
        // unsaved-changes dialog again instead of closing.
        setSaveEnabled(false);
        setResult(RESULT_OK);
        onBackPressed();
    }

    @Override
    public void showBookVolumes(List<BookVolumeCardVo> items, String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }

        // At this point the list holds only volume headers; their chapters are added when a header
        // is expanded.
        adapter.replaceItemsRaw(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected VolumeContract.VolumePresenter initPresenter() {
        return new VolumeListPresenter();
    }

    /**
     * 设置保存是否可用
     */
    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }
}
