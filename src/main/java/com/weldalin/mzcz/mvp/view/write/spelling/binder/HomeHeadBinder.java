/*
 * Binds the spelling home header. A full bind refreshes the ms count from the session's SelfInfo
 * and picks the guild icon from the item's hasNotReadMsg. A partial bind with payloads refreshes
 * only the guild icon and leaves the count as it is. All four clickable views share the one
 * View.OnClickListener passed to the constructor, which tells them apart by the view.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.spelling.SpellingHomeHeadVo;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Des:拼字赛 首页头部 binder
 */
public class HomeHeadBinder extends ItemViewBinder<SpellingHomeHeadVo, HomeHeadBinder.HomeHeadHolder> {
    private final View.OnClickListener clickListener;

    public HomeHeadBinder(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected HomeHeadHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HomeHeadHolder(inflater.inflate(R.layout.binder_spelling_home_head, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeHeadHolder holder, @NonNull SpellingHomeHeadVo item) {
        holder.updateMsCount();
        holder.updateGuildIcon(item);
    }

    /**
     * Any String payload triggers a guild-icon refresh, whatever its content, and each String
     * payload repeats it. Other payload types change nothing. An empty list goes to the base
     * class, which runs the full two-argument bind.
     */
    @Override
    protected void onBindViewHolder(@NonNull HomeHeadHolder holder, @NonNull SpellingHomeHeadVo item, @NonNull List<Object> payloads) {
        if (CollectionUtils.isCollectionNotEmpty(payloads)) {
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    holder.updateGuildIcon(item);
                }
            }
        } else {
            super.onBindViewHolder(holder, item, payloads);
        }
    }

    class HomeHeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView appendDescText;
        ImageView guildIcon;
        TextView mobiNumText;
        TextView historyText;

        @SuppressLint("CheckResult")
        public HomeHeadHolder(@NonNull View itemView) {
            super(itemView);
            appendDescText = itemView.findViewById(R.id.text_append_desc);
            guildIcon = itemView.findViewById(R.id.imageMyGuild);
            mobiNumText = itemView.findViewById(R.id.text_spelling_head_mobi_num);
            historyText = itemView.findViewById(R.id.text_spelling_head_history);


            // setFlags replaces all paint flags with underline only, which clears anti-aliasing;
            // the next line turns anti-aliasing back on.
            appendDescText.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG); //下划线
            appendDescText.getPaint().setAntiAlias(true);//抗锯齿

            appendDescText.setOnClickListener(this);
            historyText.setOnClickListener(this);
            mobiNumText.setOnClickListener(this);
            guildIcon.setOnClickListener(this);

            // Filling the count here shows it before the first bind; every full bind refreshes it
            // again.
            updateMsCount();
        }

        public void updateMsCount() {
            // Without a session SelfInfo the text is left unchanged, so it keeps whatever it
            // showed before.
            SelfInfo self = SessionManager.getSelf();
            if (self == null) {
                return;
            }
            mobiNumText.setText(String.valueOf(self.msCount));
        }

        public void updateGuildIcon(SpellingHomeHeadVo item) {
            if (item.hasNotReadMsg) {
                guildIcon.setImageResource(R.drawable.pic_my_guild_new);
            } else {
                guildIcon.setImageResource(R.drawable.pic_my_guild);
            }
        }

        @Override
        public void onClick(View v) {
            // There is no null check, so the constructor argument must be non-null.
            clickListener.onClick(v);
        }
    }
}
