/*
 * Supplies a fixed list card that invites the logged-in user to create a short article. The card
 * reuses the article card layout, which the holder constructor fills once with fixed text and a
 * cover and from which it removes the publish view. A tap is passed to the ArticleCreateAction
 * given to the binder.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.vo.ArticleCardCreateVo;
import com.weldalin.mzcz.mvp.view.write.homepage.ArticleCreateAction;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class ArticleCardCreateBinder extends ItemViewBinder<ArticleCardCreateVo, ArticleCardCreateBinder.ArticleCardCreateHolder> {
    /**
     * Receives createArticle() on tap; it is called without a null check, so it must be non-null
     * whenever a card can be clicked.
     */
    private ArticleCreateAction listener;

    public ArticleCardCreateBinder(ArticleCreateAction listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ArticleCardCreateHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_article_card_content, parent, false);
        return new ArticleCardCreateHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ArticleCardCreateHolder holder, @NonNull ArticleCardCreateVo data) {
        holder.data = data;
    }

    class ArticleCardCreateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ArticleCardCreateVo data;

        ArticleCardCreateHolder(View itemView) {
            super(itemView);

            // Content is set once at construction rather than in onBindViewHolder because every
            // item of this type shows the same text and cover, so a recycled holder needs no
            // refresh.
            TextView title = itemView.findViewById(R.id.title);
            title.setText("点击创建短文");
            TextView summary = itemView.findViewById(R.id.summary);
            summary.setText("短文支持图片插入");
            // The shared layout has a publish view that does not apply to a create prompt, so it
            // is removed from layout with GONE.
            itemView.findViewById(R.id.publish).setVisibility(View.GONE);
            ImageView cover = itemView.findViewById(R.id.cover);
            cover.setImageResource(R.drawable.cover);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap reaches listener.createArticle() only if ViewUtils2.isFastClick(v) is false
            // and the session reports a logged-in user; otherwise it is dropped without feedback.
            if (ViewUtils2.isFastClick(v)) return;

            if (SessionManager.getSelf().isLogin()) {
                listener.createArticle();
            }
        }
    }
}
