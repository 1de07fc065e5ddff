/*
 * Binds the guild chat screen to the shared group chat presenter and chat view without adding
 * members.
 */
package com.weldalin.mzcz.group.presenter;

import com.weldalin.mzcz.chat.presenter.GroupChatContract;
import com.weldalin.mzcz.chat.presenter.GroupChatPresenter;

/**
 * 公会 - 聊天.
 */
public interface GuildNoticeContract {

    abstract class Presenter extends GroupChatPresenter<View2> {

    }

    interface View2 extends GroupChatContract.ChatView {

    }
}
