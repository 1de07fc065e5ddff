/*
 * Binds a chat message that links to a guild, on top of BaseBinder. The base bindContent runs
 * first, then this subclass fills in the member count and the president name. The holder supplies
 * the hooks the base class calls: loading the image from message.image, returning the action
 * listener passed to the binder, the status icon tap and the stopSendingAnimation hook. That last
 * hook opens the guild info page for message.groupCode.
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

public class ChatLinkGuildBinder3 extends BaseBinder<ChatLinkGuild, ChatLinkGuildBinder3.ChatLinkGuildHolder> {
    private ChatActionListener listener;

    public ChatLinkGuildBinder3(ChatActionListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected ChatLinkGuildHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkGuildHolder(inflater.inflate(R.layout.binder_chat_link_guild_single, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkGuildHolder holder, @NonNull ChatLinkGuild item) {
        super.bindContent(context, holder, item);
        // Locale.CHINA fixes how the number is formatted, so a memberCount of 12 renders as the
        // prefix followed by 12.
        holder.count.setText(String.format(Locale.CHINA, "成员数：%d", item.memberCount));
        holder.guildManager.setText(item.president);
    }

    class ChatLinkGuildHolder extends BaseBinder.BaseBinderHolder<ChatLinkGuild> {
        ImageView image;
        TextView guildManager;
        TextView count;

        ChatLinkGuildHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            guildManager = itemView.findViewById(R.id.guildManager);
            count = itemView.findViewById(R.id.count);

            // Long press is wired on the inherited backgroundImage view; the two flags are passed
            // through with the meaning the base class gives them.
            setupLongClick(backgroundImage, false, true);
        }

        @Override
        void loadImage(Context context) {
            GlideImageLoader2.loadObject(context, image, message.image);
        }

        @Override
        ChatActionListener getActionListener() {
            return listener;
        }

        @Override
        void onStatusIconClick() { /* nothing */ }

        /**
         * Any view in the row can supply the Context needed to start the activity; count is used
         * for that here.
         */
        @Override
        protected void stopSendingAnimation() {
            // 进入社团页面
            GuildBaseInfoActivity.start(count.getContext(), message.groupCode);
        }
    }
}
