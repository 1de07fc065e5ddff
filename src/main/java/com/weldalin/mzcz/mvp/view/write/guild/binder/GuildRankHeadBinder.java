/*
 * Binds the header of a guild ranking list, with up to three top guild cards, a title and a rule
 * description. The backgrounds differ for word and points rankings. The holder keeps each card's
 * views in parallel arrays indexed 0 to 2, so the bind loop fills card i from list entry i. Cards
 * without an entry become invisible, not gone, so the others keep their places. Each score ends
 * with a one-character unit drawn smaller and grey. All three cards share one click listener that
 * receives the card view but no position.
 */
package com.weldalin.mzcz.mvp.view.write.guild.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.weldalin.mzcz.data.bean.vo.guild.GuildRankingHeadVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildRankingVo;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class GuildRankHeadBinder extends ItemViewBinder<GuildRankingHeadVo, GuildRankHeadBinder.RankHeadHolder> {
    /**
     * Chooses word totals or points and, with them, the purple or blue background.
     */
    private final boolean showWords;
    private final View.OnClickListener cardClickListener;
    
    public GuildRankHeadBinder(boolean showWords, View.OnClickListener cardClickListener) {
        this.showWords = showWords;
        this.cardClickListener = cardClickListener;
    }
    
    @NonNull
    @Override
    protected RankHeadHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RankHeadHolder(inflater.inflate(R.layout.binder_guild_rank_head, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull RankHeadHolder holder, @NonNull GuildRankingHeadVo item) {
        Context context = holder.bgView.getContext();
        List<GuildRankingVo> list = item.guildRankingVos;
        // Entry i fills card i, so the list may hold at most three entries. A shorter list hides
        // the later cards.
        for (int i = 0; i < holder.cardViews.length; i++) {
            // Example: a list of two shows cards 0 and 1 and makes card 2 invisible; its space
            // stays reserved and it keeps whatever text it had before.
            holder.cardViews[i].setVisibility(i < list.size() ? View.VISIBLE : View.INVISIBLE);
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            GuildRankingVo vo = list.get(i);
            holder.nameTexts[i].setText(vo.name);
            // Example: count 8 and maxCount 30 show as "8/30".
            holder.countTexts[i].setText(StringUtils2.formatChinese("%d/%d", vo.count, vo.maxCount));
            GlideImageLoader2.loadObject(context, holder.headImages[i], vo.guildIcon);
            
            String showWordText;
            if (showWords) {
                // Example: words 3500 gives "3500字", length 5, so both spans cover only index 4,
                // the unit.
                showWordText = vo.words + "字";
            } else {
                showWordText = vo.integral + "分";
            }
            SpannableStringBuilder sSb = new SpannableStringBuilder(showWordText);
            // The spans start at length - 1, which relies on the unit being exactly one character
            // at the end.
            sSb.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(12.0F)), showWordText.length() - 1, showWordText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sSb.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.grey_B0)), showWordText.length() - 1, showWordText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.wordsTexts[i].setText(sSb);
        }
        holder.titleDescText.setText(item.rankRule);
        holder.titleText.setText(item.rankName);
        // Both branches set both backgrounds, so a recycled holder never keeps the other ranking's
        // look.
        if (showWords) {
            holder.bgView.setBackgroundResource(R.drawable.pic_gradual_purple);
            holder.titleDescText.setBackground(ResourceUtils.getDrawable(R.drawable.gradient_guild_rank_active_title));
        }
        else {
            holder.bgView.setBackgroundResource(R.drawable.pic_gradual_blue);
            holder.titleDescText.setBackground(ResourceUtils.getDrawable(R.drawable.gradient_guild_rank_integral_title));
        }
        
    }
    
    public class RankHeadHolder extends RecyclerView.ViewHolder {
        
        /**
         * Index i matches the layout ids that end in i + 1, for example index 0 matches
         * textGuildCount1.
         */
        private TextView[] countTexts = new TextView[3];
        private TextView[] nameTexts = new TextView[3];
        private TextView[] wordsTexts = new TextView[3];
        private ImageView[] headImages = new ImageView[3];
        private View[] cardViews = new View[3];
        
        private View bgView;
        private TextView titleDescText;
        private TextView titleText;
        
        public RankHeadHolder(@NonNull View itemView) {
            super(itemView);
            countTexts[0] = itemView.findViewById(R.id.textGuildCount1);
            countTexts[1] = itemView.findViewById(R.id.textGuildCount2);
            countTexts[2] = itemView.findViewById(R.id.textGuildCount3);
            nameTexts[0] = itemView.findViewById(R.id.textGuildName1);
            nameTexts[1] = itemView.findViewById(R.id.textGuildName2);
            nameTexts[2] = itemView.findViewById(R.id.textGuildName3);
            wordsTexts[0] = itemView.findViewById(R.id.textGuildWords1);
            wordsTexts[1] = itemView.findViewById(R.id.textGuildWords2);
            wordsTexts[2] = itemView.findViewById(R.id.textGuildWords3);
            headImages[0] = itemView.findViewById(R.id.imageHead1);
            headImages[1] = itemView.findViewById(R.id.imageHead2);
            headImages[2] = itemView.findViewById(R.id.imageHead3);
            cardViews[0] = itemView.findViewById(R.id.relativeGuildCard1);
            cardViews[1] = itemView.findViewById(R.id.relativeGuildCard2);
            cardViews[2] = itemView.findViewById(R.id.relativeGuildCard3);
            // The same listener serves all three cards, so it must tell them apart by the view it
            // receives.
            cardViews[0].setOnClickListener(cardClickListener);
            cardViews[1].setOnClickListener(cardClickListener);
            cardViews[2].setOnClickListener(cardClickListener);
            bgView = itemView.findViewById(R.id.viewBg);
            titleDescText = itemView.findViewById(R.id.textTitleDesc);
            titleText = itemView.findViewById(R.id.textTitle);
        }
    }
}
