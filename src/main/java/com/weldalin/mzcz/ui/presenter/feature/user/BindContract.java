/*
 * Contract for linking and unlinking third-party sign-in accounts. Both presenter calls take an
 * AuthType string, and the view answers each with the same type plus an error message that is null
 * on success.
 */
package com.weldalin.mzcz.ui.presenter.feature.user;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.type.AuthType;

public interface BindContract {
    interface BindView extends BaseView<Object> {
        void bind(@AuthType String type, String error);
        
        void unbind(@AuthType String type, String error);
    }
    
    abstract class BindPresenter extends NetworkBasePresenter<BindView, Object> {
        public abstract void bind(@AuthType String type, String openId);
        
        public abstract void unbind(@AuthType String type);
    }
}
