/*
 * Popup listing a book's volumes with their chapters in one flat RecyclerView. initViews registers
 * the two binders, sizes the list to three fifths of the screen and moves the content out of view.
 * After layout it starts a SlideAnimator and, 300 ms later, loads the items on a background IO
 * task. Tapping a volume expands or collapses it by inserting or removing its chapter items right
 * after it. Tapping a chapter reports its id to the listener and dismisses. Dismissing stops the
 * animator and drops the listener.
 */
package com.weldalin.mzcz.widget.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookChapterCardVo;
import com.weldalin.mzcz.data.bean.vo.BookVolumeCardVo;
import com.weldalin.mzcz.data.binder.BookChapterCardBinder;
import com.weldalin.mzcz.data.binder.BookVolumeCardBinder;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.SlideAnimator;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.popup2.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class ChapterListPopup extends BasePopupWindow {

    /**
     * bookId selects the volumes to load. chapterId marks the chapter being edited, decides which
     * volume starts expanded and where the list scrolls.
     */
    private String bookId;
    private String chapterId;
    private MultiTypeListAdapter<Object> adapter;
    private RecyclerView recyclerView;
    private SlideAnimator slideAnimator;
    private OnChapterSelectListener listener;

    public ChapterListPopup(Context context, String bookId, String chapterId) {
        super(context, R.layout.popup_write_chapter_list);
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    private void loadChapters() {
        // Runs on an IO thread and returns the items with the index of the current chapter item.
        // indexOf gives -1 when no chapter matched, because curChapterVo is then null.
        new BackgroundTask<BackgroundTask.ResultPair<Items, Integer>>() {
            @Override
            public BackgroundTask.ResultPair<Items, Integer> task() {
                Items dataSet = new Items();
                // 当前章节
                BookChapterCardVo curChapterVo = null;
                // 所有卷
                List<BookVolume> volumes = BookVolumeCache.getInstance().findActiveVolumesAsc(bookId);
                for (BookVolume volume : volumes) {
                    // 添加卷
                    BookVolumeCardVo vo = new BookVolumeCardVo();
                    vo.id = volume.bookVolumeId;
                    vo.name = volume.title;
                    dataSet.add(vo);

                    // 该卷下的所有章节
                    List<BookChapter> chapters = BookChapterDao.getInstance().findBySortAsc(volume.bookVolumeId);
                    if (CollectionUtils.isCollectionNotEmpty(chapters)) {
                        // Every volume keeps its full chapter list in vo.chapters, even while
                        // collapsed, so the expand toggle can insert them without reloading.
                        vo.chapters = new ArrayList<>(chapters.size());
                        for (BookChapter chapter : chapters) {
                            BookChapterCardVo chapterVo = new BookChapterCardVo();
                            // 绑定「所属卷」关系便于点击展开
                            chapterVo.volume = vo;
                            // 填充数据
                            chapterVo.fill(getContext(), chapter);
                            // 建立关系
                            vo.chapters.add(chapterVo);
                            // 是否为当前编辑章节
                            if (TextUtils.equals(chapterId, chapter.bookChapterId)) {
                                chapterVo.writing = true;
                                curChapterVo = chapterVo;
                                // 当前卷默认展开
                                vo.isExpand = true;
                            }
                        }
                        // Only the volume holding chapterId adds its chapters now. Example: if it
                        // is the second volume, the items are V1, V2, its chapters, then V3.
                        if (vo.isExpand) {
                            dataSet.addAll(vo.chapters);
                        }
                    } else {
                        // An empty list rather than null, so the toggle's removeAll, addAll and
                        // size calls still work for a volume without chapters.
                        vo.chapters = new ArrayList<>(0);
                    }
                    vo.count = chapters.size();
                }
                return BackgroundTask.ResultPair.of(dataSet, dataSet.indexOf(curChapterVo));
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<Items, Integer>>() {
            @Override
            public void success(BackgroundTask.ResultPair<Items, Integer> result) {
                // The popup can be dismissed during the 300 ms delay or the IO work, and then no
                // UI is touched.
                if (isDismissed()) return;
                // 绑定数据
                adapter.replaceItems(result.first());
                adapter.notifyDataSetChangedSafely();
                // 滚动到当前位置
                if (result.second() != -1) {
                    recyclerView.scrollToPosition(result.second());
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isDismissed()) return;
                // Shows the exception's message as a toast.
                ToastUtils.show(getContext(), t.getMessage());
            }
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // slideAnimator is created only in the posted runnable, so it is null if the popup is
        // dismissed before that runnable runs.
        if (slideAnimator != null) {
            slideAnimator.stop();
        }
        listener = null;
    }

    @Override
    protected void initViews(View contentView) {
        getPopupWindow().setAnimationStyle(R.style.WindowAnimation_PopupWriteChapterList);

        adapter = new MultiTypeListAdapter<>();
        // Collapse removes this volume's chapter objects from the items and notifies the range
        // just after the card; expand inserts the same list there. Example: a volume at position 3
        // with 5 chapters uses rows 4 to 8.
        adapter.registerBinder(BookVolumeCardVo.class, new BookVolumeCardBinder((itemView, vo, position) -> {
            if (vo.isExpand) {
                vo.isExpand = false;
                itemView.setSelected(false);
                adapter.getItems().removeAll(vo.chapters);
                adapter.notifyRangeRemoved(position + 1, vo.chapters.size());
            } else {
                vo.isExpand = true;
                itemView.setSelected(true);
                adapter.getItems().addAll(position + 1, vo.chapters);
                adapter.notifyRangeInserted(position + 1, vo.chapters.size());
                // 无法继续下滑时滚动到展开的位置
                if (vo.chapters.size() > 0 && !recyclerView.canScrollVertically(DisplayUtils.dpToPx(60.0F))) {
                    recyclerView.scrollToPosition(position + 1);
                }
            }
        }));
        adapter.registerBinder(BookChapterCardVo.class, new BookChapterCardBinder((itemView, vo, position) -> {
            // 返回结果
            listener.onChapterSelected(vo.id);
            // 关闭
            popupWindow.dismiss();
        }));

        recyclerView = contentView.findViewById(R.id.rv);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Integer division comes first: a screen height of 1999 gives 399 * 3 = 1197.
        params.height = DisplayUtils.screenHeight / 5 * 3;
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // 初始时将内容移出可见区域
        contentView.scrollTo(0, -params.height);

        // Posting waits for layout, so contentView.getHeight() is the real height when the
        // animator is created.
        recyclerView.post(() -> {
            // 初始化显示动画器
            slideAnimator = new SlideAnimator(contentView, contentView.getHeight());
            // 显示动画
            slideAnimator.start();
            // 动画结束后加载数据
            recyclerView.postDelayed(this::loadChapters, 300);
        });
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ChapterListPopup setOnChapterSelectListener(OnChapterSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnChapterSelectListener {
        void onChapterSelected(String chapterId);
    }
}
