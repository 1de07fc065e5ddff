/*
 * Binds one recommended-room card. gameType selects the mode icon, label and label background. The
 * room's name, number and description are copied straight in. Deposit and lock are shown only when
 * they apply, and status may grey the card and replace the join count. gameCondition and
 * conditionParameter build the target line. Only the card's container is clickable, and it
 * forwards the tap with the adapter position.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingRoomInfoDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Des:拼字赛 推荐房间列表
 */
public class RecommendRoomBinder extends ItemViewBinder<SpellingRoomInfoDto, RecommendRoomBinder.RecommendRoomHolder> {

    private final SimpleItemClickListener itemClickListener;

    public RecommendRoomBinder(SimpleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected RecommendRoomHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RecommendRoomHolder(inflater.inflate(R.layout.binder_spelling_home_recommend_room, parent, false));
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onBindViewHolder(@NonNull RecommendRoomHolder holder, @NonNull SpellingRoomInfoDto item) {


        int roomModeIcon;
        String modeName;
        int modeBackground;

        // gameType 1 to 5 map to named modes; 0 and any other value fall back to the regular-game
        // look.
        switch (item.gameType) {

            case 1:
                roomModeIcon = R.drawable.pic_circle_match_deposit;
                modeName = "押金赛";
                modeBackground = R.drawable.shape_radius3dp_bgcolor_ffe479;
                break;
            case 2:
                roomModeIcon = R.drawable.pic_circle_match_vs_one;
                modeName = "单挑赛";
                modeBackground = R.drawable.shape_radius3dp_bgcolor_cea7ff;
                break;
            case 3:
                roomModeIcon = R.drawable.pic_circle_match_eliminate;
                modeName = "淘汰赛";
                modeBackground = R.drawable.shape_radius3dp_bgcolor_ffb5ad;

                break;
            case 4:
                roomModeIcon = R.drawable.pic_circle_match_zombies;
                modeName = "丧尸赛";
                modeBackground = R.drawable.shape_radius3dp_bgcolor_c2eb82;
                break;
            case 5:
                roomModeIcon = R.drawable.pic_circle_match_team;
                modeName = "团队赛";
                modeBackground = R.drawable.shape_radius3dp_bgcolor_6facff;
                break;
            default:
                roomModeIcon = R.drawable.pic_circle_match_regular;
                modeName = "常规赛";
                modeBackground = R.drawable.shape_radius3dp_bgcolor_63d6ff;
                break;
        }

        holder.modeText.setText(modeName);
        holder.modeText.setBackgroundResource(modeBackground);
        holder.roomIconImage.setImageResource(roomModeIcon);//图标
        holder.nameText.setText(item.roomName);//房间名
        // %s takes any type, so roomNum "1024" shows as "No.1024".
        holder.noText.setText(StringUtils2.formatWith("No.%s", item.roomNum));
        holder.descText.setText(item.roomDescribe);
        // Only a positive deposit is shown: 200 gives "200墨石", while 0 or a negative value hides
        // the text.
        if (item.deposit > 0) {
            holder.depositText.setVisibility(View.VISIBLE);
            holder.depositText.setText(StringUtils2.formatChineseInt("%d墨石", item.deposit));
        } else {
            holder.depositText.setVisibility(View.GONE);
        }
        // The lock shows only when openPassword is exactly 1; every other value hides it.
        if (item.openPassword == 1) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        // Example: peopleCount 3 and maxPlayer 8 give "3/8".
        holder.joinText.setText(StringUtils2.formatChinese("%d/%d", item.peopleCount, item.maxPlayer));
        // The people count and white background are reset on every bind, so a recycled card from a
        // room in play does not stay grey.
        holder.playPeopleText.setVisibility(View.GONE);
        holder.container.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        //拼字中的房间置灰并显示人数
        switch (item.status) {
            case 0:
            case 1:
                break;
            case 2:
                holder.container.setBackgroundColor(ResourceUtils.getColor(R.color.color_f2f2f2));
                holder.joinText.setText("拼字中");
                holder.playPeopleText.setVisibility(View.VISIBLE);
                holder.playPeopleText.setText(StringUtils2.formatChineseInt("%d人", item.peopleCount));
                break;
        }

        //------- 赛制---------
        String target;//目标 / 间隔
        String schedule;
        // Switching on a String throws on null, so gameCondition must be non-null. "2" counts
        // words; "1", "3" and every other value count minutes.
        switch (item.gameCondition) {
            case "1":
                schedule = "%d分钟";
                break;
            case "2":
                schedule = "%d字";
                break;
            case "3":
                schedule = "%d分钟";
                break;
            default:
                schedule = "%d分钟";
                break;
        }
        // Only condition "3" labels the value as an interval; all others label it as a target.
        switch (item.gameCondition) {
            case "3":
                //间隔
                target = "间隔 ";
                break;
            case "2":
            case "1":
            default:
                //目标
                target = "目标 ";
                break;
        }
        // The label and unit are joined into one template. Example: condition "3" with
        // conditionParameter 5 gives "间隔 5分钟", and "2" with 800 gives "目标 800字".
        holder.targetText.setText(StringUtils2.formatChineseInt(target + schedule, item.conditionParameter));
    }


    /**
     * Caches the card's views once. Only container gets the click listener, so taps anywhere on
     * the card come through it.
     */
    class RecommendRoomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView modeText;
        private final TextView descText;
        private final TextView nameText;
        private final TextView targetText;
        private final TextView joinText;
        private final TextView noText;
        private final ImageView lockIcon;
        private final TextView playPeopleText;
        private final ImageView roomIconImage;
        private final ConstraintLayout container;
        private final TextView depositText;

        public RecommendRoomHolder(@NonNull View itemView) {
            super(itemView);
            modeText = itemView.findViewById(R.id.text_recommend_room_mode);
            descText = itemView.findViewById(R.id.text_recommend_room_desc);
            nameText = itemView.findViewById(R.id.text_recommend_room_name);
            targetText = itemView.findViewById(R.id.text_recommend_room_target);
            joinText = itemView.findViewById(R.id.text_recommend_room_join);
            noText = itemView.findViewById(R.id.text_recommend_room_no);
            depositText = itemView.findViewById(R.id.text_recommend_room_ms);
            lockIcon = itemView.findViewById(R.id.imageRoomLock);
            playPeopleText = itemView.findViewById(R.id.textPlayPeople);
            roomIconImage = itemView.findViewById(R.id.image_recommend_room_icon);
            container = itemView.findViewById(R.id.constraintLayout);

            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // There is no null check, so the listener passed to the constructor must be non-null.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
