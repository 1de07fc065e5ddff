package com.weldalin.mzcz.backup.filebackup;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookStoreVo;

import java.util.List;

public interface BookStoreContract {

    interface BookStoreView extends BaseView<Object> {
        /**
         * On error, data is null and desc holds the message. On success, desc is null and data may
         * be empty.
         */
        void showBooks(@Nullable List<BookStoreVo> data, @Nullable String desc);

        void save(@Nullable String desc);
    }

    abstract class BookStorePresenter extends NetworkBasePresenter<BookStoreView, Object> {
        /**
         * 加载书籍
         *
         *  @param bookGroupId 书籍分组ID, 为null时为找出所有
         */
        public abstract void loadBooks(@Nullable String bookGroupId);

        /**
         * Positions are rewritten in list order, starting from the smallest existing sort and
         * stepping by 100.
         */
        public abstract void saveOrder(List<BookStoreVo> data);
    }
}
