/*
 * Binds one player's row in a match record list: rank badge, avatar, nickname, finish status and
 * score. onBindViewHolder decides whether the rank badge may show its top-three look and passes
 * that to bindRanking. It then picks colours and status text from the player's status code. Two
 * fields set by the owner, selectedIdentity and gameType, are read on every bind, so they must be
 * set before rows are bound or refreshed.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.app.util.Logger;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.spelling.FindRoomRecordDetailDto;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @desc : 记录
 */

public class RecordMemberBinder extends ItemViewBinder<FindRoomRecordDetailDto.ScoreListBean, RecordMemberBinder.RecordMemberHolder> {

    /**
     * Identity value compared with each row's identity when winStatus is 2; set through
     * setSelectedIdentity.
     */
    private int selectedIdentity;
    /**
     * Read once from SessionManager when the binder is built; rows whose userUuid equals it get
     * the highlighted background.
     */
    private final String myUuid;
    /**
     * Game type of the whole record. Only 5 and 6 (labelled team and guild matches by
     * RoomRecordBinder) make the rank badge depend on winStatus; it defaults to 0 until
     * setGameType is called.
     */
    private int gameType;

    public RecordMemberBinder() {
        this.myUuid = SessionManager.getSelf().uuid;
    }

    public void setSelectedIdentity(int identity) {
        selectedIdentity = identity;
    }

    @NonNull
    @Override
    protected RecordMemberHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_spelling_history_record_info_member, parent, false);
        return new RecordMemberHolder(view);
    }

    /**
     * Colours are gathered into locals with defaults, then applied together at the end. A recycled
     * holder therefore never keeps the colours of an earlier row, except for views that a given
     * path leaves untouched.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecordMemberHolder holder,@NonNull FindRoomRecordDetailDto.ScoreListBean bean) {
        int ranking =  bean.ranking;
        // For team and guild types the top-three badge appears only for winners. For every other
        // type each row is treated as a winner, so ranks 1 to 3 always get the special badge.
        if (gameType == 5 || gameType == 6) {
            // Any winStatus other than 0, 1 or 2 skips bindRanking, so the rank text and badge
            // state are left as the recycled holder last had them.
            switch (bean.winStatus) {
                case 0:
                    bindRanking(holder,ranking,false);
                    break;
                case 1:
                    bindRanking(holder,ranking,true);
                    break;
                // Status 2 highlights only the rows whose identity equals selectedIdentity, for
                // example the side picked by the owner.
                case 2:
                    bindRanking(holder,ranking,bean.identity == selectedIdentity);
                    break;
            }
        } else {
            bindRanking(holder,ranking,true);
        }
        // Background is set on every bind so a recycled holder does not keep the highlight of the
        // current user's row.
        holder.itemLayout.setBackgroundColor(bean.userUuid.equals(myUuid) ? ResourceUtils.getColor(R.color.color_f4f9ff) : ResourceUtils.getColor(R.color.white));
        Logger.debug("ranking：" + ranking);
        //竞赛状况
        String statusString = "";
        int statusColor = R.color.color_2dbcff;
        int scoreColor = R.color.color_24c7c9;
        int userNameColor = R.color.black_2A;
        //2：胜利   3：完赛   4：弃权   5：消极    7：淘汰
        holder.waiverText.setVisibility(View.GONE);
        // Status codes outside the listed cases, such as 0, leave the status text empty and all
        // colours at their defaults. Only status 4 shows the waiver label, which was hidden just
        // above.
        switch (bean.userStatus) {
            case 2:
                statusString = "胜利";
                break;
            case 3:
                statusString = "完赛";
                statusColor = R.color.grey_C0;
                break;
            case 4:
                statusString = "弃权";
                holder.waiverText.setVisibility(View.VISIBLE);
                statusColor = R.color.grey_C0;
                scoreColor = R.color.grey_C0;
                userNameColor = R.color.grey_C0;
                break;
            case 5:
                statusString = "消极";
                statusColor = R.color.color_ff5400;
                break;
            case 7:
                statusString = "淘汰";
                statusColor = R.color.grey_B0;
                break;
        }
        // The avatar is loaded into the holder's view with its own context; loading is left to
        // GlideImageLoader2.
        GlideImageLoader2.loadImage(holder.headImage.getContext(),holder.headImage,bean.imageUrl);
        holder.userNameText.setText(bean.nickName);
        holder.userNameText.setTextColor(ResourceUtils.getColor(userNameColor));
        holder.winStatusText.setText(statusString);
        holder.winStatusText.setTextColor(ResourceUtils.getColor(statusColor));
        // The score is shown with the 字 suffix, for example score 350 gives "350字".
        holder.scoreText.setText(StringUtils2.formatChineseInt("%d字",bean.score));
        holder.scoreText.setTextColor(ResourceUtils.getColor(scoreColor));

    }

    /**
     * Ranks 1, 2 and 3 are told apart by the activated, selected and enabled view states, which
     * the badge's drawables and colours can react to; text turns white for those three. Activated
     * and selected are cleared first so a recycled holder does not keep them.
     */
    private void bindRanking(RecordMemberHolder holder,int ranking,boolean win) {
        int rankingColor = R.color.color_5a6671;
        holder.rankingText.setActivated(false);
        holder.rankingText.setSelected(false);
        if (win) {
            switch (ranking) {
                case 1:
                    holder.rankingText.setActivated(true);
                    rankingColor = R.color.white;
                    break;
                case 2:
                    holder.rankingText.setSelected(true);
                    rankingColor = R.color.white;
                    break;
                case 3:
                    // Rank 3 uses the enabled state, whereas ranks 4 and above and all non-winners
                    // set it to false.
                    holder.rankingText.setEnabled(true);
                    rankingColor = R.color.white;
                    break;
                default:
                    // Enabled is not touched in the rank 1 and rank 2 branches, so it keeps
                    // whatever value the holder last had.
                    holder.rankingText.setEnabled(false);
                    break;
            }
        } else {
            holder.rankingText.setEnabled(false);
        }
        holder.rankingText.setText(String.valueOf(ranking));
        holder.rankingText.setTextColor(ResourceUtils.getColor(rankingColor));
    }

    /**
     * Looks up every child view once per inflated row so binds don't repeat findViewById.
     */
    class RecordMemberHolder extends RecyclerView.ViewHolder {

        TextView rankingText;
        ImageView headImage;
        TextView userNameText;
        TextView winStatusText;
        TextView scoreText;
        LinearLayout itemLayout;
        TextView waiverText;

        public RecordMemberHolder(@NonNull View itemView) {
            super(itemView);
            rankingText = itemView.findViewById(R.id.textRankingNum);
            headImage = itemView.findViewById(R.id.imageHead);
            userNameText = itemView.findViewById(R.id.textUserName);
            winStatusText = itemView.findViewById(R.id.textWinStatus);
            scoreText = itemView.findViewById(R.id.textScore);
            itemLayout = itemView.findViewById(R.id.linearItem);
            waiverText = itemView.findViewById(R.id.waiver);
        }
    }

    /**
     * Stored only; rows already bound change only when they are bound again.
     */
    public void setGameType(int gameType) {
        this.gameType = gameType;
    }
}
