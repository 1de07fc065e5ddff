/*
 * Binds a fixed section-title row. Each bind sets the title text, the divider colour and whether
 * the refresh label shows, all from the SpellingHomeTitleVo. No click handling is set up for the
 * row.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.spelling.SpellingHomeTitleVo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Des:拼字赛 首页 固定 title
 */
public class HomeTitleBinder extends ItemViewBinder<SpellingHomeTitleVo, HomeTitleBinder.HomeTitleHolder> {

    @NonNull
    @Override
    protected HomeTitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HomeTitleHolder(inflater.inflate(R.layout.binder_spelling_home_title, parent, false));
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onBindViewHolder(@NonNull HomeTitleHolder holder, @NonNull SpellingHomeTitleVo item) {
        holder.titleText.setText(item.getTitleName());
        // getLineBgColor goes straight to setBackgroundColor, so it must return a colour value,
        // not a resource id.
        holder.lineView.setBackgroundColor(item.getLineBgColor());
        // Visibility is set both ways on every bind, so a recycled row never keeps the previous
        // title's refresh label.
        holder.refreshText.setVisibility(item.isHasRefresh() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only caches the divider, title and refresh views; all values come from the item at bind
     * time.
     */
    class HomeTitleHolder extends RecyclerView.ViewHolder {

        private final View lineView;
        private final TextView titleText;
        private final TextView refreshText;

        public HomeTitleHolder(@NonNull View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.view_spelling_title_line);
            titleText = itemView.findViewById(R.id.text_spelling_title_name);
            refreshText = itemView.findViewById(R.id.text_spelling_title_refresh);
        }
    }
}
