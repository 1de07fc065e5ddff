/*
 * Declares the volume-management exchange. The presenter lists a book's volumes, loads one volume
 * or deletes one, and the view receives each outcome through a matching callback that carries data
 * or error text.
 */
package com.weldalin.mzcz.book.volume;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;

import java.util.List;

/**
 *  书 卷 - 管理
 */
public interface BookVolumeContract {

    abstract class Presenter extends NetworkBasePresenter<View, Object> {

        public abstract void loadVolumes(String bookId);

        public abstract void loadVolume(String volumeId);

        public abstract void deleteVolume(String volumeId);
    }

    interface View extends BaseView<Object> {

        void showBookVolumes(List<BookVolumeVo> data, String error);

        /**
         * Takes no error text, so an implementation can signal failure only by passing null.
         */
        void showBookVolume(BookVolumeVo data);

        void delete(String deletedBookVolumeId, String error);
    }
}
