/*
 * Lets the user reorder a book's chapters by long-press dragging in one flat list. The list holds
 * volume rows, and below each opened volume its chapter rows. Tapping a volume row inserts or
 * removes its chapters. Dragging a chapter onto a neighbouring chapter swaps the two in both the
 * flat list and the volume's own chapters list, while dropping it on a volume row moves it into
 * that volume or the previous one. Each accepted move flags the chapter's volume with isNeedSort
 * and enables save; saving sends every volume row to the presenter, and the save callback sets
 * RESULT_OK and leaves. Pressing back with unsaved moves asks whether to save first.
 */
package com.weldalin.mzcz.mvp.view.home.chapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.adapter.MultiTypeAdapter;
import com.weldalin.mzcz.data.bean.vo.BookChapterCardVo;
import com.weldalin.mzcz.data.bean.vo.BookVolumeCardVo;
import com.weldalin.mzcz.data.binder.ChapterCardBinder;
import com.weldalin.mzcz.data.binder.VolumeCardBinder;
import com.weldalin.mzcz.mvp.presenter.home.chapter.ChapterSortContract;
import com.weldalin.mzcz.mvp.presenter.home.chapter.ChapterSortPresenter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookChapterSortActivity extends BaseActivity implements View.OnClickListener, ChapterSortContract.ChapterSortView {

    /**
     * Extra key for the book id; onCreate finishes the screen if the value is null or empty.
     */
    private static final String EXTRA_BOOK_ID = "BOOK_ID";
    
    private TextView saveButton;
    private SwipeMenuRecyclerView recyclerView;
    private MultiTypeAdapter<Object> adapter;
    
    private String bookId;
    /**
     * Sixty dp converted to pixels; used only in the canScrollVertically check when a volume
     * opens.
     */
    private int edgeThreshold;
    /**
     * Flat-list position the dragged chapter last moved to during the current drag, or -1 if it
     * has not moved; set in onItemMove and read when the drag ends.
     */
    private int lastMovedPosition = -1;

    public static void start(Activity activity, int requestCode, String bookId) {
        Intent intent = new Intent(activity, BookChapterSortActivity.class).putExtra(EXTRA_BOOK_ID, bookId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_book_chapter_sort);
        ((ChapterSortContract.ChapterSortPresenterContract) presenter).loadBookVolumes(bookId);
    }

    @Override
    protected void initViews() {
        saveButton = ((TitleBar) findViewById(R.id.titleBar)).setRightText("保存");
        saveButton.setOnClickListener(this);
        // Save starts disabled and only an accepted move enables it; onBackPressed reads its
        // enabled state as the unsaved-changes flag.
        setSaveEnabled(false);
        
        edgeThreshold = DisplayUtils.dp2px(60.0F);
        
        adapter = new MultiTypeAdapter<>();
        // For example, with rows [V1, V2] and V1 holding chapters a and b, opening V1 at position
        // 0 gives [V1, a, b, V2] and reports two insertions from 1. Closing removes those same
        // chapter objects and reports the range just below the volume row.
        adapter.register(BookVolumeCardVo.class, new VolumeCardBinder((view, volume, position) -> {
            if (volume.isExpand) {
                // 关闭分卷
                volume.isExpand = false;
                view.setSelected(false);
                adapter.getItems().removeAll(volume.chapters);
                adapter.notifyItemRangeRemoved(position + 1, volume.chapters.size());
            } else {
                // 打开分卷
                volume.isExpand = true;
                view.setSelected(true);
                adapter.getItems().addAll(position + 1, volume.chapters);
                adapter.notifyItemRangeInserted(position + 1, volume.chapters.size());
                // 如果包含章节则检查是否滑动到最底部
                if (volume.chapters.size() > 0 && !recyclerView.canScrollVertically(edgeThreshold)) {
                    recyclerView.scrollToPosition(position + 1);
                }
            }
        }));
        // Chapter rows get no click callback; they only take part in dragging.
        adapter.register(BookChapterCardVo.class, new ChapterCardBinder(null));
        
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLongPressDragEnabled(true); // 长按拖拽
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 分卷不允许拖动
                if (srcHolder.getItemViewType() == 0) {
                    return false;
                }
                
                // Adapter positions index the flat list directly, and once the type check has
                // passed the source row is a chapter.
                final int srcPosition = srcHolder.getAdapterPosition();
                final int targetPosition = targetHolder.getAdapterPosition();
                BookChapterCardVo currentChapter = (BookChapterCardVo) adapter.getItems().get(srcPosition);

                // 判断移动方式
                if (targetHolder.getItemViewType() == 0) {
                    // target is BookVolumeCardVo
                    BookVolumeCardVo targetVolume = (BookVolumeCardVo) adapter.getItems().get(targetPosition);
                    
                    // Dragging down onto a volume row puts the chapter first in that volume. With
                    // [V1, c1, c2, V2, d1], moving c2 from 2 onto V2 at 3 makes V2's chapters [c2,
                    // d1], and the swap below gives [V1, c1, V2, c2, d1].
                    if (srcPosition < targetPosition) {
                        // 移到目标分卷的开头
                        currentChapter.volume.chapters.remove(currentChapter);
                        targetVolume.chapters.add(0, currentChapter);
                        // 刷新所属分卷
                        currentChapter.volume = targetVolume;
                    } else if (srcPosition > targetPosition) {
                        // Dragging up onto a volume row appends the chapter to the previous
                        // volume. In the same list, moving d1 from 4 onto V2 at 3 makes V1's
                        // chapters [c1, c2, d1] and the rows [V1, c1, c2, d1, V2].
                        if (targetVolume.previousVolume != null) {
                            currentChapter.volume.chapters.remove(currentChapter);
                            targetVolume.previousVolume.chapters.add(currentChapter);
                            // 刷新所属分卷
                            currentChapter.volume = targetVolume.previousVolume;
                        } else {
                            // 第一个分卷没有 上级
                            return false;
                        }
                    } else {
                        // Equal positions mean no movement, so the move is refused.
                        return false;
                    }
                } else {
                    // target is BookChapterCardVo
                    BookChapterCardVo targetChapter = (BookChapterCardVo) adapter.getItems().get(targetPosition);
                    // Two chapters can swap only within one volume; to reach another volume, a
                    // chapter has to pass over that volume's row.
                    if (currentChapter.volume != targetChapter.volume) {
                        // src and target in not same volume
                        return false;
                    }
                    // Swapping by each chapter's index in the volume's own list keeps it in the
                    // same order as the rows, and that list is what saving sends.
                    Collections.swap(currentChapter.volume.chapters, 
                            targetChapter.volume.chapters.indexOf(currentChapter),
                            targetChapter.volume.chapters.indexOf(targetChapter));
                }

                // Every refused move returns before this point, so the flat list and the volume
                // lists change only together and only for accepted moves.
                Collections.swap(adapter.getItems(), srcPosition, targetPosition);
                adapter.notifyItemMoved(srcPosition, targetPosition);
                lastMovedPosition = targetPosition;
                // Only the volume the chapter now belongs to is flagged here.
                currentChapter.volume.isNeedSort = true;
                setSaveEnabled(true);
                return true;// 返回true表示处理了并可以换位置，反之亦然。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        });

        // In state 2 the listener clears lastMovedPosition and tints the held row with R.color.bg;
        // in state 0 it removes the tint and checks where a moved chapter landed.
        recyclerView.setOnItemStateChangedListener((RecyclerView.ViewHolder vHolder, int actionState) -> {
            if (actionState == 2) {
                lastMovedPosition = -1;
                vHolder.itemView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg));
            } else if (actionState == 0) {
                vHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                if (lastMovedPosition != -1) {
                    BookChapterCardVo chapter = (BookChapterCardVo) adapter.getItems().get(lastMovedPosition);
                    // A chapter dropped into a closed volume is already in that volume's chapters
                    // list, so its row is removed. For example, with [V1, c1, V2] and V2 closed,
                    // dragging c1 onto V2 gives [V1, V2, c1]; the c1 row is then removed, and c1
                    // appears first when V2 is opened.
                    if (!chapter.volume.isExpand) {
                        adapter.getItems().remove(lastMovedPosition);
                        adapter.notifyItemRemoved(lastMovedPosition);
                    }
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Choosing save runs onClick, and the screen closes later in save(error), after the button
        // has been disabled; the second onBackPressed therefore goes straight to super. If the
        // save fails, the screen stays open.
        if (saveButton.isEnabled()) {
            ConfirmDialog2.newInstance("章节顺序已修改", "是否保存", "保存", "取消")
                    .setListener(save -> {
                        if (save) {
                            saveButton.callOnClick();
                        } else {
                            super.onBackPressed();
                        }
                    })
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    protected ChapterSortContract.ChapterSortPresenterContract newPresenter() {
        return new ChapterSortPresenter();
    }

    @Override
    protected String getPageTitle() {
        return "章节排序";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleRight:
                // Only volume rows are collected; chapters travel inside each volume's chapters
                // list, so closed volumes still send their chapters.
                List<BookVolumeCardVo> volumes = new ArrayList<>();
                for (Object o : adapter.getItems()) {
                    if (o instanceof BookVolumeCardVo) {
                        volumes.add((BookVolumeCardVo) o);
                    }
                }
                ((ChapterSortContract.ChapterSortPresenterContract) presenter).saveSort(volumes);
                break;
        }
    }

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    @Override
    public void showBookVolumes(List<BookVolumeCardVo> volumes, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // The flat list starts as the given volumes, and chapter rows enter it only when a volume
        // row is opened.
        adapter.setItems(volumes);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void save(String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // 关闭按钮
        setSaveEnabled(false);
        setResult(Activity.RESULT_OK);
        onBackPressed();
    }
}
