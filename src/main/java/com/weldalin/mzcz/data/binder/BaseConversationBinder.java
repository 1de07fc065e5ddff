package com.weldalin.mzcz.data.binder;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.vo.ConversationVo;
import com.weldalin.mzcz.mvp.view.community.message.ConversationListener;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Base of the fixed conversation rows (notices) that sit above the conversation list. Subclasses
 * inflate the row; its holder fills it.
 */
public abstract class BaseConversationBinder extends ItemViewBinder<ConversationVo, ConversationViewHolder> {

    protected final ConversationListener listener;

    public BaseConversationBinder(ConversationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ConversationViewHolder holder, @NonNull ConversationVo conversation) {
        holder.conversation = conversation;
        holder.loadAvatar();
        holder.updateUserV();
        holder.updateNickname();
        holder.updateDesc();
        holder.updateBadge();
    }
}
