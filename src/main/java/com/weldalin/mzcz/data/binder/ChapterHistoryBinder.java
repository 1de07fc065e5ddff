/*
 * MultiType binder for chapter history rows. Each row shows a time string and a total word count.
 * A tap reports the bound item to an optional listener, after ViewUtils2.isFastClick has filtered
 * out rapid repeats.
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

public class ChapterHistoryBinder extends ItemViewBinder<ChapterHistoryVo, ChapterHistoryBinder.ChapterHistoryViewHolder> {

    private OnItemClickListener<ChapterHistoryVo> listener;

    public ChapterHistoryBinder(OnItemClickListener<ChapterHistoryVo> listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected ChapterHistoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ChapterHistoryViewHolder(inflater.inflate(R.layout.binder_chapter_history, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ChapterHistoryViewHolder holder, @NonNull ChapterHistoryVo bean) {
        // Kept on the holder so onClick reports the item currently bound to this recycled view.
        holder.history = bean;
        holder.timeView.setText(bean.time);
        // Formats wordsSize with %d under a fixed Locale.CHINA, so 1234 renders as 总字数：1234
        // regardless of the device locale.
        holder.wordsView.setText(String.format(Locale.CHINA, "总字数：%d", bean.wordsSize));
    }

    class ChapterHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ChapterHistoryVo history;
        TextView timeView;
        TextView wordsView;

        ChapterHistoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            timeView = itemView.findViewById(R.id.time);
            wordsView = itemView.findViewById(R.id.wordsSize);
        }

        @Override
        public void onClick(View v) {
            // Returns early on a too-fast repeat tap, so one burst of taps does not call the
            // listener several times.
            if (ViewUtils2.isFastClick(v)) return;
            // With a null listener a tap does nothing beyond the fast-click check.
            if (listener != null) {
                listener.onItemClick(ChapterHistoryBinder.this, history);
            }
        }
    }
}
