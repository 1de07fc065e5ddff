/*
 * Renders a community post link shared in chat as a message on the sender's own side, on top of
 * BaseBinder's common message binding. bindContent lets the base class bind first, then loads the
 * sender avatar and shows the mz label only when that text is non-empty. The holder overrides
 * hooks of the base holder: showSendingAnimation writes the content as rich text and
 * stopSendingAnimation opens the post detail screen for postId. loadImage picks the link picture
 * by message type, and the action listener and red-dot answer also come from here.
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
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;
import com.weldalin.mzcz.mvp.view.community.post.PostDetailActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;

/**
 * 社区帖子
 */
public class ChatLinkPostSelfBinder2 extends BaseBinder<ChatLinkPost, ChatLinkPostSelfBinder2.ChatLinkPostSelfHolder> {
    private ChatActionListener view;

    public ChatLinkPostSelfBinder2(ChatActionListener view) {
        this.view = view;
    }

    @NonNull
    @Override
    protected ChatLinkPostSelfHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkPostSelfHolder(inflater.inflate(R.layout.binder_chat_link_post_single_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkPostSelfHolder holder, @NonNull ChatLinkPost message) {
        // Base binding runs first, so the avatar and label set below are applied after it.
        super.bindContent(context, holder, message);

        GlideImageLoader2.loadObject(context, holder.avatarView, message.avatar);
        if (StringUtils3.isNotEmpty(message.mz)) {
            ViewUtils.show(holder.mzView);
            // The label text comes from the R.string.m format resource with mz as its argument.
            holder.mzView.setText(context.getString(R.string.m, message.mz));
        } else {
            ViewUtils.hide(holder.mzView);
        }
    }

    class ChatLinkPostSelfHolder extends BaseBinderHolder<ChatLinkPost> {
        ImageView avatarView;
        TextView mzView;

        ChatLinkPostSelfHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.userAvatar);
            mzView = itemView.findViewById(R.id.mz);
            setupLongClick(backgroundImage, false, false);
        }

        @Override
        void showSendingAnimation() {
            // The rich-text key joins a fixed prefix with the message's string form, so each
            // distinct message string gets its own key.
            RichTextHelper.getInstance().setRichText(contentView, "chat.content" + String.valueOf(message), message.content);
        }

        @Override
        protected void stopSendingAnimation() {
            PostDetailActivity.start(itemView.getContext(), message.postId);
        }

        @Override
        void loadImage(Context context) {
            // Type 0 loads the message's own image; types 1 and 2 use bundled article and audio
            // pictures instead of a network load.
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
            return view;
        }

        @Override
        protected boolean isRedDotVisible() {
            return true;
        }
    }
}
