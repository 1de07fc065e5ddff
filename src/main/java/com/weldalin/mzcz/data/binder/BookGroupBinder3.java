/*
 * Shows a book group as a grid cell with up to four book covers, the group name and a check mark
 * that is visible in multi-select mode. loadCovers fills the four fixed cover slots from the
 * group's book cards and is shared by the full bind and the "covers" payload. Partial binds accept
 * Bundle payloads ("name", "covers") and Boolean payloads that set the check mark's visibility
 * directly. A tap opens the group through BookListView only when multi-select is off.
 */
package com.weldalin.mzcz.data.binder;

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

/**
 * Describe:作品集
 */
public class BookGroupBinder3 extends ItemViewBinder<BookGroupVo, BookGroupBinder3.BookGroupHolder> {

    /**
     * Called without null checks both when binding and on click, so it must not be null.
     */
    private BookListView groupListener;

    public BookGroupBinder3(BookListView groupListener) {
        this.groupListener = groupListener;
    }

    /**
     * Fills exactly four slots. With 2 books, slots 0 and 1 load covers and slots 2 and 3 are
     * hidden; books after the fourth are not shown. group.bookCardVos must not be null.
     */
    private void loadCovers(BookGroupHolder holder, BookGroupVo group) {
        final int bookSize = group.bookCardVos.size();
        for (int i = 0; i < 4; i ++) {
            ImageView iv = holder.coverViews[i];
            if (i < bookSize) {
                ViewUtils.show(iv);
                // Slots with a book are shown again before loading, because a recycled cell may
                // have hidden them for a smaller group.
                GlideImageLoader2.loadCover(holder.itemView.getContext(),
                        iv, group.bookCardVos.get(i).cover);
            } else {
                ViewUtils.hide(iv);
            }
        }
    }

    @NonNull
    @Override
    protected BookGroupHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookGroupHolder(inflater.inflate(R.layout.binder_bookshelf_grid_group, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookGroupHolder holder, @NonNull BookGroupVo group) {
        holder.group = group;
        loadCovers(holder, group);
        holder.nameView.setText(group.name);
        // The check mark follows multi-select mode as it stands at bind time.
        holder.checkView.setVisibility(groupListener.isMultiSelect() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onBindViewHolder(@NonNull BookGroupHolder holder,
                                    @NonNull BookGroupVo group,
                                    @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, group);
        } else {
            holder.group = group;
            for (Object payload : payloads) {
                if (payload instanceof Bundle) {
                    Bundle bundle = (Bundle) payload;
                    if (bundle.containsKey("name")) {
                        holder.nameView.setText(bundle.getString("name"));
                    }
                    // Only the key's presence matters; its value is ignored and the covers are
                    // reloaded from the group passed in.
                    if (bundle.containsKey("covers")) {
                        loadCovers(holder, group);
                    }
                } else if (payload instanceof Boolean) {
                    boolean selected = (boolean) payload;
                    holder.checkView.setVisibility(selected ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    class BookGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookGroupVo group;
        ImageView[] coverViews;
        TextView nameView;
        ImageView checkView;

        BookGroupHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            coverViews = new ImageView[4];
            coverViews[0] = itemView.findViewById(R.id.bookCover1);
            coverViews[1] = itemView.findViewById(R.id.bookCover2);
            coverViews[2] = itemView.findViewById(R.id.bookCover3);
            coverViews[3] = itemView.findViewById(R.id.bookCover4);
            nameView = itemView.findViewById(R.id.name);
            checkView = itemView.findViewById(R.id.check);
            checkView.setEnabled(false); // 这里不强制接受事件，由itemView处理
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            // In multi-select mode the tap is not passed on from this handler.
            if (!groupListener.isMultiSelect()) {
                groupListener.onBookGroup(group);
            }
        }
    }
}
