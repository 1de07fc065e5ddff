/*
 * Binds article cards in a MultiType list. Each cover is sized from half the screen width, made
 * taller when the width and height query values in its URL mark a tall image, and hidden when
 * there is no URL. The last item gets extra bottom space, and taps on the card or its more button
 * both reach one SimpleItemClickListener with the adapter position.
 */
package com.weldalin.mzcz.mvp.view.community.homepage.binder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.RoundImageView;

import me.drakeet.multitype.ItemViewBinder;

public class ArticleBinder extends ItemViewBinder<ArticleVo, ArticleBinder.ArticleViewHolder> {

    private final SimpleItemClickListener itemClickListener;
    private final int itemWidth;
    private final int itemHeight;
    /**
     * Read only in ArticleViewHolder's constructor, so setShowMore affects holders created after
     * the call, not ones already on screen.
     */
    private boolean showMore = true;

    public ArticleBinder(SimpleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // Half the screen width minus dpToPx(22) gives the cover width, and the height follows a
        // 4:5 ratio; e.g. screenWidth 1080 with dpToPx(22) returning 66 gives 474 wide and 474/4*5
        // = 590 high, because the integer division by 4 runs first.
        int margin = DisplayUtils.dpToPx(11 * 2); // 外间距
        itemWidth = DisplayUtils.screenWidth / 2 - margin;
        itemHeight = itemWidth / 4 * 5;
    }

    @NonNull
    @Override
    protected ArticleViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ArticleViewHolder(layoutInflater.inflate(R.layout.binder_user_article, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ArticleViewHolder articleViewHolder, @NonNull ArticleVo articleVo) {
        // The position is compared with the item count below so only the final item gets the 20
        // bottom margin; every other holder is reset to 0 because it may be recycled from the last
        // slot.
        int position = getPosition(articleViewHolder);
        // 封面
        if (TextUtils.isEmpty(articleVo.coverUrl)) {
            ViewUtils.hide(articleViewHolder.coverImage);
        } else {
            ViewUtils.show(articleViewHolder.coverImage);
            Uri uri = Uri.parse(articleVo.coverUrl);
            String width = uri.getQueryParameter("width");
            String height = uri.getQueryParameter("height");
            ViewGroup.LayoutParams params = articleViewHolder.coverImage.getLayoutParams();
            // The size is reset to the default on every bind because holders are reused. Without
            // this, a recycled holder would keep the taller height from an earlier tall cover.
            params.width = itemWidth;
            params.height = itemHeight;
            // 图片宽高比超出预期的裁剪
            if ((double) ChineseNumberUtils.parseInt(height) / ChineseNumberUtils.parseInt(width) > 5 / 3.0) {
                params.height = (int) ((double)itemWidth/5 * 8);
            }
            GlideImageLoader2.loadPicture(articleViewHolder.coverImage.getContext(), articleViewHolder.coverImage, articleVo.coverUrl);
        }
        // 简介
        articleViewHolder.summaryView.setText(articleVo.summary);
        // 标题
        articleViewHolder.titleView.setText(articleVo.title);
        // 点赞数
        articleViewHolder.likeNumView.setText(String.valueOf(articleVo.likeNum));
        // 外间距
        if (position + 1 == getAdapter().getItemCount()) {
            // 列表底部增加20间距
            ViewUtils.setMargins2(articleViewHolder.articleLayout, 0, 0, 0, 20);
        } else {
            ViewUtils.setMargins2(articleViewHolder.articleLayout, 0, 0, 0, 0);
        }
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout articleLayout;
        private RoundImageView coverImage;
        private TextView titleView;
        private TextView summaryView;
        private TextView likeNumView;

        ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            articleLayout = itemView.findViewById(R.id.relativeArticle);
            coverImage = itemView.findViewById(R.id.imageArticleCover);
            titleView = itemView.findViewById(R.id.textArticleTitle);
            summaryView = itemView.findViewById(R.id.textArticleContent);
            likeNumView = itemView.findViewById(R.id.textArticleLikeNum);
            View imageMore = itemView.findViewById(R.id.imageArticleMore);

            // GONE rather than INVISIBLE, so the hidden button takes no space in the card.
            if (showMore) {
                imageMore.setVisibility(View.VISIBLE);
                imageMore.setOnClickListener(this);
            } else {
                imageMore.setVisibility(View.GONE);
            }
            articleLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both the card and the more button call here, so the listener tells them apart by the
            // view it receives.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
