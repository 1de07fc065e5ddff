/*
 * Shows one finished-game record row. onBindViewHolder picks the icon, mode label and target text
 * from gameType. It then picks one of three status routines, also by gameType, and last fills in
 * the end time and word count. The status routines write statusText, and for team games (type 5)
 * also a second label, userStatusText. The holder makes the whole row clickable and forwards taps
 * to the listener, which may be null.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingFindRoomRecordDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Des:拼字赛历史记录 binder
 */
public class HistoryRecordBinder extends ItemViewBinder<SpellingFindRoomRecordDto, HistoryRecordBinder.HistoryRecordHolder> {

    private final SimpleItemClickListener itemClickListener;

    public HistoryRecordBinder(SimpleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected HistoryRecordHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HistoryRecordHolder(inflater.inflate(R.layout.binder_spelling_history_record, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull HistoryRecordHolder holder, @NonNull SpellingFindRoomRecordDto item) {
        int gameIcon;
        String modeName;

        // Minutes is the default template. Only the regular branch switches it to words, so the
        // team and fallback branches always show minutes.
        String targetFormat = "目标：%d分钟";
        switch (item.gameType) {
            case 0:
                gameIcon = R.drawable.pic_record_match_regular;
                modeName = "常规赛";
                // equals is called on gameCondition, so that field must be non-null for gameType
                // 0.
                if (item.gameCondition.equals("2")) {//以字数为目标
                    targetFormat = "目标：%d字";
                }
                // Example: gameCondition "2" and conditionParam 500 give "目标：500字"; any other
                // condition with 30 gives "目标：30分钟".
                holder.targetText.setText(String.format(Locale.CHINESE, targetFormat, item.conditionParam));
                break;
            case 3:
                gameIcon = R.drawable.pic_record_match_eliminate;
                modeName = "淘汰赛";

                // For eliminate games, conditionParam is shown as an interval in minutes, whatever
                // gameCondition holds.
                holder.targetText.setText(String.format(Locale.CHINESE, "间隔：%d分钟", item.conditionParam));
                break;
            case 5:
                gameIcon = R.drawable.pic_record_match_team;
                modeName = "团队赛";

                holder.targetText.setText(String.format(Locale.CHINESE, targetFormat, item.conditionParam));
                break;
            case 6:
                gameIcon = R.drawable.pic_record_match_guild;
                modeName = "公会赛";

                // Integer division splits the joined players into two equal sides, so
                // joinPlayerCount 10 with conditionParam 3000 gives "5v5 目标：3000字", and 7 players
                // give "3v3".
                int i = item.joinPlayerCount / 2;
                holder.targetText.setText(String.format(Locale.CHINESE, "%dv%d 目标：%d字", i, i, item.conditionParam));
                break;
            // Unlisted gameType values look like regular games but skip the word-target check.
            default:
                gameIcon = R.drawable.pic_record_match_regular;
                modeName = "常规赛";
                holder.targetText.setText(String.format(Locale.CHINESE, targetFormat, item.conditionParam));
                break;
        }
        // Hidden on every bind so a recycled row does not keep the second label from a team row;
        // only the team branch shows it again.
        holder.userStatusText.setVisibility(View.GONE);
        // Team rows combine winStatus and userStatus and add the second label. Guild rows use
        // winStatus alone. All other rows use userStatus alone.
        switch (item.gameType) {
            case 5:
                holder.userStatusText.setVisibility(View.VISIBLE);
                bindWinAndUserStatus(item, holder);
                // Runs after the label was made visible and hides it again when userStatus is
                // neither 4 nor 5.
                bindUserStatusLabel(item, holder);
                break;
            case 6:
                bindWinStatus(item, holder);
                break;
            default:
                bindUserStatus(item, holder);
                break;
        }
        holder.roomIcon.setImageResource(gameIcon);
        holder.modeNameText.setText(modeName);
        holder.timeText.setText(DateUtils2.formatMillis(Long.valueOf(item.endTime), "MM-dd HH:mm"));
        holder.wordsNumText.setText(StringUtils2.formatChineseInt("%d字", item.score));
    }

    /**
     * Starts from "完赛" in grey. userStatus 2 becomes "胜利" in blue and 5 becomes "消极" in orange. 4
     * and 7 change only the text, and 3 or any unlisted value keeps the default.
     */
    private void bindUserStatus(SpellingFindRoomRecordDto item, HistoryRecordHolder holder) {
        String statusTemp = "完赛";
        int color = R.color.grey_B0;
        switch (item.userStatus) {
            case 2:
                statusTemp = "胜利";
                color = R.color.color_2dbcff;
                break;
            case 3:
                break;
            case 4:
                statusTemp = "弃权";
                break;
            case 5:
                statusTemp = "消极";
                color = R.color.color_ff5400;
                break;
            case 7:
                statusTemp = "淘汰";
                break;
        }
        holder.statusText.setText(statusTemp);
        // The colour resource id is resolved to a colour value first, because setTextColor takes a
        // colour and not a resource id.
        holder.statusText.setTextColor(ResourceUtils.getColor(color));
    }

    /**
     * winStatus 0 gives "失败" in orange and 1 gives "胜利" in blue; any other value gives "平局" in
     * grey.
     */
    private void bindWinStatus(SpellingFindRoomRecordDto item, HistoryRecordHolder holder) {
        String statusTemp = "平局";
        int color = R.color.grey_B0;
        switch (item.winStatus) {
            case 0:
                statusTemp = "失败";
                color = R.color.color_ff5400;
                break;
            case 1:
                statusTemp = "胜利";
                color = R.color.color_2dbcff;
                break;
            default:
                break;
        }
        holder.statusText.setText(statusTemp);
        holder.statusText.setTextColor(ResourceUtils.getColor(color));
    }

    /**
     * The team outcome comes from winStatus, and a "·" is appended when userStatus is 4 or 5 so it
     * joins the second label that bindUserStatusLabel fills. A win with userStatus 4 or 5 stays
     * grey instead of blue; a loss stays orange either way. Example: winStatus 1 and userStatus 5
     * give a grey "胜利·" followed by an orange "消极" label.
     */
    private void bindWinAndUserStatus(SpellingFindRoomRecordDto item, HistoryRecordHolder holder) {
        String statusTemp = "平局";
        int color = R.color.grey_B0;
        switch (item.winStatus) {
            case 0:
                statusTemp = "失败";
                color = R.color.color_ff5400;

                if (item.userStatus == 5 || item.userStatus == 4) {
                    statusTemp += "·";
                }
                break;
            case 1:
                statusTemp = "胜利";

                if (item.userStatus == 5 || item.userStatus == 4) {
                    statusTemp += "·";
                } else {
                    color = R.color.color_2dbcff;
                }
                break;
            default:

                if (item.userStatus == 4 || item.userStatus == 5) {
                    statusTemp += "·";
                }
                break;
        }
        holder.statusText.setText(statusTemp);
        holder.statusText.setTextColor(ResourceUtils.getColor(color));
    }

    /**
     * Only userStatus 4 or 5 keeps the label visible. Other values hide it, and it still receives
     * the grey "完赛" text, which is not seen.
     */
    private void bindUserStatusLabel(SpellingFindRoomRecordDto item, HistoryRecordHolder holder) {
        String statusTemp = "完赛";
        int color = R.color.grey_B0;
        switch (item.userStatus) {
            case 4:
                statusTemp = "弃权";
                break;
            case 5:
                statusTemp = "消极";
                color = R.color.color_ff5400;
                break;
            default:
                holder.userStatusText.setVisibility(View.GONE);
                break;
        }
        holder.userStatusText.setText(statusTemp);
        holder.userStatusText.setTextColor(ResourceUtils.getColor(color));
    }

    /**
     * statusText is bound to textUserStatus and userStatusText to textUserStatus1; the status
     * routines depend on that pairing.
     */
    class HistoryRecordHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView roomIcon;
        private final TextView statusText;
        private final TextView userStatusText;
        private final TextView modeNameText;
        private final TextView targetText;
        private final TextView wordsNumText;
        private final TextView timeText;

        public HistoryRecordHolder(@NonNull View itemView) {
            super(itemView);
            roomIcon = itemView.findViewById(R.id.imageRoomIcon);
            statusText = itemView.findViewById(R.id.textUserStatus);
            userStatusText = itemView.findViewById(R.id.textUserStatus1);
            modeNameText = itemView.findViewById(R.id.textModeName);
            targetText = itemView.findViewById(R.id.textTarget);
            wordsNumText = itemView.findViewById(R.id.textWordsNum);
            timeText = itemView.findViewById(R.id.textTime);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With a null listener, taps on the row are ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
