/*
 * Self-side version of the spelling invitation chat binder: it only swaps in the self layout and a
 * holder whose red dot is always shown, while binding and the chat action listener stay with
 * ChatSpellingInvitationBinder.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;

/**
 * @description: 聊天-拼字接龙邀请（本人）
 */
public class SpellingInvitationSelfBinder extends ChatSpellingInvitationBinder {

    public SpellingInvitationSelfBinder(ChatActionListener chatActionListener) {
        super(chatActionListener);
    }

    @NonNull
    @Override
    protected SelfInvitationViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Returns the subclass holder so the parent's bind logic runs on it unchanged.
        return new SelfInvitationViewHolder(inflater.inflate(R.layout.binder_chat_spelling_invitation_single_self, parent, false));
    }

    class SelfInvitationViewHolder extends SpellingInvitationViewHolder {

        SelfInvitationViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected boolean isRedDotVisible() {
            // Fixed to true for every row this binder creates.
            return true;
        }
    }
}
