/*
 * Declares the contract for replying to a comment. The presenter sends a reply with optional
 * mentioned users, and the view receives the outcome as an error string.
 */
package com.weldalin.mzcz.message.notice;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.util.List;

public interface ReplyContract {
    
    interface ReplyView extends BaseView<Object> {
        
        void reply(String error);
    }
    
    abstract class ReplyPresenter extends NetworkBasePresenter<ReplyView, Object> {
    
        public abstract void sendReply(int dynamicId, int pid, String toUuid, String verbalContent, List<UserAt> atUsers);
    }
    
}
