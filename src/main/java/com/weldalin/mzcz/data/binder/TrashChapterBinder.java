/*
 * Shows a chapter card in the trash list with its title, subtitle, word count and a days-left
 * count. Row taps go to an ItemClickListener together with this binder. The payload bind reads
 * Diffs.Payload objects that name the changed fields and updates only those views, so its
 * per-field code mirrors the full bind and the two must change together.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookChapterOutlineTrashVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class TrashChapterBinder extends ItemViewBinder<BookChapterOutlineTrashVo, TrashChapterBinder.TrashChapterViewHolder> {
    private ItemClickListener<BookChapterOutlineTrashVo> listener;

    public TrashChapterBinder(ItemClickListener<BookChapterOutlineTrashVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected TrashChapterViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TrashChapterViewHolder(inflater.inflate(R.layout.binder_book_chapter_card_trash, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TrashChapterViewHolder holder, @NonNull BookChapterOutlineTrashVo item) {
        holder.chapter = item;
        holder.nameView.setText(item.title);
        holder.volumeView.setText(item.subtitle);
        holder.wordsView.setText(item.words);
        // Locale.CHINA fixes number formatting regardless of the device locale. A deadlineDay of 3
        // or less, including 0 and negatives, turns the text to the error color: 3 shows the error
        // color, while 4 shows grey.
        holder.timeView.setText(String.format(Locale.CHINA, "剩余%d天", item.deadlineDay));
        holder.timeView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                item.deadlineDay <= 3 ? R.color.error : R.color.grey_98));
    }

    @Override
    protected void onBindViewHolder(@NonNull TrashChapterViewHolder holder, @NonNull BookChapterOutlineTrashVo item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // Refreshed first so the click handler and the field reads below see the new item.
            holder.chapter = item;
            for (Object payload : payloads) {
                // Each Diffs.Payload lists field names, and every payload in the list is applied
                // in turn; unrecognised names and other payload types are ignored.
                if (payload instanceof Diffs.Payload) {
                    for (String changed : ((Diffs.Payload) payload).list()) {
                        switch (changed) {
                            case "title":
                                holder.nameView.setText(item.title);
                                break;
                            case "subtitle":
                                holder.volumeView.setText(item.subtitle);
                                break;
                            case "words":
                                holder.wordsView.setText(item.words);
                                break;
                            case "deadlineDay":
                                // Same text and color rule as the full bind, kept in step by hand.
                                holder.timeView.setText(String.format(Locale.CHINA, "剩余%d天", item.deadlineDay));
                                holder.timeView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                                        item.deadlineDay <= 3 ? R.color.error : R.color.grey_98));
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the chapter last bound; the whole card is the only click target.
     */
    class TrashChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookChapterOutlineTrashVo chapter;
        TextView nameView;
        TextView volumeView;
        TextView wordsView;
        TextView timeView;

        TrashChapterViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.name);
            volumeView = itemView.findViewById(R.id.volume);
            wordsView = itemView.findViewById(R.id.words);
            timeView = itemView.findViewById(R.id.time);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // Passes this binder along with the chapter, and skips the call when no listener was
            // given.
            if (listener != null) listener.onItemClick(TrashChapterBinder.this, chapter);
        }
    }
}
