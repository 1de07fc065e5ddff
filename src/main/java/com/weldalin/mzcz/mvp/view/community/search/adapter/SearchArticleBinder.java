/*
 * Binds one article result in a search list: cover image, title with the matched characters
 * colored blue, summary, and an author line. The holder keeps the bound ArticleVo and one reusable
 * SpannableStringBuilder. onBindViewHolder stores the article first and then calls highlightTitle,
 * which reads it. Taps on the row or its detail area pass a fast-click filter and report the
 * adapter position to a SimpleItemClickListener.
 */
package com.weldalin.mzcz.mvp.view.community.search.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class SearchArticleBinder extends ItemViewBinder<ArticleVo, SearchArticleBinder.SearchArticleHolder> {

    private SimpleItemClickListener listener;

    public SearchArticleBinder(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SearchArticleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchArticleHolder(inflater.inflate(R.layout.binder_home_search_article, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchArticleHolder holder, @NonNull ArticleVo item) {
        // Must come before highlightTitle(), which reads holder.article.
        holder.article = item;
        Context context = holder.itemView.getContext();
        // Both branches set visibility because holders are recycled; a row without a cover must
        // hide a view that a previous row may have shown. Null and empty URLs both take the GONE
        // branch.
        if (TextUtils.isEmpty(item.coverUrl)){
            holder.coverView.setVisibility(View.GONE);
        }else {
            holder.coverView.setVisibility(View.VISIBLE);
            GlideImageLoader2.loadImage(context,holder.coverView,item.coverUrl);
        }
        holder.highlightTitle();
        holder.summaryView.setText(item.summary);
        // Nickname and time joined by three spaces, e.g. nickName "abc" and time "2h" give "abc
        // 2h".
        String addAuthor = String.format("%s   %s", item.nickName, item.time);
        holder.authorView.setText(addAuthor);
    }

    public class SearchArticleHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView coverView;
        TextView  titleView;
        TextView  summaryView;
        TextView  authorView;
        ArticleVo  article;

        /**
         * One builder per holder, reused on every bind instead of allocating a new one per row.
         */
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder();

        SearchArticleHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            coverView = itemView.findViewById(R.id.cover);
            titleView = itemView.findViewById(R.id.title);
            summaryView = itemView.findViewById(R.id.content);
            authorView = itemView.findViewById(R.id.author);
            RelativeLayout itemArticleDetail = itemView.findViewById(R.id.relativeArticleDetail);
            // The detail area gets the same handler as the row, so a tap on either reports the
            // same position.
            itemArticleDetail.setOnClickListener(this);
        }

        /**
         * 高亮搜索文字
         */
        public void highlightTitle() {
            // Clearing drops both the old text and its spans, so a highlight from the previous
            // article does not carry over to a recycled row.
            titleBuilder.clear();
            titleBuilder.append(article.title);
            // searchCharsRange holds a start index and an exclusive end index into the title. Both
            // must lie within the title and start must not exceed end, or setSpan throws. With
            // title "spring tips" and range {7, 11}, "tips" is colored. A null range leaves the
            // title plain.
            if (article.searchCharsRange != null) {
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.blue));
                titleBuilder.setSpan(span, article.searchCharsRange[0], article.searchCharsRange[1], SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            titleView.setText(titleBuilder);
        }

        @Override
        public void onClick(View v) {
            // Repeated taps in quick succession are dropped before they reach the listener.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            listener.onItemClick(v,getAdapterPosition());
        }
    }
}
