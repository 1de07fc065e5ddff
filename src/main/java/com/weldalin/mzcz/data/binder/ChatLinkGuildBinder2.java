/*
 * Renders a guild link card in group chat on top of the shared ChatLinkBinder behavior, adding the
 * member count and the president's name. The holder fills in the base class hooks: how the image
 * loads, a red dot that is always shown, the GroupChatKitActions listener, and a background tap
 * that opens the guild's base info page by group code. Content binding lets the base class fill
 * the shared card fields first, then sets the two guild-only views.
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
 * 公会链接卡片
 */
public class ChatLinkGuildBinder2 extends ChatLinkBinder<ChatLinkGuild, ChatLinkGuildBinder2.ChatLinkGuildViewHolder> {

    /**
     * The holder hands this listener to the base class through getActionListener.
     */
    private GroupChatKitActions listener;

    public ChatLinkGuildBinder2(GroupChatKitActions listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatLinkGuildViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkGuildViewHolder(inflater.inflate(R.layout.binder_chat_link_guild_group_self, parent, false));
    }


    @Override
    protected void bindContent(Context context, @NonNull ChatLinkGuildViewHolder holder, @NonNull ChatLinkGuild item) {
        super.bindContent(context, holder, item);
        // Locale.CHINA fixes how %d is formatted. For example, a memberCount of 42 shows 成员数：42.
        holder.countView.setText(String.format(Locale.CHINA, "成员数：%d", item.memberCount));
        holder.managerView.setText(item.president);
    }

    class ChatLinkGuildViewHolder extends ChatLinkViewHolder<ChatLinkGuild> {
        TextView countView;
        TextView managerView;

        ChatLinkGuildViewHolder(View itemView) {
            super(itemView);
            managerView = itemView.findViewById(R.id.guildManager);
            countView = itemView.findViewById(R.id.count);

            // Attaches long-press handling to the card background through the base class helper.
            setupLongClick(backgroundView, false, false);
        }

        @Override
        void bindImage(Context context) {
            // message is the item bound by the base holder. Its image goes to loadObject, with the
            // base imageView cast to ImageView here.
            GlideImageLoader2.loadObject(context, (ImageView) imageView, this.message.image);
        }

        @Override
        protected boolean isRedDotVisible() {
            // Guild cards always show the red dot.
            return true;
        }

        @Override
        GroupChatKitActions getActionListener() {
            return listener;
        }

        @Override
        protected void onBackgroundClick() {
            // Any view in the row shares its context. The guild page is opened for the group code
            // of the message currently bound.
            GuildBaseInfoActivity.start(countView.getContext(), this.message.groupCode);
        }
    }
}
