package com.weldalin.mzcz.backup.filebackup;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupCardVo;

import java.util.List;

/**
 * 书架
 */
public interface BookShelfContract {

    /**
     * The showBooks overloads carry different results: a String is a load error, Diffs is an
     * incremental update, and a List is a full reload.
     */
    interface BookShelfView extends BaseView<Object> {

        /** 加载数据错误 */
        void showBooks(String message);

        void showBooks(Diffs<BookCardVo> bookCardVos);

        /**
         * 显示一个图书组
         * @param group null时表示出错(详见message)
         * @param message 错误信息
         */
        void showBookGroupCard(BookGroupCardVo group, String message);

        void showBook(BookCardVo book);

        void showBooks(List<BookCardVo> bookCardVos);

        /**
         * For moveBookToGroup, deleteBooks, delete and rename, a null message means success and a
         * non-null one is the error text.
         */
        void moveBookToGroup(@Nullable String message);

        void deleteBooks(@Nullable String message);

        void delete(@Nullable String message);

        void rename(@Nullable String message);
    }

    /**
     * The implementation caches the group from loadGroup, so loadGroup must finish before
     * loadBooks, loadBook(null), rename and delete are called.
     */
    abstract class BookShelfPresenter extends NetworkBasePresenter<BookShelfView, Object> {

        /**
         * 加载图书列表
         */
        public abstract void loadBooks(List<BookCardVo> bookCardVos);

        /**
         * 加载组信息
         */
        public abstract void loadGroup(String groupId);

        /**
         * 加载图书信息
         * @param bookId null = 加载全部
         */
        public abstract void loadBook(String bookId);

        /**
         * 重命名
         */
        public abstract void rename(String name);

        /**
         * 删除分组
         */
        public abstract void delete();

        /**
         * 删除一群书(批量删)
         */
        public abstract void deleteBooks(String... ids);

        /**
         * 将书移入组
         */
        public abstract void moveBookToGroup(List<String> bookIds, BookGroupCardVo bookGroupCardVo);
    }
}
