/*
 * Shows a chat message that links to an article, adding the sender's avatar and an optional info
 * line on top of the content bound by BaseBinder. The holder attaches long-press handling to the
 * background image through setupLongClick, and it returns the ChatActionListener given to the
 * binder as its action listener.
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

public class ChatLinkArticleBinder2 extends BaseBinder<ChatLinkArticle, ChatLinkArticleBinder2.ChatLinkArticleHolder> {

    private ChatActionListener callback;

    public ChatLinkArticleBinder2(ChatActionListener callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected ChatLinkArticleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkArticleHolder(inflater.inflate(R.layout.binder_chat_link_article_single, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull ChatLinkArticleHolder holder, @NonNull ChatLinkArticle item) {
        // Base binding runs first, so the avatar and info line below are applied on top of it.
        super.bindContent(context, holder, item);

        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        // The info line is shown only for a non-empty mz value, formatted through the R.string.m
        // resource. Otherwise it is hidden, so a recycled row does not keep stale text.
        if (StringUtils3.isNotEmpty(item.mz)) {
            ViewUtils.show(holder.infoText);
            holder.infoText.setText(context.getString(R.string.m, item.mz));
        } else {
            ViewUtils.hide(holder.infoText);
        }
    }

    class ChatLinkArticleHolder extends BaseBinder.BaseBinderHolder<ChatLinkArticle> {
        ImageView avatarView;
        TextView infoText;

        ChatLinkArticleHolder(View convertView) {
            super(convertView);
            avatarView = convertView.findViewById(R.id.userAvatar);
            infoText = convertView.findViewById(R.id.mz);

            // backgroundImage is inherited from the base holder, whose constructor has already run
            // at this point.
            setupLongClick(backgroundImage, false, true);
        }

        @Override
        protected void stopSendingAnimation() {
            // This override opens the article detail screen for the bound message's postId, using
            // the holder's context.
            ArticleDetailActivity.start(itemView.getContext(), message.postId);
        }

        @Override
        ChatActionListener getActionListener() {
            return callback;
        }

        @Override
        void onStatusIconClick() {
            // nothing
        }
    }
}
