/*
 * Renders a team-application link message inside a group chat list. The holder loads the team
 * image from the message, and a tap on the background opens TeamApplyDetailActivity with the
 * message's team code and inviter id. Shared content binding stays in ChatLinkBinder. This
 * subclass supplies the layout, the icon view and the GroupChatKitActions callback that the base
 * holder asks for through getActionListener.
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
 * 团队申请分组消息
 */
public class ChatLinkTeamGroupBinder extends ChatLinkBinder<ChatLinkTeam, ChatLinkTeamGroupBinder.ChatLinkTeamGroupHolder> {

    private GroupChatKitActions actions;

    public ChatLinkTeamGroupBinder(GroupChatKitActions actions) {
        this.actions = actions;
    }

    @NonNull
    @Override
    protected ChatLinkTeamGroupHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkTeamGroupHolder(inflater.inflate(R.layout.binder_chat_link_team_group, parent, false));
    }

    /**
     * Adds nothing beyond the ChatLinkBinder binding.
     */
    @Override
    protected void bindContent(Context context, @NonNull ChatLinkTeamGroupHolder holder, @NonNull ChatLinkTeam item) {
        super.bindContent(context, holder, item);
    }

    class ChatLinkTeamGroupHolder extends ChatLinkViewHolder<ChatLinkTeam> {

        ImageView teamIcon;

        ChatLinkTeamGroupHolder(View itemView) {
            super(itemView);

            teamIcon = itemView.findViewById(R.id.teamIcon);

            // Long press is wired on the base class's background view, with the two flags passed
            // to setupLongClick as they are.
            setupLongClick(backgroundView, false, true);
        }

        @Override
        protected void onBackgroundClick() {
            // Starts the activity from the icon's context, since the holder keeps no Context of
            // its own.
            TeamApplyDetailActivity.start(teamIcon.getContext(),
                    message.teamCode,
                    message.inviterUserId);
        }

        @Override
        void bindImage(Context context) {
            // Reads message.image, which the base holder fills during bindContent, so this must
            // run after the message is set.
            GlideImageLoader2.loadPicture(context, teamIcon, message.image);
        }

        /**
         * Taps on the status icon do nothing for this message type.
         */
        @Override
        void onStatusIconClick() {

        }

        @Override
        GroupChatKitActions getActionListener() {
            // Returns the callback given to the binder's constructor, so every holder it creates
            // reports to the same GroupChatKitActions.
            return actions;
        }
    }
}
