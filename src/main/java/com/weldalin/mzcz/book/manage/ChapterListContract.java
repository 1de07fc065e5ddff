/*
 * Declares the presenter and view pair for a book's chapter list, which loads volumes as a
 * diffable flat list and deletes chapters.
 */
package com.weldalin.mzcz.book.manage;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

public interface ChapterListContract {
    
    abstract class ChapterListPresenter extends NetworkBasePresenter<ChapterListView, Object> {
        public abstract void loadVolumes(String bookId);
        public abstract void deleteChapter(String bookChapterId);
    }
    
    interface ChapterListView extends BaseView<Object> {
        /**
         * 显示列表
         * @param msg 加载失败时，diffs 为空
         */
        void showChapterDiffs(Diffs<BizMarker> diffs, String msg);
        /**
         * The list the view currently shows; the presenter diffs new loads against it when no
         * overlapping load has left a newer list.
         */
        List<BizMarker> getOldList();
        void refreshList();
        /**
         * 是否处于编辑模式
         */
        boolean isEditMode();
        
        /**
         * 滚动到指定位置
         */
        void scrollTo(int position);
        void onChapterDeleted(String bookChapterId, String msg);
        /**
         * Used by the presenter to show the loading indicator only after a delay.
         */
        void postDelayed(Runnable runnable, long delayMillis);
    }
}
