/*
 * Binds chat messages that link to an article, adding the author's avatar and an optional mz label
 * to what ChatLinkBinder binds. The holder sends actions to the MessageActionListener given to the
 * constructor. A tap on the background opens the article detail screen for the message's postId,
 * and a tap on the status icon does nothing.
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
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;

public class ChatLinkArticleBinder extends ChatLinkBinder<ChatLinkArticle, ChatLinkArticleBinder.ChatLinkArticleViewHolder> {

    private BaseMessageBinder.MessageActionListener presenter;

    public ChatLinkArticleBinder(BaseMessageBinder.MessageActionListener presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    protected ChatLinkArticleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkArticleViewHolder(inflater.inflate(R.layout.binder_group_chat_link_article, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkArticleViewHolder holder, @NonNull ChatLinkArticle message) {
        // The parent bind runs first, then this class fills its own two views.
        super.bindContent(context, holder, message);
        GlideImageLoader2.loadObject(context, holder.avatarView, message.avatar);
        // The label is shown only for a non-empty mz, formatted through the R.string.m resource.
        // Otherwise it is hidden, so a recycled row does not keep the previous message's value.
        if (StringUtils3.isNotEmpty(message.mz)) {
            ViewUtils.show(holder.mzView);
            holder.mzView.setText(context.getString(R.string.m, message.mz));
        } else {
            ViewUtils.hide(holder.mzView);
        }
    }

    class ChatLinkArticleViewHolder extends ChatLinkViewHolder<ChatLinkArticle> {

        ImageView avatarView;
        TextView mzView;

        ChatLinkArticleViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.userAvatar);
            mzView = itemView.findViewById(R.id.mz);
            // Long-click handling goes on the background view, the same view whose tap opens the
            // article.
            setupLongClick(backgroundView, false, true);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return presenter;
        }

        @Override
        protected void onBackgroundClick() {
            // Uses the message bound last to this holder, so the postId matches the row on screen.
            ArticleDetailActivity.start(itemView.getContext(), message.postId);
        }

        @Override
        void onStatusIconClick() {
        }
    }
}
