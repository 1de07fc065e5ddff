/*
 * Declares the presenter and view pair for a book's trash list, covering loading as a diff and
 * restoring or permanently deleting single items.
 */
package com.weldalin.mzcz.book.manage;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookChapterOutlineTrashVo;

import java.util.List;

public interface TrashListContract {
    
    abstract class TrashListPresenter extends NetworkBasePresenter<TrashListView, Object> {
        public abstract void recoverTrash(String id, Boolean isChapter);

        //永久删除
        public abstract void deleteTrash(String id, Boolean isChapter);

        //获取VO
        public abstract void loadTrashList(String bookId);
    }
    
    interface TrashListView extends BaseView<Object> {
        /**
         * 显示列表
         * @param msg 加载失败时，diffs 为空
         */
        void showTrashDiffs(Diffs<BookChapterOutlineTrashVo> diffs, String msg);
        /**
         * The list the view shows now, used by the presenter as the diff baseline.
         */
        List<BookChapterOutlineTrashVo> getOldList();

        //恢复回调
        void recoverTrash(String id, Boolean isChapter, String msg);

        //永久删除回调
        void deleteTrash(String id, Boolean isChapter, String msg);
    }
}
