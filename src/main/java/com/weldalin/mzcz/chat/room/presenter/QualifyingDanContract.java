/*
 * Pairs an abstract presenter that loads a qualifying dan change by closeUuid with a view callback
 * that takes either the change DTO or an error string.
 */
package com.weldalin.mzcz.chat.room.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.SpellingQualifyingDanChangeDto;

public interface QualifyingDanContract {

    abstract class QualifyingDanPresenter extends NetworkBasePresenter<QualifyingDanView, Object> {
        /** 加载排位段位分 */
        public abstract void loadQualifyingDan(String closeUuid);
    }

    interface QualifyingDanView extends BaseView<Object> {
        /** 加载成功段位分 */
        void getQualifyingDanChange(SpellingQualifyingDanChangeDto dto, String error);
    }

}
