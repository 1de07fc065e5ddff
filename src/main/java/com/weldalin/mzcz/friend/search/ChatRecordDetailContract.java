/*
 * Declares the contract for searching one conversation's chat records page by page: the presenter
 * loads a page, and the view receives the resulting records or an error message.
 */
package com.weldalin.mzcz.friend.search;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.SearchChatRecordStatVo;
import com.weldalin.mzcz.data.bean.vo.SearchChatRecordVo;

import java.util.List;

/**
 * 聊天记录分页访问
 */
public interface ChatRecordDetailContract {

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void loadChatRecords(String peerId, SearchChatRecordStatVo type, int page);
    }

    interface View2 extends BaseView<Object> {
        void showChatDetails(List<SearchChatRecordVo> vo, String message);
    }
}
