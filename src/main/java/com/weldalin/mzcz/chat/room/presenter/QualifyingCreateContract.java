/*
 * Pairs an abstract presenter that asks for a qualifying match to be created, single or not, with
 * a view callback that receives that same flag and an error string.
 */
package com.weldalin.mzcz.chat.room.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface QualifyingCreateContract {

    abstract class QualifyingCreatePresenter extends NetworkBasePresenter<QualifyingCreateView, Object> {
        /** 创建排位赛 */
        public abstract void requestCreate(boolean isSingle);
    }

    interface QualifyingCreateView extends BaseView<Object> {
        /** 创建排位赛 */
        void createQualifying(boolean isSingle,String error);
    }

}
