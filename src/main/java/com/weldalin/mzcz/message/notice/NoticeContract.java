/*
 * Declares what the notice screen and its presenter must provide. The presenter clears all
 * notices. The view receives status refreshes, the result of a clear as an optional error, and
 * requests to show an error.
 */
package com.weldalin.mzcz.message.notice;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.NoticeStatus;

public interface NoticeContract {
    
    interface NoticeView extends BaseView<Object> {
        
        void refreshNoticeStatus(NoticeStatus status);
        
        void clean(String error);
        
        boolean showError(String error);
    }
    
    abstract class NoticeCleanPresenter extends NetworkBasePresenter<NoticeView, Object> {
        
        public abstract void clearNotices();
    }
}
