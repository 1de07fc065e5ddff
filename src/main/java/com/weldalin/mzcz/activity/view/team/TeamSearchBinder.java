/*
 * Binds team search results: it colors the part of the team name that matches the search text blue
 * and fills in points, member count, icon and a help button. The help button is disabled once
 * voteNum reaches maxVoteNum. Taps on the button and on the icon both report the adapter position
 * to the SimpleItemClickListener.
 */
package com.weldalin.mzcz.activity.view.team;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.bean.dto.TeamSearchDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class TeamSearchBinder extends ItemViewBinder<TeamSearchDto, TeamSearchBinder.TeamSearchHolder> {

    private final SimpleItemClickListener itemClickListener;

    public TeamSearchBinder(SimpleItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    protected TeamSearchHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TeamSearchHolder(inflater.inflate(R.layout.binder_team_search, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TeamSearchHolder holder, @NonNull TeamSearchDto dto) {
        String search = dto.searchValue;
        // Only the first match is colored: with teamName "Star Team" and searchValue "Team",
        // indexOf gives 5, so the span covers 5 to 9; a name without the text is set plain.
        if (dto.teamName.contains(search)) {
            int start = dto.teamName.indexOf(search);
            int end = start + search.length();
            SpannableStringBuilder sb = new SpannableStringBuilder(dto.teamName);
            sb.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(sb);
        } else {
            holder.nameView.setText(dto.teamName);
        }

        holder.integralView.setText(String.valueOf(dto.integral));
        // Filled with teamMemberCnt and then maxMemberCnt, so the current count comes before the
        // capacity.
        holder.memberCountView.setText(StringUtils2.formatChinese("成员：%d/%d", dto.teamMemberCnt, dto.maxMemberCnt));
        GlideImageLoader2.loadObject(holder.iconView.getContext(), holder.iconView, dto.teamImg);
        // Both branches set the text and the enabled state, because a recycled holder may carry
        // the other state; voteNum equal to maxVoteNum already counts as full.
        if (dto.voteNum >= dto.maxVoteNum) {
            holder.helpButton.setEnabled(false);
            holder.helpButton.setText("已助力");
        } else {
            holder.helpButton.setText("助力");
            holder.helpButton.setEnabled(true);
        }
    }

    public class TeamSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView;
        private TextView memberCountView;
        private TextView integralView;
        private TextView helpButton;

        public TeamSearchHolder(@NonNull View itemView) {
            super(itemView);
            this.helpButton = itemView.findViewById(R.id.textClickHelp);
            this.nameView = itemView.findViewById(R.id.textGuildName);
            this.memberCountView = itemView.findViewById(R.id.textGuildMember);
            this.integralView = itemView.findViewById(R.id.textIntegral);
            this.iconView = itemView.findViewById(R.id.imageGuildIcon);
            helpButton.setOnClickListener(this);
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
