/*
 * Shows one row of a ranking list. The layout is chosen from the ranking type when the binder is
 * built, and each row shows rank, avatar, user badges, nickname, level and count. Tapping a row
 * opens that user's homepage.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.RankingVo;
import com.weldalin.mzcz.data.type.RankingType;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class RankingBinder2 extends ItemViewBinder<RankingVo, RankingBinder2.RankingViewHolder> {
    /** 列表布局 */
    @LayoutRes
    private int layoutRes;

    /**
     * @param type 榜单类型
     */
    public RankingBinder2(@RankingType String type) {
        // "grade" uses the level layout and "invitation" uses the invite layout. layoutRes keeps
        // its value for the life of the binder, so every row uses the same layout.
        switch (type) {
            case "grade":
                layoutRes = R.layout.binder_ranking_level;
                break;
            case "invitation":
                layoutRes = R.layout.binder_ranking_invite;
                break;
        }
    }

    @NonNull
    @Override
    public RankingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RankingViewHolder(inflater.inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankingViewHolder holder, @NonNull RankingVo ranking) {
        Context context = holder.itemView.getContext();
        holder.ranking = ranking;

        // A rank of 0 shows as 未上榜 (not ranked). Any other rank is shown as its number, so 3 gives
        // "3".
        holder.rankView.setText(ranking.rank == 0 ? "未上榜" : String.valueOf(ranking.rank));
        GlideImageLoader2.loadObject(context, holder.avatarView, ranking.avatar);
        UserTypeUtils.setMzIcon(ranking.mz, holder.mzView);
        UserTypeUtils.setUserTypeIcon(ranking.userType, holder.userTypeView);
        UserTypeUtils.setUserVIcon(ranking.userVImage,holder.userVView);
        // The nickname gets one of two color resources, chosen by UserTypeUtils from the user
        // type.
        UserTypeUtils.setUserTypeNameColors(ranking.userType,
                holder.nicknameView,
                ranking.name,
                R.color.black_5A,
                R.color.color_FFB400);
        // Only layouts that contain R.id.level have this view, so the level image loads only when
        // it was found.
        if (holder.levelView != null) GlideImageLoader2.loadObject(context, holder.levelView, holder.ranking.level);
        holder.countView.setText(ranking.count);
    }

    public class RankingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RankingVo ranking;
        public TextView rankView;
        ImageView avatarView;
        ImageView userTypeView,userVView;
        TextView nicknameView;
        TextView mzView;
        public ImageView levelView;
        TextView countView;

         RankingViewHolder(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.rank);
            avatarView = itemView.findViewById(R.id.avatar);
            userTypeView = itemView.findViewById(R.id.userType);
            userVView = itemView.findViewById(R.id.userV);
            levelView = itemView.findViewById(R.id.level);  // 可能为空，需要判空
            nicknameView = itemView.findViewById(R.id.nickname);
            mzView = itemView.findViewById(R.id.mz);
            countView = itemView.findViewById(R.id.count);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The fast-click guard drops repeated taps. The row then opens the homepage of the
            // ranked user by uuid.
            if (ViewUtils2.isFastClick(v)) return;
            HomepageActivity.start(itemView.getContext(), ranking.uuid);
        }
    }
}
