/*
 * Binds a circle card in the horizontal list of recommended circles: its name, its cover and a
 * closed label. Only status 0 shows the label, while the name's selected state is set only for
 * status 1. Margins depend on position, and a tap reports the adapter position when a listener was
 * given.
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
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.RoundImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 推荐圈子列表
 */

public class RecommendItemBinder extends ItemViewBinder<CircleHomeItemVo, RecommendItemBinder.RecommendItemHolder> {
    private final SimpleItemClickListener clickListener;

    public RecommendItemBinder(SimpleItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecommendItemHolder holder, @NonNull CircleHomeItemVo vo) {
        holder.nameText.setText(vo.tagName);
        holder.nameText.setSelected(vo.status == 1);
        GlideImageLoader2.loadPicture(holder.coverImage.getContext(), holder.coverImage, vo.circleUrl);
        // Any status other than 0, including 1, hides the label.
        if (vo.status == 0){
            holder.closeText.setVisibility(View.VISIBLE);
        }else {
            holder.closeText.setVisibility(View.GONE);
        }
        int position = getPosition(holder);
        // The first-item test runs before the last-item test, so a one-item list takes 16 left and
        // no right margin. For example, with count 1 and position 0 the first branch wins.
        if (position == 0) { // 第1个
            ViewUtils.setMargins2(holder.layout, 16, 0, 0, 0);
        } else if (getAdapter().getItemCount() == position + 1) { // 最后1个
            ViewUtils.setMargins2(holder.layout, 12, 0, 12, 0);
        } else {
            ViewUtils.setMargins2(holder.layout, 12, 0, 0, 0);
        }
    }

    @NonNull
    @Override
    protected RecommendItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RecommendItemHolder(inflater.inflate(R.layout.binder_circle_recommend_item, parent, false));
    }

    class RecommendItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final RoundImageView coverImage;
        private final TextView nameText;
        private final TextView closeText;
        private final RelativeLayout layout;
        public RecommendItemHolder(@NonNull View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.imageCircleCover);
            nameText  = itemView.findViewById(R.id.textCircleName);
            // The tap target is the whole card layout, not just the cover.
            layout = itemView.findViewById(R.id.LinearCircleitemView);
            closeText = itemView.findViewById(R.id.textCloseStutas);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A null listener is allowed; taps are then ignored.
            if(clickListener != null){
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
