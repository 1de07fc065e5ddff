/*
 * Binds one guild ranking row: name, rank number, member count as count/maxCount, icon, and a
 * score. The score is either the word total with the unit "字" or the points with the unit "分",
 * chosen by the showWords flag fixed at construction. Tapping the relativeRankGuild container
 * passes the view and adapter position to the listener.
 */
package com.weldalin.mzcz.mvp.view.write.guild.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.guild.GuildRankingVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class GuildRankBinder extends ItemViewBinder<GuildRankingVo, GuildRankBinder.RankHolder> {
    /**
     * True lists word totals and false lists points, so one binder class serves both rankings.
     */
    private final boolean showWords;
    private final SimpleItemClickListener listener;
    
    public GuildRankBinder(boolean showWords, SimpleItemClickListener listener) {
        this.showWords = showWords;
        this.listener = listener;
    }
    
    @NonNull
    @Override
    protected RankHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RankHolder(inflater.inflate(R.layout.binder_guild_rank, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull RankHolder holder, @NonNull GuildRankingVo item) {
        holder.guildNameText.setText(item.name);
        // String.valueOf is needed because setText with an int would treat it as a string resource
        // id.
        holder.rankText.setText(String.valueOf(item.rank));
        if (showWords) {
            holder.wordsText.setText(String.valueOf(item.words));
            holder.unitText.setText("字");
        } else {
            holder.wordsText.setText(String.valueOf(item.integral));
            holder.unitText.setText("分");
        }
        // Example: count 12 and maxCount 50 show as "成员：12/50" (members 12/50).
        holder.memberText.setText(StringUtils2.formatChinese("成员：%d/%d", item.count, item.maxCount));
        GlideImageLoader2.loadObject(holder.iconImage.getContext(), holder.iconImage, item.guildIcon);
    }
    
    public class RankHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView rankText;
        private TextView guildNameText;
        private TextView memberText;
        private TextView unitText;
        private TextView wordsText;
        private ImageView iconImage;
        
        public RankHolder(@NonNull View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.textRank);
            guildNameText = itemView.findViewById(R.id.textGuildName);
            memberText = itemView.findViewById(R.id.textGuildMember);
            unitText = itemView.findViewById(R.id.textUnit);
            wordsText = itemView.findViewById(R.id.textWordsNum);
            iconImage = itemView.findViewById(R.id.imageGuildIcon);
            // Only this container gets the listener, so taps elsewhere in the row are not
            // reported.
            itemView.findViewById(R.id.relativeRankGuild).setOnClickListener(this);
        }
        
        @Override
        public void onClick(final View v) {
            // No null check, so a non-null listener is required at construction.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
