/*
 * Contract for four push-notification switches. Each presenter call sends a setting value, and the
 * view has one toggle callback per switch that receives the value back, plus showError, which
 * returns a boolean.
 */
package com.weldalin.mzcz.ui.presenter.feature.user;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface CircleMsgContract {
    interface CircleMsgView extends BaseView<Object> {
        boolean showError(String error);
    
        void toggleCircleNotice(String value);
    
        void toggleCircleComment(String value);
    
        void toggleCircleAt(String value);
    
        void toggleCircleLike(String value);
    }
    
    abstract class CircleMsgPresenter extends NetworkBasePresenter<CircleMsgView, Object> {
        public abstract void pushNotice(String value);
    
        public abstract void pushComment(String value);
    
        public abstract void pushAt(String value);
    
        public abstract void pushLike(String value);
    }
}
