/*
 * Declares the presenter and view pair for the chat conversation list. The presenter loads
 * conversations, pins them and deletes them, and reports each outcome back through the matching
 * view callback, with either a result or an error message.
 */
package com.weldalin.mzcz.message.notice;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.ConversationVo;

import java.util.List;

/**
 * 会话列表
 */
public interface ConversationContract {
    abstract class ConversationPresenter extends NetworkBasePresenter<ConversationView, Object> {
        //region 数据加载
        /**
         * 加载聊天会话列表
         */
        public abstract void loadConversations();
        //endregion

        /**
         * 设置置顶
         */
        public abstract void setConversationTop(boolean top, ConversationVo vo);

        /**
         * 删除聊天会话
         */
        public abstract void deleteConversation(ConversationVo vo);
    }
    
    interface ConversationView extends BaseView<Object> {
        /**
         * 显示聊天会话列表
         */
        void showConversations(Diffs<ConversationVo> result, String errorMessage);

        boolean isVisible();

        /**
         * 刷新聊天
         */
        void refreshChat();

        /**
         * Returns the list the view currently shows. The presenter reads it on a background thread
         * and uses it as the old side when diffing a freshly built list.
         */
        List<ConversationVo> getOldList();

        /**
         * 置顶结果
         */
        void onTopResult(ConversationVo item, String errorMessage);

        /**
         * 删除聊天结果
         */
        void onDeleteResult(ConversationVo item, String errorMessage);
    }
}
