/*
 * Binds a ChapterHistoryVo into a list row that shows its time string and a word total, and
 * reports taps on the row to the listener given at construction. The view holder keeps the last
 * bound item, so the click handler passes the item currently shown in that row. Rapid repeat taps
 * are dropped by ViewUtils2.isFastClick before the listener is reached.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class ChapterHistoryEndBinder extends ItemViewBinder<ChapterHistoryVo, ChapterHistoryEndBinder.ChapterHistoryEndViewHolder> {

    private ItemClickListener<ChapterHistoryVo> listener;

    public ChapterHistoryEndBinder(ItemClickListener<ChapterHistoryVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChapterHistoryEndViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChapterHistoryEndViewHolder(inflater.inflate(R.layout.binder_chapter_history_end, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChapterHistoryEndViewHolder holder, @NonNull ChapterHistoryVo chapterHistory) {
        // Holders are reused across positions, and onClick reads this field, so without this
        // assignment a tap would report an item from an earlier bind, or null.
        holder.chapterHistory = chapterHistory;

        holder.timeView.setText(chapterHistory.time);

        // Locale.CHINA fixes how %d is formatted; for example, a wordsSize of 1200 shows the label
        // followed by 1200.
        holder.wordsSizeView.setText(String.format(Locale.CHINA, "总字数：%d", chapterHistory.wordsSize));
    }

    class ChapterHistoryEndViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ChapterHistoryVo chapterHistory;
        TextView timeView;
        TextView wordsSizeView;

        ChapterHistoryEndViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            timeView = itemView.findViewById(R.id.time);
            wordsSizeView = itemView.findViewById(R.id.wordsSize);
        }

        @Override
        public void onClick(View view) {
            if (ViewUtils2.isFastClick(view)) return;
            // A null listener makes taps do nothing once the fast-click check has passed.
            if (listener != null) {
                listener.onItemClick(ChapterHistoryEndBinder.this, chapterHistory);
            }
        }
    }
}
