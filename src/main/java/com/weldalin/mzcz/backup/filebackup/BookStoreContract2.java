/*
 * Pairs the bookshelf view with its presenter. The view receives the shelf as a full list, an
 * error message or a diff, receives single book cards, and gets result callbacks for group and
 * book changes in which a null message means success. The presenter reads the group count and
 * loads, reorders, groups and deletes books.
 */
package com.weldalin.mzcz.backup.filebackup;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupVo;
import com.weldalin.mzcz.data.bean.vo.BookStoreVo;

import java.util.List;

/**
 * 书柜
 **/
public interface BookStoreContract2 {

    /**
     * The three showBooks overloads differ by argument. BookStorePresenter sends the full list
     * after a shelf load, the message when a load or diff fails, and a Diffs after
     * updateBookStores.
     */
    interface BookStoreView extends BaseView<Object> {
        /**
         * 书柜列表
         */
        void showBooks(List<BookStoreVo> data);

        /**
         * 书柜列表
         */
        void showBooks(String errorMessage);

        /**
         * 书柜列表
         */
        void showBooks(Diffs<BookStoreVo> diffs);

        /**
         * 加载书籍
         */
        void showBook(BookCardVo vo);

        /**
         *
         * @param errorMessage null表示创建成功
         */
        void showGroupCreated(String errorMessage);

        /**
         * @param errorMessage null表示更新成功
         */
        void showGroupUpdated(@Nullable String errorMessage);

        /**
         * 删除书籍
         */
        void deleteBooks(String errorMessage);

        /*
         * 移动至分组
         */
        void moveBookToGroup(String errorMessage);

    }

    /**
     * In BookStorePresenter, loadBooks(null) loads the whole shelf and a non-null id loads one
     * card. saveBookGroup renames the group when vo is non-null and creates a new one otherwise.
     */
    abstract class BookStoreBasePresenter extends NetworkBasePresenter<BookStoreView, Object> {
        /**
         * 获取分组数量
         */
        public abstract int getGroupCount();
        /**
         * 加载书籍
         */
        public abstract void loadBooks(String bookId);
        /**
         * 更新书籍
         */
        public abstract void updateBookStores(List<BookStoreVo> bookStoreVos);
        /**
         * 创建或重命名分组
         */
        public abstract void saveBookGroup(@Nullable BookGroupVo vo, String name);
        /*
         * 删除分组
         */
        public abstract void deleteBookGroup(BookGroupVo vo);
        /**
         * 移动至分组
         */
        public abstract void moveBooksToGroup(List<String> ids, BookGroupCardVo vo);
        /**
         * 删除书籍
         */
        public abstract void deleteBooks(String... bookIds);

    }
}
