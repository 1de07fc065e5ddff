/*
 * Renders one bookshelf group row in a multitype RecyclerView list: up to four cover thumbnails,
 * the group name, a book count, a last-write time, and either a check mark or a more button,
 * depending on multi-select mode. A full bind fills every view from the BookGroupVo. The payload
 * bind updates only the parts named in a Bundle, or flips the multi-select controls when it gets a
 * Boolean. Taps go back to the BookListView, which is also asked for the current multi-select
 * state during full binds and clicks.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookGroupVo;
import com.weldalin.mzcz.mvp.view.write.book.BookListView;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class BookGroupBinder4 extends ItemViewBinder<BookGroupVo, BookGroupBinder4.BookGroupViewHolder> {
    /**
     * Asked for the multi-select state and told about taps; it is assigned only in the
     * constructor.
     */
    private BookListView listener;

    public BookGroupBinder4(BookListView listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookGroupViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookGroupViewHolder(inflater.inflate(R.layout.binder_bookshelf_list_group, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookGroupViewHolder holder, @NonNull BookGroupVo item) {
        Context context = holder.itemView.getContext();
        holder.group = item;
        bindCovers(holder, item);
        holder.nameView.setText(item.name);
        // A null lastWriteTime clears the label instead of formatting the placeholder string, so a
        // recycled row does not keep the previous group's time.
        holder.lastWriteTimeView.setText(item.lastWriteTime == null ? null : context.getString(R.string.last_write_time, item.lastWriteTime));
        // The check mark and the more button are mutually exclusive: one is VISIBLE while the
        // other is GONE.
        boolean multiSelect = listener.isMultiSelect();
        holder.checkView.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        holder.moreButton.setVisibility(multiSelect ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onBindViewHolder(@NonNull BookGroupViewHolder holder, @NonNull BookGroupVo item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // The item reference is refreshed even on partial updates, so click handlers report
            // the current group.
            holder.group = item;
            for (Object payload : payloads) {
                // Bundle payloads carry only the keys that changed. name and lastWriteTime take
                // their new values from the bundle itself, whereas covers re-reads the whole cover
                // list from item.
                if (payload instanceof Bundle) {
                    Bundle bundle = (Bundle) payload;
                    if (bundle.containsKey("name")) holder.nameView.setText(bundle.getString("name"));
                    if (bundle.containsKey("lastWriteTime")) {
                        Context context = holder.itemView.getContext();
                        holder.lastWriteTimeView.setText(context.getString(R.string.last_write_time, bundle.getString("lastWriteTime")));
                    }
                    if (bundle.containsKey("covers")) bindCovers(holder, item);
                } else if (payload instanceof Boolean) {// multiSelect
                    // A Boolean payload is the new multi-select flag and is applied directly,
                    // without asking the listener.
                    boolean multiSelect = (boolean) payload;
                    holder.checkView.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
                    holder.moreButton.setVisibility(multiSelect ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    private void bindCovers(BookGroupViewHolder holder, BookGroupVo item) {
        // The four slots show the first books in order, but the count text uses the full list
        // size. With 2 books, slots 0 and 1 load covers, slots 2 and 3 are hidden and the count is
        // 2. With 6 books, all four slots show and the count reads 6.
        int barCount = item.bookCardVos.size();
        for (int i = 0; i < 4; i++) {
            ImageView imageView = holder.coverViews[i];
            if (i < barCount) {
                ViewUtils.show(imageView);
                GlideImageLoader2.loadCover(holder.itemView.getContext(), imageView, item.bookCardVos.get(i).cover);
            } else {
                ViewUtils.hide(imageView);
            }
        }
        holder.countView.setText(holder.itemView.getContext().getString(R.string.bookshelf_group_count, barCount));
    }

    /**
     * Holds view references looked up once per inflated row, plus the group last bound, which
     * onClick reads.
     */
    class BookGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookGroupVo group;
        ImageView[] coverViews;
        ImageView moreButton;
        TextView nameView;
        TextView countView;
        TextView lastWriteTimeView;
        ImageView checkView;

        BookGroupViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            coverViews = new ImageView[4];
            coverViews[0] = itemView.findViewById(R.id.bookCover1);
            coverViews[1] = itemView.findViewById(R.id.bookCover2);
            coverViews[2] = itemView.findViewById(R.id.bookCover3);
            coverViews[3] = itemView.findViewById(R.id.bookCover4);
            moreButton = itemView.findViewById(R.id.more);
            moreButton.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
            lastWriteTimeView = itemView.findViewById(R.id.lastWriteTime);
            checkView = itemView.findViewById(R.id.check);
            checkView.setEnabled(false);// 禁止点击
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped first, and after that every tap is ignored while
            // multi-select mode is on.
            if (ViewUtils2.isFastClick(v)) return;

            if (listener.isMultiSelect()) {
                return;
            }

            // The more button goes to showBookAction; a tap on the row itself goes to onBookGroup.
            if (v == moreButton) {
                listener.showBookAction(group);
            } else {
                listener.onBookGroup(group);
            }
        }
    }
}
