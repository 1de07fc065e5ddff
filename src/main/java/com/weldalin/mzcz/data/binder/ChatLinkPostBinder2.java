/*
 * Binds a chat message that shares a single post, on top of BaseBinder's common message binding.
 * bindContent adds the sender avatar and, when present, the mz label. The holder overrides
 * BaseBinderHolder hooks to do four things: render the message text as rich text, pick the link
 * image by message type, open the post detail screen and supply the ChatActionListener given at
 * construction. The status icon hook does nothing for this card.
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
import com.weldalin.mzcz.text.RichTextHelper;
import com.weldalin.mzcz.data.bean.vo.ChatLinkPost;
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;
import com.weldalin.mzcz.mvp.view.community.post.PostDetailActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;

/**
 * 分享帖子卡片（单个帖子）
 *
 */
public class ChatLinkPostBinder2 extends BaseBinder<ChatLinkPost, ChatLinkPostBinder2.ChatLinkPostHolder> {
    /**
     * Handed to the base holder through getActionListener.
     */
    private ChatActionListener presenter;

    public ChatLinkPostBinder2(ChatActionListener presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    protected ChatLinkPostHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkPostHolder(inflater.inflate(R.layout.binder_chat_link_post_single, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkPostHolder holder, @NonNull ChatLinkPost item) {
        // The base content is bound first, and the extra views below are filled after it.
        super.bindContent(context, holder, item);
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        // The mz view is hidden when the value is empty, so a recycled holder does not keep an
        // earlier message's text.
        if (StringUtils3.isNotEmpty(item.mz)) {
            ViewUtils.show(holder.mzView);
            String mz = item.mz;
            holder.mzView.setText(context.getString(R.string.m, mz));
        } else {
            ViewUtils.hide(holder.mzView);
        }
    }

    class ChatLinkPostHolder extends BaseBinderHolder<ChatLinkPost> {
        ImageView avatarView;
        TextView mzView;

        ChatLinkPostHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.userAvatar);
            mzView = itemView.findViewById(R.id.mz);
            // The long press is registered on backgroundImage from the base holder.
            setupLongClick(backgroundImage, false, true);
        }

        @Override
        void showSendingAnimation() {
            // Builds the RichTextHelper key from the "chat.content" prefix plus the message's
            // string form, then renders message.content into contentView.
            String key = "chat.content" + message;
            RichTextHelper.getInstance().setRichText(contentView, key, message.content);
        }

        @Override
        protected void stopSendingAnimation() {
            // Opens PostDetailActivity for this message's postId.
            PostDetailActivity.start(itemView.getContext(), message.postId);
        }

        @Override
        void loadImage(Context context) {
            // Type 0 loads the post's own image, while types 1 and 2 use fixed article and audio
            // drawables. Any other type leaves linkImage as it is.
            if (message.type == 0) {
                GlideImageLoader2.loadImage(context, linkImage, message.image);
            } else if (message.type == 1) {
                linkImage.setImageResource(R.drawable.pic_chat_link_article);
            } else if (message.type == 2) {
                linkImage.setImageResource(R.drawable.pic_chat_link_audio);
            }
        }

        @Override
        ChatActionListener getActionListener() {
            return presenter;
        }

        @Override
        void onStatusIconClick() {
            // ignore
        }
    }
}
