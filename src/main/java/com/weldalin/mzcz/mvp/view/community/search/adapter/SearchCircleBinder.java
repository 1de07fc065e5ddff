/*
 * Binds one circle card in search results, with two looks chosen by item.status. Status 1 shows
 * the plain cover, read count, member count and the normal intro color. Any other status shows a
 * blurred cover, hides both counts, shows the close label and greys the intro. A tap anywhere on
 * the card reports the adapter position to a SimpleItemClickListener.
 */
package com.weldalin.mzcz.mvp.view.community.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.widget.RoundImageView;

import me.drakeet.multitype.ItemViewBinder;

public class SearchCircleBinder extends ItemViewBinder<CircleHomeItemVo, SearchCircleBinder.SearchCircleHolder> {

    private final SimpleItemClickListener listener;

    public SearchCircleBinder(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected SearchCircleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchCircleHolder(inflater.inflate(R.layout.binder_circle_home_search, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchCircleHolder holder, @NonNull CircleHomeItemVo item) {
        holder.introView.setText(item.introduction);
        holder.nameView.setText(item.tagName);
        // The selected state follows the same status test as the branch below, so the name's look
        // switches with the rest of the card.
        holder.nameView.setSelected(item.status == 1);
        // Every view changed in one branch is set back in the other, since a recycled holder may
        // come from a card of the other status; e.g. a status 1 card bound after a status 0 card
        // must hide closeView again.
        if (item.status == 1) {
            GlideImageLoader2.loadPicture(holder.coverView.getContext(), holder.coverView, item.circleUrl);
            StringUtils2.setCompactCount(item.readCount, holder.hotView);
            holder.hotView.setVisibility(View.VISIBLE);
            // The member count is compacted by formatCompactCount and then placed into the
            // template string.
            holder.memberView.setText(StringUtils2.formatWith("圈内共有%s名成员", StringUtils2.formatCompactCount(item.focusNum)));
            holder.memberView.setVisibility(View.VISIBLE);
            holder.closeView.setVisibility(View.GONE);
            holder.introView.setTextColor(ResourceUtils.getColor(R.color.color_5a6671));
        } else {
            // Any status other than 1, including 0 or negative values, takes this path.
            GlideImageLoader2.loadBlurred(holder.coverView.getContext(), holder.coverView, item.circleUrl);
            holder.hotView.setVisibility(View.GONE);
            holder.memberView.setVisibility(View.GONE);
            holder.closeView.setVisibility(View.VISIBLE);
            holder.introView.setTextColor(ResourceUtils.getColor(R.color.grey_B0));
        }
    }

    class SearchCircleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final RoundImageView coverView;
        private final TextView nameView;
        private final TextView hotView;
        private final TextView introView;
        private final TextView memberView;
        private final TextView closeView;

        public SearchCircleHolder(@NonNull View itemView) {
            super(itemView);
            coverView = (RoundImageView) itemView.findViewById(R.id.imageCircleCover);
            nameView = itemView.findViewById(R.id.textCircleName);
            hotView = (TextView) itemView.findViewById(R.id.textCircleHotValue);
            introView = itemView.findViewById(R.id.textCircleIntroduce);
            memberView = itemView.findViewById(R.id.textCircleMember);
            closeView = itemView.findViewById(R.id.textCloseStutas);
            // The whole item view is the click target; no child view has its own listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
