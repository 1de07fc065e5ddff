/*
 * Binds team search results in a variant that shows word count and bonus amount instead of points
 * and members, each with its unit suffix drawn at 10dp. The matching part of the team name is
 * colored blue as in the plain search row. A tap on the relativeTeam view reports the adapter
 * position to the SimpleItemClickListener.
 */
package com.weldalin.mzcz.activity.view.team;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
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
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;

import me.drakeet.multitype.ItemViewBinder;

public class TeamSearchOverBinder extends ItemViewBinder<TeamSearchDto, TeamSearchOverBinder.TeamSearchOverHolder> {

    private final SimpleItemClickListener itemClickListener;

    public TeamSearchOverBinder(SimpleItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    protected TeamSearchOverHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TeamSearchOverHolder(inflater.inflate(R.layout.binder_team_search_over, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TeamSearchOverHolder holder, @NonNull TeamSearchDto dto) {
        String search = dto.searchValue;
        // Colors only the first match of the search text; names without it are shown plain.
        if (dto.teamName.contains(search)) {
            int start = dto.teamName.indexOf(search);
            int end = start + search.length();
            SpannableStringBuilder sb = new SpannableStringBuilder(dto.teamName);
            sb.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(sb);
        } else {
            holder.nameView.setText(dto.teamName);
        }

        String amountText = dto.wordsCount + "字";
        SpannableStringBuilder wordsSb = new SpannableStringBuilder(amountText);
        // AbsoluteSizeSpan with a single int argument takes pixels, hence the dpToPx conversion.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtils.dpToPx(10));
        // The span covers only the last character, the one-character unit: 1200 words gives
        // "1200字", length 5, so the span runs from 4 to 5.
        wordsSb.setSpan(sizeSpan, amountText.length() -1, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.wordsView.setText(wordsSb);

        amountText = dto.bonusAmount + "墨钻";
        SpannableStringBuilder mzNumSb = new SpannableStringBuilder(amountText);
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(DisplayUtils.dpToPx(10));
        // This unit is two characters, so the span starts two from the end: a bonus of 50 gives
        // "50墨钻", length 4, span 2 to 4; the offset must change if the suffix does.
        mzNumSb.setSpan(sizeSpan1, amountText.length() -2, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mzNumView.setText(mzNumSb);

        GlideImageLoader2.loadObject(holder.iconView.getContext(), holder.iconView, dto.teamImg);
    }

    public class TeamSearchOverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView;
        private TextView mzNumView;
        private TextView wordsView;

        public TeamSearchOverHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.textGuildName);
            this.mzNumView = itemView.findViewById(R.id.textMzNum);
            this.wordsView = itemView.findViewById(R.id.textWordsNum);
            this.iconView = itemView.findViewById(R.id.imageGuildIcon);
            // Clicks are registered on this container alone, not on the icon or text views.
            View rootView = itemView.findViewById(R.id.relativeTeam);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }

}
