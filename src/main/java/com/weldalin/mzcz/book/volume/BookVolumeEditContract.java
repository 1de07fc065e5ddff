/*
 * Declares the volume-editing exchange. The presenter loads one volume and saves a title and intro
 * for a book, and the view gets the loaded volume or the saved volume's id, each with optional
 * error text.
 */
package com.weldalin.mzcz.book.volume;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;

/**
 *  书 卷 - 编辑
 */
public interface BookVolumeEditContract {

    abstract class Presenter extends NetworkBasePresenter<View, Object> {

        public abstract void loadVolume(String volumeId);

        public abstract void saveVolume(String bookId, @Nullable String volumeId, String title, String intro);
    }

    interface View extends BaseView<Object> {

        void showBookVolume(BookVolumeVo data, String error);

        /**
         * Called after every save, whether it created a volume or updated one.
         */
        void create(String bookVolumeId, String error);
    }
}
