/*
 * Binds the summary header of one finished room record: room number, end date and time, duration,
 * match mode icon and name, player count and target. The game type decides the icon, the mode name
 * and the target text, and team and guild types show player counts as NvN. Two helpers colour
 * whatever follows the full-width colon in the duration and target strings.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.spelling.FindRoomRecordDetailDto;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.widget.CircleImageView;

import java.util.Calendar;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class RoomRecordBinder extends ItemViewBinder<FindRoomRecordDetailDto.UserRoomRecordBean, RoomRecordBinder.RecordHeadHolder> {

    @NonNull
    @Override
    protected RecordHeadHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_spelling_history_record_info_head, parent, false);
        return new RecordHeadHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecordHeadHolder holder,@NonNull FindRoomRecordDetailDto.UserRoomRecordBean bean) {
        // setFlags replaces all paint flags, so the number gets a strike-through line with
        // anti-aliasing and nothing else. It is set on every bind.
        holder.roomNoText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.roomNoText.setText(StringUtils2.formatWith("No.%s",bean.roomNum));
        // The year label shows only for records that ended in an earlier calendar year. It is
        // compared by parsing the year text from DateTimeUtils back into a number.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int year = ChineseNumberUtils.parseInt(DateTimeUtils.formatYear(bean.endTime));
        // INVISIBLE rather than GONE keeps the year's space in the layout, so the month and day
        // stay in place for records from the current year.
        if (currentYear > year) {
            holder.yearText.setVisibility(View.VISIBLE);
            holder.yearText.setText(DateTimeUtils.formatYear(bean.endTime));
        } else {
            holder.yearText.setVisibility(View.INVISIBLE);
        }
        holder.monthText.setText(StringUtils2.formatWith("%s月",DateTimeUtils.formatMonth(bean.endTime)));
        holder.dayText.setText(DateTimeUtils.formatDayOfMonth(bean.endTime));
        holder.hourText.setText(DateTimeUtils.formatHourMinute(bean.endTime));

        // The raw difference is handed to DateTimeUtils.toMinutes, so it carries the same units as
        // the record's time fields.
        long duration = bean.endTime - bean.startTime;
        long minutes = DateTimeUtils.toMinutes(duration);
        String durationString = StringUtils2.formatChinese("耗时：%d分钟",minutes);
        bindOverTimeText(holder,durationString);

        String targetString = "目标：";
        String roomTypeString = "常规赛";
        int matchIcon = R.drawable.pic_record_match_regular;
        // Restores the visibility read from the layout when the holder was built. Game type 2
        // forces the view visible, and without this reset a recycled holder would keep it shown
        // for other types.
        holder.msNumText.setVisibility(holder.msNumDefaultVisibility);
        // Types 1, 2 and 4 keep the defaults: the regular match icon and name and the bare 目标：
        // label. Type 3 shows an interval, while 0, 5 and 6 show a target.
        switch (bean.gameType) {
            case 0:
                String format = "目标：%d分钟";
                // For type 0, condition "2" makes the target a character count, for example
                // "目标：500字"; any other condition shows minutes.
                if (bean.gameCondition.equals("2")) {
                    format = "目标：%d字";
                }
                targetString = StringUtils2.formatChineseInt(format,bean.conditionParam);
                break;
            case 1:
                break;
            case 2:
                holder.msNumText.setVisibility(View.VISIBLE);
                break;
            case 3:
                matchIcon = R.drawable.pic_record_match_eliminate;
                roomTypeString = "淘汰赛";
                targetString = String.format(Locale.CHINESE,"间隔：%d分钟",bean.conditionParam);
                break;
            case 4:
                break;
            case 5:
                matchIcon = R.drawable.pic_record_match_team;
                targetString = StringUtils2.formatChineseInt("目标：%d分钟",bean.conditionParam);
                roomTypeString = "团队赛";
                break;
            case 6:
                matchIcon = R.drawable.pic_record_match_guild;
                targetString = StringUtils2.formatChineseInt("目标：%d分钟",bean.conditionParam);
                roomTypeString = "公会赛";
                break;
        }

        // Team and guild types split the players into two equal sides by integer division. For
        // example 6 players show "3v3", and 7 also show "3v3".
        if (bean.gameType == 5 || bean.gameType == 6) {
            int member = bean.joinPlayerCount/2;
            holder.peopleNumText.setText(StringUtils2.formatChinese("%dv%d",member,member));
        } else {
            holder.peopleNumText.setText(StringUtils2.formatChineseInt("%d人",bean.joinPlayerCount));
        }
        holder.modeIcon.setImageResource(matchIcon);
        holder.modeNameText.setText(roomTypeString);
        bindTargetText(holder,targetString);
    }

    /**
     * The span starts just after the first full-width colon and runs to the end. For "耗时：12分钟" the
     * colon is at index 2, so "12分钟" is coloured.
     */
    private void bindOverTimeText(RecordHeadHolder holder,String text) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // If the text had no full-width colon, indexOf would return -1 and the span would start at
        // 0, colouring the whole string. Every string built above contains one.
        int index = text.indexOf("：");
        int color = ResourceUtils.getColor(R.color.color_24c7c9);
        spannable.setSpan(new ForegroundColorSpan(color),index+1,text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.overTimeText.setText(spannable);
    }

    private void bindTargetText(RecordHeadHolder holder,String text) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        int index = text.indexOf("：");
        int color = ResourceUtils.getColor(R.color.color_2dbcff);
        spannable.setSpan(new ForegroundColorSpan(color),index+1,text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.targetText.setText(spannable);
    }

    /**
     * Keeps references to the record header's views and the initial visibility of msNumText from
     * the layout.
     */
    class RecordHeadHolder extends RecyclerView.ViewHolder {

        private final TextView dayText;
        private final TextView monthText;
        private final TextView yearText;
        private final TextView modeNameText;
        private final TextView msNumText;
        private final TextView peopleNumText;
        private final TextView targetText;
        private final TextView overTimeText;
        private final TextView roomNoText;
        private final CircleImageView modeIcon;
        private final TextView hourText;
        /**
         * Captured once at construction and reapplied on every bind so type-specific visibility
         * changes don't leak between rows.
         */
        private final int msNumDefaultVisibility;

        public RecordHeadHolder(@NonNull View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.text_info_day);
            monthText = itemView.findViewById(R.id.text_info_month);
            yearText = itemView.findViewById(R.id.text_info_year);
            modeNameText = itemView.findViewById(R.id.text_info_mode_name);
            msNumText = itemView.findViewById(R.id.text_info_ms_num);
            msNumDefaultVisibility = msNumText.getVisibility();
            peopleNumText = itemView.findViewById(R.id.text_info_people_num);
            targetText = itemView.findViewById(R.id.text_info_target);
            overTimeText = itemView.findViewById(R.id.text_info_over_time);
            roomNoText = itemView.findViewById(R.id.text_info_room_no);
            modeIcon = itemView.findViewById(R.id.image_info_mode_icon);
            hourText = itemView.findViewById(R.id.textInfoHour);
        }
    }
}
