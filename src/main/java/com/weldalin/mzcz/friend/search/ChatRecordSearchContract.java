/*
 * Declares the contract for counting the chat records that match a search text: search takes the
 * text, and the view receives record stats or an error message.
 */
package com.weldalin.mzcz.friend.search;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.SearchChatRecordStatVo;

import java.util.List;

/**
 * 查询指定的聊天记录个数
 */

public interface ChatRecordSearchContract {

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void search(String value);
    }

    interface View2 extends BaseView<Object> {
        void showChatRecords(List<SearchChatRecordStatVo> vo, String message);
    }

}
