/*
 * Binds the header row of a match result section: title text with a background chosen from the
 * outcome, a description line, and an optional guild block. The spacer above the title is hidden
 * when the row sits at adapter position 1 and shown everywhere else. The guild block shows only
 * when the item has a non-empty guild name.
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
import com.weldalin.mzcz.data.bean.vo.spelling.SpellingResultTitleVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;

import me.drakeet.multitype.ItemViewBinder;

public class ResultTitleBinder extends ItemViewBinder<SpellingResultTitleVo, ResultTitleBinder.ResultTitleHolder> {

    @NonNull
    @Override
    protected ResultTitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_spelling_history_record_info_title,parent,false);
        return new ResultTitleHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ResultTitleHolder holder,@NonNull SpellingResultTitleVo vo) {
        // Position comes from the adapter at bind time. Only the item at index 1 loses the top
        // spacer, for example when it directly follows a single leading header item.
        if (getPosition(holder) == 1) {
            holder.viewSpace.setVisibility(View.GONE);
        } else {
            holder.viewSpace.setVisibility(View.VISIBLE);
        }
        //胜利状态：0：失败  1：获胜  2：平局
        holder.titleText.setText(vo.titleName);
        holder.totalWordText.setText(vo.desc);
        // A winStatus outside 0 to 2 leaves the title background as the recycled holder had it.
        switch (vo.winStatus) {
            case 0:
                //失败
                holder.titleText.setBackgroundResource(R.drawable.pic_record_bg_defeat);
                break;
            case 1:
                holder.titleText.setBackgroundResource(R.drawable.pic_record_bg_win);
                break;
            case 2:
                //平局
                holder.titleText.setBackgroundResource(R.drawable.pic_record_bg_draw);
                break;
        }
        // An empty guild name hides the whole guild layout, so stale guild text or icon from a
        // recycled row is not seen. When the name is present, the integral is shown with the 积分
        // suffix, for example "120积分".
        if (StringUtils3.isNotEmpty(vo.guildName)) {
            holder.guildInfoLayout.setVisibility(View.VISIBLE);
            holder.guildNameText.setText(vo.guildName);
            holder.guildIntegralText.setText(StringUtils2.formatWith("%s积分",vo.guildIntegral));
            GlideImageLoader2.loadObject(holder.guildIcon.getContext(),holder.guildIcon,vo.guildIcon);
        } else {
            holder.guildInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps references to the views of one result header row, looked up once when the row is
     * inflated.
     */
    class ResultTitleHolder extends RecyclerView.ViewHolder {

        private final View viewSpace;
        private final TextView titleText;
        private final TextView totalWordText;
        private ImageView guildIcon;
        private final TextView guildNameText;
        private final TextView guildIntegralText;
        private final View guildInfoLayout;

        public ResultTitleHolder(@NonNull View itemView) {
            super(itemView);
            viewSpace = itemView.findViewById(R.id.view_result_space);
            titleText = itemView.findViewById(R.id.textTitle);
            totalWordText = itemView.findViewById(R.id.textTotalWord);
            guildIcon = itemView.findViewById(R.id.imageGuildIcon);
            guildNameText = itemView.findViewById(R.id.textGuildName);
            guildIntegralText = itemView.findViewById(R.id.textGuildIntegral);
            guildInfoLayout = itemView.findViewById(R.id.linearGuildInfo);
        }
    }
}
