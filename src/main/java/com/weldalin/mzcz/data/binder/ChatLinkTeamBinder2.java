/*
 * Shows a team invitation message in a group chat, built on ChatLinkBinder. The binder inflates
 * the layout and leaves content binding to the parent class. The holder supplies the team image,
 * the action listener and the background click, which opens the team application detail screen
 * with the message's team code and inviter id.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.view.TeamApplyDetailActivity;
import com.weldalin.mzcz.data.bean.vo.ChatLinkTeam;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatKitActions;
import com.weldalin.mzcz.utils.GlideImageLoader2;

/**
* 描述:团队邀请消息
*/
public class ChatLinkTeamBinder2 extends ChatLinkBinder<ChatLinkTeam, ChatLinkTeamBinder2.ChatLinkTeamHolder> {
    /**
     * This listener is returned by every holder's getActionListener and may be null if null was
     * passed in.
     */
    private GroupChatKitActions listener;

    public ChatLinkTeamBinder2(GroupChatKitActions listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatLinkTeamHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkTeamHolder(inflater.inflate(R.layout.binder_chat_link_team_group_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkTeamHolder holder, @NonNull ChatLinkTeam item) {
        super.bindContent(context, holder, item);
    }

    class ChatLinkTeamHolder extends ChatLinkBinder.ChatLinkViewHolder<ChatLinkTeam> {
        ImageView iconView;

        ChatLinkTeamHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.teamIcon);
            // backgroundView comes from the parent holder, so long-click setup must come after
            // super, once that view has been found.
            setupLongClick(backgroundView, false, false);
        }

        @Override
        protected boolean isRedDotVisible() {
            // This message type reports its red dot as visible in every case.
            return true;
        }

        @Override
        protected void onBackgroundClick() {
            // message is held by the parent holder with a wider type, so it is cast to
            // ChatLinkTeam; the icon view supplies the Context for starting the screen.
            TeamApplyDetailActivity.start(iconView.getContext(), ((ChatLinkTeam) message).teamCode, ((ChatLinkTeam) message).inviterUserId);
        }

        @Override
        void bindImage(Context context) {
            // The team picture comes from the message's image field and is loaded into the team
            // icon.
            GlideImageLoader2.loadPicture(context, iconView, ((ChatLinkTeam) message).image);
        }

        @Override
        GroupChatKitActions getActionListener() {
            return listener;
        }
    }
}
