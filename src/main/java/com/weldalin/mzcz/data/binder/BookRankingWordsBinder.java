/*
 * Binds one leaderboard entry (RankingVo) to a row showing placement, avatar, user markers, name
 * and count. onBindViewHolder picks how to show the placement from item.rank, fills the other
 * views and stores the item in the holder. Clicking the row later reads that stored item to open
 * the user's homepage. Badge, V mark and name styling are decided by UserTypeUtils from the item's
 * userType and userVImage.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.RankingVo;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 排行榜
 */

public class BookRankingWordsBinder extends ItemViewBinder<RankingVo, BookRankingWordsBinder.BookRankingHolder> {

    @NonNull
    @Override
    public BookRankingHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params, while RecyclerView still does the attaching itself.
        return new BookRankingHolder(inflater.inflate(R.layout.binder_book_ranking_words, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookRankingHolder holder, @NonNull RankingVo item) {
        Context context = holder.itemView.getContext();
        // Holders are recycled, so the item must be stored on every bind; onClick reads
        // ranking.uuid from it, and a stale value would open the wrong homepage.
        holder.ranking = item;
        // Ranks 1 to 3 show a medal icon, 0 shows the unranked text, and every other value shows
        // the number as text: rank 7 shows "7", and a negative rank also goes to default. Each
        // branch sets both views' visibility, because a recycled holder may still carry the other
        // state. INVISIBLE keeps each view's space, so the rest of the row stays aligned.
        switch (item.rank) {
            case 0:
                // 未上榜
                holder.rankIcon.setVisibility(View.INVISIBLE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText("未上榜");
                break;
            case 1:
                // 第一名
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.INVISIBLE);
                holder.rankIcon.setImageResource(R.drawable.icon_ranking_first);
                break;
            case 2:
                // 第二名
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.INVISIBLE);
                holder.rankIcon.setImageResource(R.drawable.icon_ranking_second);
                break;
            case 3:
                // 第三名
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.INVISIBLE);
                holder.rankIcon.setImageResource(R.drawable.icon_ranking_third);
                break;
            default:
                // 非前三，名次
                holder.rankIcon.setVisibility(View.INVISIBLE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText(String.valueOf(item.rank));
                break;
        }
        // Avatar, V mark, badge and name are reset on every bind, so no value from a previous item
        // survives recycling.
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        UserTypeUtils.showUserV(item.userVImage, holder.userVIcon);
        UserTypeUtils.showBadge(item.userType, holder.badgeIcon);
        UserTypeUtils.showName(item.userType, holder.nameView, item.name);
        holder.countView.setText(item.count);
    }

    /**
     * The holder is itself the click listener for the whole row, set once in the constructor, so
     * clicks always use whatever item was bound last.
     */
    public class BookRankingHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RankingVo ranking;

        ImageView rankIcon;
        ImageView avatarView;
        ImageView userVIcon;
        ImageView badgeIcon;
        public TextView rankText;
        TextView nameView;
        TextView countView;

        BookRankingHolder(View itemView) {
            super(itemView);
            rankIcon = itemView.findViewById(R.id.rankIcon);
            avatarView = itemView.findViewById(R.id.avatar);
            userVIcon = itemView.findViewById(R.id.userV);
            badgeIcon = itemView.findViewById(R.id.badge);
            rankText = itemView.findViewById(R.id.rank);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);

            itemView.setOnClickListener(this);
        }

        public void applyTextColors() {
            nameView.setTextColor(Color.parseColor("#FF5A6671"));
            countView.setTextColor(Color.parseColor("#FF5A6671"));
        }

        @Override
        public void onClick(View v) {
            // Quick repeated taps are dropped so one tap opens the homepage only once.
            if (ViewUtils2.isFastClick(v)) return;
            HomepageActivity.start(itemView.getContext(), ranking.uuid);
        }
    }
}
