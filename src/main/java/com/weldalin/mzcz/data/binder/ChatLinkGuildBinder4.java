/*
 * Shows a chat message that links to a guild, building on BaseBinder's shared chat message layout
 * and holder logic. bindContent lets the base fill the common parts and then adds the member count
 * and the president name. The holder adds guild-specific behaviour through overrides: the guild
 * image is loaded with Glide, the action listener comes from the constructor, and the red dot is
 * reported as visible. stopSendingAnimation opens the guild's info screen for the message's group
 * code.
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
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;
import com.weldalin.mzcz.mvp.view.write.guild.GuildBaseInfoActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import java.util.Locale;

/**
 * 公会
 */
public class ChatLinkGuildBinder4
        extends BaseBinder<ChatLinkGuild, ChatLinkGuildBinder4.ChatLinkGuildViewHolder> {
    private ChatActionListener chatCallback;
    
    public ChatLinkGuildBinder4(ChatActionListener l) {
        chatCallback = l;
    }
    
    @Override
    @NonNull
    protected ChatLinkGuildViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkGuildViewHolder(
                inflater.inflate(R.layout.binder_chat_link_guild_single_self, parent, false));
    }
    
    @Override
    protected void bindContent(Context context, @NonNull ChatLinkGuildViewHolder holder, @NonNull ChatLinkGuild chat) {
        super.bindContent(context, holder, chat);
        // Locale.CHINA fixes the digit formatting; a memberCount of 25 gives the text "成员数：25".
        holder.countView.setText(String.format(Locale.CHINA, "成员数：%d", chat.memberCount));
        holder.presidentView.setText(chat.president);
    }
    
    class ChatLinkGuildViewHolder extends BaseBinderHolder<ChatLinkGuild> {
        TextView presidentView;
        TextView countView;
        
        ChatLinkGuildViewHolder(View itemView) {
            super(itemView);
            presidentView = itemView.findViewById(R.id.guildManager);
            countView = itemView.findViewById(R.id.count);
    
            // Long-press handling is attached to backgroundImage, a view that the base holder
            // assigns.
            setupLongClick(backgroundImage, false, false);
        }
    
        @Override
        void loadImage(Context context) {
            // linkImage is cast to ImageView, so the layout must supply an ImageView for it.
            GlideImageLoader2.loadObject(context, (ImageView) linkImage, message.image);
        }
    
        @Override
        protected void stopSendingAnimation() {
            GuildBaseInfoActivity.start(countView.getContext(), message.groupCode);
        }
    
        @Override
        ChatActionListener getActionListener() {
            return chatCallback;
        }
    
        @Override
        protected boolean isRedDotVisible() {
            return true;
        }
    }
}
