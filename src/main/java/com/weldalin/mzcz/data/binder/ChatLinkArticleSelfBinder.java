/*
 * Binds the user's own article quick-message card. The shared link content comes from
 * ChatLinkBinder. This binder adds an avatar and an optional mz line. Tapping the card's
 * background opens the article detail screen for the post. Actions go to the MessageActionListener
 * passed in, and the red dot is always visible.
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

/**
 * 快捷消息（帖子，自己发）
 */
public class ChatLinkArticleSelfBinder extends ChatLinkBinder<ChatLinkArticle, ChatLinkArticleSelfBinder.ChatLinkArticleSelfHolder> {
    private BaseMessageBinder.MessageActionListener homePageJumper;
    
    public ChatLinkArticleSelfBinder(BaseMessageBinder.MessageActionListener homePageJumper) {
        this.homePageJumper = homePageJumper;
    }

    @NonNull
    @Override
    protected ChatLinkArticleSelfHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChatLinkArticleSelfHolder(inflater.inflate(R.layout.binder_group_chat_link_article_self, parent, false));
    }
    
    @Override
    protected void bindContent(Context context, @NonNull ChatLinkArticleSelfHolder holder, @NonNull ChatLinkArticle linkArticle) {
        // The base content is bound first, then the fields specific to this card are added.
        super.bindContent(context, holder, linkArticle);
    
        GlideImageLoader2.loadObject(context, holder.avatarView, linkArticle.avatar);
        // Shows the mz line only when it is not empty, formatting it through R.string.m. The
        // explicit hide is needed because a recycled holder may still show the value from a
        // previous item.
        if (StringUtils3.isNotEmpty(linkArticle.mz)) {
            ViewUtils.show(holder.mzView);
            holder.mzView.setText(context.getString(R.string.m, linkArticle.mz));
        } else {
            ViewUtils.hide(holder.mzView);
        }
    }
    
    class ChatLinkArticleSelfHolder extends ChatLinkViewHolder<ChatLinkArticle> {
        ImageView avatarView;
        TextView mzView;
        ChatLinkArticleSelfHolder(View view) {
            super(view);
    
            avatarView = view.findViewById(R.id.userAvatar);
            mzView = view.findViewById(R.id.mz);
            // Long-click is attached to the card background, with both flags passed as false.
            setupLongClick(backgroundView, false, false);
        }
        
        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return homePageJumper;
        }
        
        @Override
        protected void onBackgroundClick() {
            // Uses the message currently bound to the holder, so the postId always matches the
            // displayed card.
            ArticleDetailActivity.start(itemView.getContext(), message.postId);
        }
        
        @Override
        protected boolean isRedDotVisible() {
            return true;
        }
    }
}
