/*
 * Binds a chat message that links to a post. Binding first runs ChatLinkBinder's content step,
 * then loads message.avatar into the user avatar and shows the mz text only when it has text. The
 * holder overrides the ChatLinkViewHolder hooks to set the rich-text content, pick a picture by
 * post type and open PostDetailActivity on a background tap. A long press on the background opens
 * the operate popup with copy and delete off, and all actions go to the listener passed in.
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
import com.weldalin.mzcz.data.bean.vo.ChatLinkPost;
import com.weldalin.mzcz.text.RichTextHelper;
import com.weldalin.mzcz.mvp.view.community.post.PostDetailActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;

public class ChatLinkPostSelfBinder extends ChatLinkBinder<ChatLinkPost, ChatLinkPostSelfBinder.ChatLinkPostSelfViewHolder> {
    private BaseMessageBinder.MessageActionListener listener;
    
    public ChatLinkPostSelfBinder(BaseMessageBinder.MessageActionListener listener) {
        this.listener = listener;
    }
    
    @NonNull
    @Override
    protected ChatLinkPostSelfViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkPostSelfViewHolder(inflater.inflate(R.layout.binder_group_chat_link_post_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkPostSelfViewHolder holder, @NonNull ChatLinkPost message) {
        super.bindContent(context, holder, message);
        GlideImageLoader2.loadObject(context, holder.avatarView, message.avatar);
        // The mz view is hidden when the value has no text, so a recycled row never shows an old
        // value.
        if (StringUtils3.hasText(message.mz)) {
            ViewUtils.show(holder.mzView);
            holder.mzView.setText(context.getString(R.string.m, message.mz));
        } else {
            ViewUtils.hide(holder.mzView);
        }
    }
    
    class ChatLinkPostSelfViewHolder extends ChatLinkViewHolder<ChatLinkPost> {
        ImageView avatarView;
        TextView mzView;
        
        ChatLinkPostSelfViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.userAvatar);
            this.mzView = itemView.findViewById(R.id.mz);
            // A long press on the background opens the popup with both copy and delete disabled.
            setupLongClick(backgroundView, false, false);
        }
        
        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return listener;
        }

        @Override
        void bindContent() {
            // The rich-text key joins "chat.content" with the message's string form.
            RichTextHelper.getInstance().setRichText(contentView, "chat.content" + message, message.content);
        }
        
        @Override
        protected void onBackgroundClick() {
            PostDetailActivity.start(itemView.getContext(), message.postId);
        }

        @Override
        void bindImage(Context context) {
            // Type 0 loads message.image and types 1 and 2 use fixed article and audio pictures;
            // any other type leaves imageView unchanged.
            if (message.type == 0) {
                GlideImageLoader2.loadImage(context, imageView, message.image);
            } else if (message.type == 1) {
                imageView.setImageResource(R.drawable.pic_chat_link_article);
            } else if (message.type == 2) {
                imageView.setImageResource(R.drawable.pic_chat_link_audio);
            }
        }
        
        /**
         * Returning true makes unread status 4 hide the status icon instead of showing the red
         * dot.
         */
        @Override
        protected boolean isRedDotVisible() {
            return true;
        }
    }
}
