/*
 * Binds one guild search result: a name with the first match of the search text colored blue, a
 * points value, a member count and an icon. Tapping the relativeRankGuild container passes the
 * view and adapter position to the listener.
 */
package com.weldalin.mzcz.mvp.view.write.guild.binder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.guild.GuildSearchVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class GuildSearchBinder extends ItemViewBinder<GuildSearchVo, GuildSearchBinder.SearchHolder> {
    private final SimpleItemClickListener listener;
    
    public GuildSearchBinder(SimpleItemClickListener listener) {
        this.listener = listener;
    }
    
    @NonNull
    @Override
    protected SearchHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchHolder(inflater.inflate(R.layout.binder_guild_search, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull SearchHolder holder, @NonNull GuildSearchVo item) {
        String searchValue = item.searchValue;
        // The match is case-sensitive and only the first occurrence is colored. Example: name
        // "Night Owls" and search "Owl" give start 6 and end 9. With no match, the plain name
        // replaces any spanned text from an earlier bind.
        if (item.name.contains(searchValue)) {
            int startIndex = item.name.indexOf(searchValue);
            int endIndex = startIndex + searchValue.length();
            SpannableStringBuilder sSb = new SpannableStringBuilder(item.name);
            sSb.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.blue)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameText.setText(sSb);
        }
        else {holder.nameText.setText(item.name);}
        
        // String.valueOf keeps setText from treating the int as a resource id.
        holder.integralText.setText(String.valueOf(item.integral));
        holder.memberText.setText(StringUtils2.formatChinese("成员：%d/%d", item.count, item.maxCount));
        GlideImageLoader2.loadObject(holder.iconImage.getContext(), holder.iconImage, item.guildIcon);
    }
    
    public class SearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private TextView memberText;
        private TextView integralText;
        private ImageView iconImage;
        
        public SearchHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.textGuildName);
            memberText = itemView.findViewById(R.id.textGuildMember);
            integralText = itemView.findViewById(R.id.textIntegral);
            iconImage = itemView.findViewById(R.id.imageGuildIcon);
            itemView.findViewById(R.id.relativeRankGuild).setOnClickListener(this);
        }
        
        @Override
        public void onClick(final View v) {
            // No null check, so the constructor must receive a non-null listener.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
