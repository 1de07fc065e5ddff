/*
 * Binds shared-article link messages in chat, adding the sender avatar and an optional mz label to
 * the base binder's content. Holder hooks link the message to the chat action listener and report
 * the red dot as always visible. They also open the article detail screen for the message's post
 * id. Long press is set up on the background image once for each holder, when it is created.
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
import com.weldalin.mzcz.data.bean.vo.ChatLinkArticle;
import com.weldalin.mzcz.mvp.view.community.article.ArticleDetailActivity;
import com.weldalin.mzcz.mvp.view.community.chat.ChatActionListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;

public class ChatLinkArticleBinder3 extends BaseBinder<ChatLinkArticle, ChatLinkArticleBinder3.ChatLinkArticleHolder> {
    /** 聊天View */
    private ChatActionListener chatView;

    public ChatLinkArticleBinder3(ChatActionListener chatView) {
        this.chatView = chatView;
    }

    @NonNull
    @Override
    protected ChatLinkArticleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkArticleHolder(inflater.inflate(R.layout.binder_chat_link_article_single_self, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkArticleHolder holder, @NonNull ChatLinkArticle item) {
        // The base binding runs first, so the extra views are filled after the common message
        // content.
        super.bindContent(context, holder, item);
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        // With mz set, for example "12", the label shows R.string.m formatted with "12"; otherwise
        // the label is hidden.
        if (StringUtils3.isNotEmpty(item.mz)) {
            ViewUtils.show(holder.mzView);
            holder.mzView.setText(context.getString(R.string.m, item.mz));
        } else {
            // Hiding is needed because holders are recycled; without it, a label from an earlier
            // message would stay visible.
            ViewUtils.hide(holder.mzView);
        }
    }

    class ChatLinkArticleHolder extends BaseBinder.BaseBinderHolder<ChatLinkArticle> {
        ImageView avatarView;
        TextView mzView;

        ChatLinkArticleHolder(View view) {
            super(view);
            avatarView = ((ImageView) view.findViewById(R.id.userAvatar));
            mzView = (TextView) view.findViewById(R.id.mz);
            setupLongClick(backgroundImage, false, false);
        }

        @Override
        protected void stopSendingAnimation() {
            // This override opens ArticleDetailActivity for message.postId from the item view's
            // context.
            ArticleDetailActivity.start(itemView.getContext(), message.postId);
        }

        @Override
        ChatActionListener getActionListener() {
            return chatView;
        }

        @Override
        protected boolean isRedDotVisible() {
            // Always true for article link messages bound here.
            return true;
        }
    }
}
