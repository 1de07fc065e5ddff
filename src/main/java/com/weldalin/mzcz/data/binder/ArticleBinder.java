/*
 * Binds ArticleVo items into article list rows for a multitype RecyclerView adapter and forwards
 * clicks to the ArticleClickListener given at construction. onBindViewHolder stores the item on
 * the holder first, because bindTitle and the click handler both read it from there later. The
 * cover is loaded only when a cover URL is present; otherwise it is set to GONE so the row closes
 * up. The title is rebuilt in a reused SpannableStringBuilder, and the search-matched character
 * range is colored blue when one is given.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class ArticleBinder extends ItemViewBinder<ArticleVo, ArticleBinder.ArticleViewHolder> {
    
    /**
     * Receives every row click. The holder calls it without a null check, so it must be non-null.
     */
    private ArticleClickListener listener;

    public ArticleBinder(ArticleClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ArticleViewHolder(inflater.inflate(R.layout.binder_article_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, @NonNull ArticleVo item) {
        Context context = holder.itemView.getContext();
        // The holder must point at the current item before bindTitle runs, because bindTitle reads
        // article instead of taking a parameter. Without this, a recycled holder would build the
        // previous row's title.
        holder.article = item;

        // 封面
        if (TextUtils.isEmpty(item.coverUrl)) {
            holder.coverView.setVisibility(View.GONE);
        } else {
            holder.coverView.setVisibility(View.VISIBLE);
            GlideImageLoader2.loadImage(context, holder.coverView, item.coverUrl);
        }
        // 标题
        holder.bindTitle();
        // 内容
        holder.contentView.setText(item.summary);
        // 作者 / 时间
        holder.authorView.setText(String.format("%s   %s", item.nickName, item.time));
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ArticleVo article;
        /**
         * Each holder has one builder, which is cleared and refilled on every bind instead of
         * allocating new text.
         */
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder();

        ImageView coverView;
        TextView titleView;
        TextView contentView;
        TextView authorView;

        ArticleViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            coverView = itemView.findViewById(R.id.cover);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            authorView = itemView.findViewById(R.id.author);
            // Clicks on the whole row and on the detail area both reach onClick. The view passed
            // on tells the listener which one was tapped.
            itemView.findViewById(R.id.relativeArticleDetail).setOnClickListener(this);
        }


        public void bindTitle() {
            // clear drops the old text and its spans, so a highlight from the row's previous
            // article does not carry over.
            titleBuilder.clear();
            titleBuilder.append(article.title);
            if (article.searchCharsRange != null) {
                int blue = ContextCompat.getColor(itemView.getContext(), R.color.blue);
                // The start index is inclusive and the end is exclusive, so {2, 5} colors
                // characters 2 to 4. Indices beyond the title length make setSpan throw.
                titleBuilder.setSpan(new ForegroundColorSpan(blue),
                        article.searchCharsRange[0], article.searchCharsRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            titleView.setText(titleBuilder);
        }

        @Override
        public void onClick(View v) {
            // Repeated taps inside ViewUtils2's fast-click window are dropped, so the listener
            // fires once.
            if (ViewUtils2.isFastClick(v)) return;

            // The position is the holder's adapter position read at click time, not at bind time.
            listener.onClickArticle(v, this.getAdapterPosition(), article);
        }
    }

    public interface ArticleClickListener {
        void onClickArticle(View v, int position, ArticleVo item);
    }
}
