/*
 * Binds one recommended circle card: cover image, name, introduction, a compact read count and a
 * formatted member count. Only the join label on the card takes clicks. Each click reports both
 * the card's adapter position and a fixed outer position given to the binder, so one listener can
 * serve several lists. The holder forces the join label and the head layout visible at creation,
 * so every card built here shows them whatever the layout's default is.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.widget.RoundImageView;

import me.drakeet.multitype.ItemViewBinder;

public class CircleRecommendBinder extends ItemViewBinder<CircleHomeItemVo, CircleRecommendBinder.RecommendViewHolder> {
    private final ItemClickListener listener;
    /**
     * Outer index fixed at construction and passed as the third click argument.
     */
    private final int position;

    public CircleRecommendBinder(ItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @NonNull
    @Override
    protected RecommendViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RecommendViewHolder(inflater.inflate(R.layout.binder_circle_recommend_select, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecommendViewHolder holder, @NonNull CircleHomeItemVo circle) {
        GlideImageLoader2.loadPicture(holder.coverImage.getContext(), holder.coverImage, circle.circleUrl);
        holder.introText.setText(circle.introduction);
        holder.nameText.setText(circle.tagName);
        //关注量和浏览量
        StringUtils2.setCompactCount(circle.readCount, holder.hotValueText);
        // The member count goes through the same compact formatter and fills the %s slot of the
        // "圈内共有%s名成员" template.
        holder.memberText.setText(StringUtils2.formatWith("圈内共有%s名成员", StringUtils2.formatCompactCount(circle.focusNum)));
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final RoundImageView coverImage;   // 圈子图片
        private final TextView nameText;        // 圈子名称
        private final TextView hotValueText;    // 圈子热度
        private final TextView introText;       // 圈子介绍
        private final TextView memberText;      // 圈子成员数量
        public RecommendViewHolder(@NonNull View view) {
            super(view);
            coverImage = view.findViewById(R.id.imageCircleCover);
            nameText = view.findViewById(R.id.textCircleName);
            hotValueText = view.findViewById(R.id.textCircleHotValue);
            introText = view.findViewById(R.id.textCircleIntroduce);
            memberText = view.findViewById(R.id.textCircleMember);

            // The join label and head layout are looked up once and not kept; making them visible
            // here means rebinding never needs to touch them.
            TextView joinView = view.findViewById(R.id.textApplyStatus);
            joinView.setVisibility(View.VISIBLE);
            RelativeLayout headLayout = view.findViewById(R.id.relativeCircleHead);
            headLayout.setVisibility(View.VISIBLE);
            joinView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A null listener is tolerated, and taps are then ignored.
            if (listener != null) {
                // getAdapterPosition gives the card's current place in this adapter, which can
                // differ from the position it was bound at after inserts or removals.
                listener.onItemClick(v, getAdapterPosition(), position, 0);
            }
        }
    }
}
