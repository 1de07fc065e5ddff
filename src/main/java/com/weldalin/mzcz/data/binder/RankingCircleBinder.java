/*
 * Lists circles in a ranking and opens a circle's detail screen when its row is tapped. Each row
 * shows the rank number, a rounded image, the name, heat and count. The holder keeps the bound
 * RankingCircleVo so that the click handler can read its id.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.RankingCircleVo;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class RankingCircleBinder extends ItemViewBinder<RankingCircleVo, RankingCircleBinder.RankingCircleHolder> {

    @NonNull
    @Override
    public RankingCircleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RankingCircleHolder(inflater.inflate(R.layout.binder_ranking_circle, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankingCircleHolder holder, @NonNull RankingCircleVo ranking) {
        Context context = holder.itemView.getContext();

        holder.ranking = ranking;
        // The rank is turned into a String first, because setText with an int would be read as a
        // string resource id. Rank 3 displays as "3".
        holder.rankText.setText(String.valueOf(ranking.rank));
        // The image is loaded through GlideImageLoader2 with corners rounded by dp3.
        GlideImageLoader2.loadRounded(context, holder.imageView, ranking.image, DisplayUtils.dp3);
        holder.nameText.setText(ranking.name);
        holder.hotText.setText(ranking.hot);
        holder.countText.setText(ranking.count);
    }

    public class RankingCircleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RankingCircleVo ranking;
        TextView rankText;
        ImageView imageView;
        TextView nameText;
        TextView hotText;
        TextView countText;

        RankingCircleHolder(View convertView) {
            super(convertView);

            rankText = convertView.findViewById(R.id.rank);
            imageView = convertView.findViewById(R.id.image);
            nameText = convertView.findViewById(R.id.name);
            hotText = convertView.findViewById(R.id.hot);
            countText = convertView.findViewById(R.id.count);

            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps that come too quickly after the previous one are ignored, so the detail screen
            // is not opened twice.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            // Uses the id of the ranking bound most recently to this holder.
            CircleDetailsActivity.start(itemView.getContext(), ranking.id);
        }
    }
}
