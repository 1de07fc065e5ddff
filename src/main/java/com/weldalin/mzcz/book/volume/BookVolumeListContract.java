/*
 * Declares the volume-ordering exchange. The presenter loads a book's volumes and saves a new
 * order, and the view gets the list or error text, plus a save result whose null error means
 * success.
 */
package com.weldalin.mzcz.book.volume;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;

import java.util.List;

/**
 *  书 卷 - 排序
 */
public interface BookVolumeListContract {

    abstract class Presenter extends NetworkBasePresenter<View, Object> {

        public abstract void loadVolumes(String bookId);

        /**
         * The position of each item in data becomes that volume's new place in the order.
         */
        public abstract void saveVolumeOrder(List<BookVolumeVo> data);
    }

    interface View extends BaseView<Object> {

        void showBookVolumes(List<BookVolumeVo> data, String error);

        void save(String error);
    }
}
