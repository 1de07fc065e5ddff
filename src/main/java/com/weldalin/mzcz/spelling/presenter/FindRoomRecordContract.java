/*
 * Declares paged loading of room records for one room number. The view gets each page as a list,
 * or null with an error message.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingFindRoomRecordDto;

import java.util.List;

public interface FindRoomRecordContract {
    abstract class FindRoomRecordPresenter extends NetworkBasePresenter<FindRoomRecordView, Object> {
        public abstract void loadRoomRecords(int page, String yxRoomNum);
    }

    interface FindRoomRecordView extends BaseView<Object> {
        void findRoomRecordResult(List<SpellingFindRoomRecordDto> records, String error);
    }
}
