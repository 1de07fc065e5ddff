/*
 * Binds one row of a player ranking: rank number, avatar, role icon, nickname and word count, with
 * the current user's row given a fixed background colour. The top three places are told apart only
 * through the rank view's activated, selected and enabled flags.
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

/**
 * 排行玩家
 */
public class PlayerRankingBinder extends ItemViewBinder<PlayerRecordVo, PlayerRankingBinder.PlayerRankingHolder> {

    @NonNull
    @Override
    public PlayerRankingHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PlayerRankingHolder(inflater.inflate(R.layout.binder_spelling_guild_ranking, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerRankingHolder holder, @NonNull PlayerRecordVo item) {
        Context context = holder.itemView.getContext();
        holder.item = item;
        // All three flags are cleared first because holders are reused; without this, a row for
        // rank 5 could keep the flags left by an earlier rank 1.
        holder.rankView.setActivated(false);
        holder.rankView.setSelected(false);
        holder.rankView.setEnabled(false);
        // 排名
        switch (item.rank) {
            // Each place gets a distinct flag set: rank 1 sets all three, rank 2 sets selected and
            // enabled, rank 3 sets only enabled, and any other rank keeps all three cleared.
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
        // 以下是填充内容
        holder.rankView.setText(String.valueOf(item.rank));
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        // 用户角色图标
        UserTypeUtils.setUserVIcon(context, item.userVImage, holder.userVView);
        holder.nicknameView.setText(item.nickname);
        // The word count is formatted as an integer followed by the 字 character; for example, 1200
        // gives "1200字". The background below is set on every bind, either the fixed colour for
        // the user's own row or transparent, so a reused row loses an earlier highlight.
        holder.wordsView.setText(String.format(Locale.CHINA, "%d字", item.words));
        // 如果是自己(我)
        holder.itemView.setBackgroundColor(item.self ? Color.parseColor("#F4F9FF") : Color.TRANSPARENT);
    }

    /**
     * Holds the child views looked up once at creation; item is written on each bind.
     */
    public class PlayerRankingHolder extends RecyclerView.ViewHolder {
        PlayerRecordVo item;
        TextView rankView;
        ImageView avatarView;
        ImageView userVView;
        TextView nicknameView;
        TextView wordsView;

        PlayerRankingHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            userVView = itemView.findViewById(R.id.userV);
            rankView = itemView.findViewById(R.id.rank);
            nicknameView = itemView.findViewById(R.id.nickname);
            wordsView = itemView.findViewById(R.id.words);
        }
    }
}
