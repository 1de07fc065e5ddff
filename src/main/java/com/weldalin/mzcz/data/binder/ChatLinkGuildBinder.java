/*
 * Binds a guild-link message in a group chat. The guild image comes through Glide, the president
 * is shown as the manager, and the member count appears as a label. ChatLinkBinder handles the
 * shared link content. This class adds the guild-specific views after calling super. Tapping the
 * card background opens the guild's info screen for the message's groupCode. Long clicks and other
 * actions go to the GroupChatKitActions callback.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatLinkGuild;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatKitActions;
import com.weldalin.mzcz.mvp.view.write.guild.GuildBaseInfoActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import java.util.Locale;

/**
 * 公会链接
 */
public class ChatLinkGuildBinder extends ChatLinkBinder<ChatLinkGuild, ChatLinkGuildBinder.GuildViewHolder> {
    /**
     * Returned from getActionListener, so holder actions are routed to the chat room that created
     * this binder.
     */
    private GroupChatKitActions chatRoomCallback;

    public ChatLinkGuildBinder(GroupChatKitActions listener) {
        this.chatRoomCallback = listener;
    }

    class GuildViewHolder extends ChatLinkViewHolder<ChatLinkGuild> {
        ImageView guildImageView;
        TextView managerView;
        TextView countView;

        GuildViewHolder(View itemView) {
            super(itemView);
            guildImageView = itemView.findViewById(R.id.image);
            managerView = itemView.findViewById(R.id.guildManager);
            countView = itemView.findViewById(R.id.count);
            // The long click is attached to the background view provided by the base holder. The
            // flags are passed through to setupLongClick as given.
            setupLongClick(backgroundView, false, true);
        }

        @Override
        GroupChatKitActions getActionListener() {
            return chatRoomCallback;
        }

        @Override
        void bindImage(Context context) {
            // Loads the message's image into this holder's own guild ImageView.
            GlideImageLoader2.loadObject(context, guildImageView, message.image);
        }

        @Override
        void onStatusIconClick() {

        }

        @Override
        protected void onBackgroundClick() {

            // Any view in the row can supply a Context for starting the activity. Here that is the
            // count view's context.
            GuildBaseInfoActivity.start(countView.getContext(), message.groupCode);
        }
    }

    @NonNull
    @Override
    protected GuildViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GuildViewHolder(inflater.inflate(R.layout.binder_chat_link_guild_group, parent, false));
    }

    @Override
    protected void bindContent(final Context context, @NonNull final GuildViewHolder holder, @NonNull ChatLinkGuild item) {
        // The link fields shared with other link types are bound first. The guild lines are bound
        // after them.
        super.bindContent(context, holder, item);

        // Locale.CHINA fixes the number formatting, so it does not depend on the device locale.
        // For example, memberCount 12 gives "成员数：12".
        holder.countView.setText(String.format(Locale.CHINA, "成员数：%d", item.memberCount));
        holder.managerView.setText(item.president);
    }
}
