/*
 * Renders a chat message that links to a post. The shared link-message binding runs first, and
 * then the binder adds the author's avatar and an optional mz label. The holder fills the
 * rich-text content, picks a thumbnail by post type and opens the post detail screen when the
 * background is clicked. Actions go to the MessageActionListener supplied at construction, and
 * status-icon clicks do nothing.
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

public class ChatLinkPostBinder extends ChatLinkBinder<ChatLinkPost, ChatLinkPostBinder.ChatLinkPostHolder> {

    private BaseMessageBinder.MessageActionListener listener;

    public ChatLinkPostBinder(BaseMessageBinder.MessageActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChatLinkPostHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkPostHolder(inflater.inflate(R.layout.binder_group_chat_link_post, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkPostHolder holder, @NonNull ChatLinkPost item) {
        super.bindContent(context, holder, item);
        GlideImageLoader2.loadObject(context, holder.avatar, item.avatar);
        // The mz label is shown only when the value is non-empty. Otherwise it is hidden, so a
        // recycled row does not keep the previous item's text.
        if (StringUtils3.isNotEmpty(item.mz)) {
            ViewUtils.show(holder.mzText);
            holder.mzText.setText(context.getString(R.string.m, item.mz));
        } else {
            ViewUtils.hide(holder.mzText);
        }
    }

    class ChatLinkPostHolder extends ChatLinkBinder.ChatLinkViewHolder<ChatLinkPost> {

        ImageView avatar;
        TextView mzText;

        ChatLinkPostHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.userAvatar);
            mzText = itemView.findViewById(R.id.mz);
            // Long-press attaches to the inherited background view, with the first flag false and
            // the second true.
            setupLongClick(backgroundView, false, true);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return listener;
        }

        @Override
        void onStatusIconClick() {
            // no-op
        }

        @Override
        void bindContent() {
            // The key passed to the rich-text helper is a fixed prefix joined to the message's
            // string form.
            RichTextHelper.getInstance().setRichText(contentView, "chat.content" + message, message.content);
        }

        @Override
        protected void onBackgroundClick() {
            PostDetailActivity.start(itemView.getContext(), message.postId);
        }

        @Override
        void bindImage(Context context) {
            // Type 0 loads the post's own image, type 1 uses the fixed article drawable and type 2
            // the fixed audio drawable. Any other type leaves whatever image the recycled view
            // showed last.
            if (message.type == 0) {
                GlideImageLoader2.loadImage(context, imageView, message.image);
            } else if (message.type == 1) {
                imageView.setImageResource(R.drawable.pic_chat_link_article);
            } else if (message.type == 2) {
                imageView.setImageResource(R.drawable.pic_chat_link_audio);
            }
        }
    }
}
