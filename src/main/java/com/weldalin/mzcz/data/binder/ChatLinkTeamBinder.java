/*
 * Shows a chat message that links to a team, built on BaseBinder, whose holder calls the hooks
 * overridden here. The holder loads the message image into teamIconView, attaches long-click
 * handling to the base holder's backgroundImage, and supplies the binder's ChatActionListener when
 * asked. Its stopSendingAnimation override opens TeamApplyDetailActivity with the message's team
 * code and inviter user id. bindContent only delegates to the base class.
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
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;

/**
 * Describe:链接-班级
 */
public class ChatLinkTeamBinder extends BaseBinder<ChatLinkTeam, ChatLinkTeamBinder.ChatLinkTeamHolder> {
    
    /**
     * Returned to the base holder through getActionListener.
     */
    private ChatActionListener chatListener;

    public ChatLinkTeamBinder(ChatActionListener chatListener) {
        this.chatListener = chatListener;
    }

    @NonNull
    @Override
    protected ChatLinkTeamHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkTeamHolder(inflater.inflate(R.layout.binder_chat_link_team_single, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkTeamHolder holder, @NonNull ChatLinkTeam message) {
        super.bindContent(context, holder, message);
    }

    class ChatLinkTeamHolder extends BaseBinderHolder<ChatLinkTeam> {
        ImageView teamIconView;

        ChatLinkTeamHolder(View itemView) {
            super(itemView);
            teamIconView = itemView.findViewById(R.id.teamIcon);
            // backgroundImage is a field of BaseBinderHolder and is used here after
            // super(itemView) has run.
            setupLongClick(backgroundImage, false, true);
        }

        @Override
        protected void stopSendingAnimation() {
            // message is the base holder's current item; the icon view's context is used to start
            // the activity.
            TeamApplyDetailActivity.start(teamIconView.getContext(), message.teamCode, message.inviterUserId);
        }

        /**
         * Left empty, so a tap on the status icon does nothing for this message type.
         */
        @Override
        void onStatusIconClick() {
        }

        @Override
        void loadImage(Context context) {
            // message.image is loaded into the team icon with the context the base holder passes
            // in.
            GlideImageLoader2.loadPicture(context, teamIconView, message.image);
        }

        @Override
        ChatActionListener getActionListener() {
            return chatListener;
        }
    }
}
