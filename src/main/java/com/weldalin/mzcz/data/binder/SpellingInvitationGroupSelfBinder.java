/*
 * A variant of ChatSpellingInvitationBinder that inflates the group "self" layout for an
 * invitation message and uses its own holder. The holder attaches long-click handling to the
 * layout's view with id bg, and always reports the red dot as visible.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatKitActions;

/**
 * Describe:接龙邀请
 */
public class SpellingInvitationGroupSelfBinder extends ChatSpellingInvitationBinder {

    public SpellingInvitationGroupSelfBinder(GroupChatKitActions chatRoomPresenter) {
        super(chatRoomPresenter);
    }

    @NonNull
    @Override
    protected SpellingInvitationHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The layout must contain a view with id bg, because the holder looks it up for long-click
        // handling.
        return new SpellingInvitationHolder(inflater.inflate(R.layout.binder_chat_spelling_invitation_group_self, parent, false));
    }

    class SpellingInvitationHolder extends ChatSpellingInvitationBinder.SpellingInvitationViewHolder {

        SpellingInvitationHolder(View itemView) {
            super(itemView);
            // The flags are passed through to the base holder's setupLongClick unchanged.
            setupLongClick(itemView.findViewById(R.id.bg), false, true);
        }

        @Override
        protected boolean isRedDotVisible() {
            return true;
        }
    }
}
