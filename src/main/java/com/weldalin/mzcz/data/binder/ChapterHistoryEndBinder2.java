/*
 * Renders a chapter history entry as a row with its time and a labelled total word count, and
 * reports row taps to an optional item-click listener along with this binder. The holder keeps the
 * bound history value so the tap can hand it back.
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

public class ChapterHistoryEndBinder2 extends ItemViewBinder<ChapterHistoryVo, ChapterHistoryEndBinder2.ChapterHistoryEndViewHolder> {
    /**
     * May be null, in which case taps are ignored.
     */
    private ItemClickListener<ChapterHistoryVo> listener;

    public ChapterHistoryEndBinder2(ItemClickListener<ChapterHistoryVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ChapterHistoryEndViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChapterHistoryEndViewHolder(inflater.inflate(R.layout.binder_chapter_history_end, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChapterHistoryEndViewHolder holder, @NonNull ChapterHistoryVo vo) {
        holder.history = vo;
        holder.timeView.setText(vo.time);
        // The label is followed by the count formatted with Locale.CHINA; a wordsSize of 1200
        // shows the label and then 1200.
        holder.wordsSizeView.setText(String.format(Locale.CHINA, "总字数：%d", vo.wordsSize));
    }

    class ChapterHistoryEndViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ChapterHistoryVo history;
        TextView timeView;
        TextView wordsSizeView;

        ChapterHistoryEndViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            timeView = itemView.findViewById(R.id.time);
            wordsSizeView = itemView.findViewById(R.id.wordsSize);
        }

        @Override
        public void onClick(View v) {
            // Too-quick repeat taps are dropped before the listener is reached.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            // Passes the outer binder instance so a listener shared by several binders can tell
            // which one raised the tap.
            if (listener != null) listener.onItemClick(ChapterHistoryEndBinder2.this, history);
        }
    }
}
