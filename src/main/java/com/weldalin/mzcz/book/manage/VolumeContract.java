/*
 * Contract between the volume management screen and its presenter: the presenter loads a book's
 * volume cards and saves a reordering, answering through the two view methods.
 */
package com.weldalin.mzcz.book.manage;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookVolumeCardVo;

import java.util.List;

public interface VolumeContract {

    interface VolumeView extends BaseView<Object> {

        /**
         * error is null on success.
         */
        void showBookVolumes(List<BookVolumeCardVo> volumes, String error);

        void save(String error);
    }

    abstract class VolumePresenter extends NetworkBasePresenter<VolumeView, Object> {

        public abstract void loadVolumes(String bookId);

        public abstract void saveVolumeOrder(List<BookVolumeCardVo> volumes);
    }
}
