/*
 * Binds player ranking records into rows showing rank, avatar, a user badge, nickname, word count
 * and a team identity icon. The rank text is always the number, while the top three ranks are told
 * apart only through the rank view's activated, selected and enabled states, which its drawables
 * can react to. The current player's row gets a fixed highlight background.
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
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class GuildRankingBinder extends ItemViewBinder<PlayerRecordVo, GuildRankingBinder.RankingViewHolder> {

    @NonNull
    @Override
    public RankingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RankingViewHolder(inflater.inflate(R.layout.binder_spelling_guild_ranking, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankingViewHolder holder, @NonNull PlayerRecordVo vo) {
        Context ctx = holder.itemView.getContext();
        holder.record = vo;

        // All three states are reset first because a recycled holder keeps the previous row's
        // states.
        holder.rankView.setActivated(false);
        holder.rankView.setSelected(false);
        holder.rankView.setEnabled(false);
        // Rank 1 turns on all three states, rank 2 selected and enabled, rank 3 enabled only, and
        // any other rank none.
        switch (vo.rank) {
            case 1:
                holder.rankView.setActivated(true);
                holder.rankView.setSelected(true);
                holder.rankView.setEnabled(true);
                break;
            case 2:
                holder.rankView.setSelected(true);
                holder.rankView.setEnabled(true);
                break;
            case 3:
                holder.rankView.setEnabled(true);
                break;
        }
        holder.rankView.setText(String.valueOf(vo.rank));

        GlideImageLoader2.loadObject(ctx, holder.avatarView, vo.avatar);
        UserTypeUtils.showUserV(ctx, vo.userVImage, holder.userVView);
        holder.nicknameView.setText(vo.nickname);
        // A words value of 3500 shows as 3500 followed by the unit character.
        holder.wordsView.setText(String.format(Locale.CHINA,"%d字", vo.words));
        // Setting transparent on other rows clears a highlight left over from reuse.
        holder.itemView.setBackgroundColor(vo.self ? Color.parseColor("#F4F9FF") : Color.TRANSPARENT);
        // Identity 1 gets the blue tag and any other value the red one.
        holder.identityView.setImageResource(vo.identity == 1 ? R.drawable.pic_group_blue : R.drawable.pic_group_red);
    }

    public class RankingViewHolder extends RecyclerView.ViewHolder {
        PlayerRecordVo record;
        TextView rankView;
        ImageView avatarView;
        ImageView userVView;
        TextView nicknameView;
        TextView wordsView;
        ImageView identityView;

        RankingViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            userVView = itemView.findViewById(R.id.userV);
            rankView = itemView.findViewById(R.id.rank);
            nicknameView = itemView.findViewById(R.id.nickname);
            wordsView = itemView.findViewById(R.id.words);
            identityView = itemView.findViewById(R.id.imageTeamTag);
        }
    }
}
