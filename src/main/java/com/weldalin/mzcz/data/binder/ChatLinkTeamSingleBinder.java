/*
 * Renders a team-application link message in a one-to-one chat. The holder loads the team image
 * from the message and routes its action callbacks to the ChatActionListener passed in. It builds
 * on BaseBinder, inflates the "self" layout and wires long press to the base holder's
 * backgroundImage. The base holder supplies message, setupLongClick and the hooks overridden here.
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
 * 团队申请消息
 */
public class ChatLinkTeamSingleBinder extends BaseBinder<ChatLinkTeam, ChatLinkTeamSingleBinder.ChatLinkTeamSingleHolder> {

    private ChatActionListener actionListener;

    public ChatLinkTeamSingleBinder(ChatActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    protected ChatLinkTeamSingleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkTeamSingleHolder(inflater.inflate(R.layout.binder_chat_link_team_single_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkTeamSingleHolder holder, @NonNull ChatLinkTeam item) {
        // Adds nothing beyond the BaseBinder binding.
        super.bindContent(context, holder, item);
    }

    /**
     * 消息视图
     */
    class ChatLinkTeamSingleHolder extends BaseBinderHolder<ChatLinkTeam> {

        ImageView teamIcon;

        ChatLinkTeamSingleHolder(View itemView) {
            super(itemView);
            teamIcon = itemView.findViewById(R.id.teamIcon);

            // 长按
            setupLongClick(backgroundImage, false, true);
        }

        /**
         * This override of the stopSendingAnimation hook starts TeamApplyDetailActivity for the
         * message's team code and inviter id, so the detail screen opens each time the base holder
         * calls the hook.
         */
        @Override
        protected void stopSendingAnimation() {
            TeamApplyDetailActivity.start(teamIcon.getContext(),
                    message.teamCode,
                    message.inviterUserId);
        }

        @Override
        void loadImage(Context context) {
            // Loads message.image into the team icon through GlideImageLoader2, using the context
            // the base holder passes in.
            GlideImageLoader2.loadPicture(context, teamIcon, message.image);
        }

        /**
         * Taps on the status icon do nothing for this message type.
         */
        @Override
        void onStatusIconClick() {

        }

        @Override
        ChatActionListener getActionListener() {
            // Hands the base holder the listener given at construction, shared by all holders of
            // this binder.
            return actionListener;
        }
    }
}
