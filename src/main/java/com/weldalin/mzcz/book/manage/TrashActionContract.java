/*
 * Declares the presenter and view pair for acting on a single trashed item: restore it, delete it
 * permanently, or load its display data. isChapter selects whether the id names a chapter or an
 * outline. Each view method is the callback for the matching presenter call and carries a msg.
 */
package com.weldalin.mzcz.book.manage;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookChapterOutlineTrashVo;

/**
 * TrashActionContract
 */
public interface TrashActionContract {

    abstract class TrashActionPresenter extends NetworkBasePresenter<TrashActionView, Object> {
        /**
         * Restores the chapter or outline with this id, as selected by isChapter.
         */
        public abstract void recoverTrash(String id, Boolean isChapter);

        //永久删除
        public abstract void deleteTrash(String id, Boolean isChapter);

        //获取VO数据
        public abstract void loadTrashItem(String id, Boolean isChapter);
    }

    interface TrashActionView extends BaseView<Object> {

        //恢复回调
        void recoverTrash(String id, Boolean isChapter, String msg);

        //永久删除回调
        void deleteTrash(String id, Boolean isChapter, String msg);

        //获取VO数据回调
        void showTrashVo(BookChapterOutlineTrashVo vo, String msg);

    }
}
