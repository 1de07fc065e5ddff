/*
 * Fills a ranking row for a player record: a rank badge style for the top three, avatar and
 * verified badge, nickname and word count, an optional follow button, greyed text plus a label for
 * knocked-out or waived players, and a team tag in team-based patterns. Partial binds that carry
 * the "followed" payload refresh only the follow button. A tap on the follow button goes to the
 * item listener. Other row taps open the player's homepage when that is enabled and the row is not
 * the signed-in user's.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.FollowButtonUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.data.type.FollowStatus;

import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class RankingBinder extends ItemViewBinder<PlayerRecordVo, RankingBinder.RankingHolder> {
    /**
     * Chosen by the caller and inflated for every row. It must contain the views the holder uses
     * without null checks; only the action view may be absent.
     */
    @LayoutRes
    private int layoutRes;
    /**
     * When null, the holder never looks up the action view, so no follow button is wired, styled
     * or tinted.
     */
    private ItemClickListener<PlayerRecordVo> listener;
    /**
     * If true, tapping the row anywhere except the follow button opens the player's homepage,
     * unless the row is the user's own.
     */
    private boolean clickToProfile;
    /**
     * Only TEAM, GUILD and QUALIFY cause the team tag to be shown and set.
     */
    private final SpellingPatternParam spellingPattern;

    public RankingBinder(@LayoutRes int layoutRes, ItemClickListener<PlayerRecordVo> listener, boolean clickToProfile, SpellingPatternParam spellingPattern) {
        this.layoutRes = layoutRes;
        this.listener = listener;
        this.clickToProfile = clickToProfile;
        this.spellingPattern = spellingPattern;
    }

    @NonNull
    @Override
    public RankingHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RankingHolder(inflater.inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankingHolder holder, @NonNull PlayerRecordVo player) {
        final Context context = holder.itemView.getContext();
        holder.player = player;
        // All three states are reset first because holders are recycled. Without this, a row that
        // last showed rank 1 would keep its styling after being rebound to rank 7.
        holder.rankView.setActivated(false);
        holder.rankView.setSelected(false);
        holder.rankView.setEnabled(false);
        // 前三名通过 activated/selected/enabled 的组合区分样式
        switch (player.rank) {
            case 1:
                holder.rankView.setActivated(true);
            case 2:
                holder.rankView.setSelected(true);
            case 3:
                holder.rankView.setEnabled(true);
                break;
        }
        holder.rankView.setText(String.valueOf(player.rank));
        GlideImageLoader2.loadObject(context, holder.avatarView, player.avatar);
        UserTypeUtils.showUserV(context, player.userVImage, holder.userVView);
        holder.nicknameView.setText(player.nickname);
        holder.wordsView.setText(String.format(Locale.CHINA, "%d字", player.words));
        // The action view exists only when a listener was given and the layout contains it, so the
        // background tint and follow button change only then.
        if (holder.actionView != null) {
            // The user's own row gets a light tint. Other rows get fully transparent 0x00000000,
            // which also clears a tint left on a recycled holder.
            holder.itemView.setBackgroundColor(player.self ? Color.parseColor("#F4F9FF") : 0x00000000);
            // For the user's own row and for forbidden players, -1 is passed instead of the follow
            // status; how -1 is drawn is decided by FollowButtonUtils.
            FollowButtonUtils.applyFriendStatusButton(holder.actionView, player.self || player.forbid ? -1 : player.followStatus);
        }

        // If both flags are set, knockout wins and its label is shown.
        if (player.knockout || player.waiver) {
            if (player.knockout) {
                holder.waiverView.setText("淘汰");
            } else {
                holder.waiverView.setText("弃权");
            }
            int color = ContextCompat.getColor(context, R.color.grey_C0);
            holder.nicknameView.setTextColor(color);
            holder.wordsView.setTextColor(color);
            holder.waiverView.setVisibility(View.VISIBLE);
        } else {
            // Normal colours are restored here, because a recycled holder may still carry the grey
            // from a previous knocked-out or waived player.
            holder.waiverView.setVisibility(View.GONE);
            holder.nicknameView.setTextColor(ContextCompat.getColor(context, R.color.black_2A));
            holder.wordsView.setTextColor(Color.parseColor("#24C7C9"));
        }

        // For any other pattern, the tag's visibility and image are not changed here.
        switch (spellingPattern){
            case TEAM:
            case GUILD:
            case QUALIFY: {
                holder.teamTagView.setVisibility(View.VISIBLE);
                // Identity 1 gets the blue tag; every other value, including 0, gets red.
                if (player.identity == 1) {
                    holder.teamTagView.setImageResource(R.drawable.pic_group_blue);
                }else {
                    holder.teamTagView.setImageResource(R.drawable.pic_group_red);
                }
                break;
            }
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull RankingHolder holder, @NonNull PlayerRecordVo record, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, which is delegated to the two-argument
        // method.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, record);
        } else {
            // The record is stored even on a partial bind, so later clicks act on the current
            // data.
            holder.player = record;
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    switch ((String) payload) {
                        // Only this payload string is recognised. Other strings and non-String
                        // payloads are ignored.
                        case "followed":
                            FollowButtonUtils.applyFriendStatusButton(holder.actionView, record.followStatus);
                            break;
                    }
                }
            }
        }
    }

    public class RankingHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PlayerRecordVo player;

        ImageView avatarView;
        ImageView userVView;
        TextView rankView;
        TextView nicknameView;
        TextView wordsView;
        TextView actionView;
        TextView waiverView;
        ImageView teamTagView;

        RankingHolder(View itemView) {
            super(itemView);
            // The whole row uses this holder as its listener, so row taps and follow-button taps
            // both reach onClick.
            itemView.setOnClickListener(this);
            avatarView = itemView.findViewById(R.id.avatar);
            userVView = itemView.findViewById(R.id.userV);
            rankView = itemView.findViewById(R.id.rank);
            nicknameView = itemView.findViewById(R.id.nickname);
            wordsView = itemView.findViewById(R.id.words);
            if (listener != null) {
                actionView = itemView.findViewById(R.id.action);
                if (actionView != null) {
                    actionView.setOnClickListener(this);
                }
            }
            waiverView = itemView.findViewById(R.id.waiver);
            teamTagView = itemView.findViewById(R.id.imageTeamTag);
        }

        @Override
        public void onClick(View v) {
            // Taps that ViewUtils2 judges too quick are dropped before any other handling.
            if (ViewUtils2.isFastClick(v))
                return;
            if (v == actionView) {
                if (listener != null) {
                    // The listener hears about the tap only when the status equals
                    // FollowStatus.FOLLOW; in any other state the button tap does nothing. A
                    // button tap never opens the profile.
                    if (player.followStatus == FollowStatus.FOLLOW) {
                        listener.onItemClick(RankingBinder.this, player);
                    }
                }
            } else if (clickToProfile && !TextUtils.equals(player.uid, SessionManager.getSelf().uuid)) {
                // Reached only when clickToProfile is set and the record's uid differs from the
                // signed-in user's uuid, as compared by TextUtils.equals.
                HomepageActivity.start(itemView.getContext(), player.uid);
            }
        }
    }
}
