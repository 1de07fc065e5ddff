/*
 * Shows one group of book settings as a row with its name and count text, and reports taps to a
 * BookSettingCallback. onBindViewHolder stores the item in the holder, so onClick can pass the
 * same object to onGroupSelected.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.mvp.view.write.book.setting.BookSettingCallback;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class BookSettingGroupBinder2 extends ItemViewBinder<BookSettingGroupCardVo, BookSettingGroupBinder2.BookSettingGroupHolder> {
    private BookSettingCallback listener;

    public BookSettingGroupBinder2(BookSettingCallback l) {
        this.listener = l;
    }

    @NonNull
    @Override
    protected BookSettingGroupHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_write_book_setting_group, parent, false);
        return new BookSettingGroupHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull BookSettingGroupHolder holder, @NonNull BookSettingGroupCardVo data) {
        holder.data = data;
        holder.nameText.setText(data.name);
        // count is a String, so setText shows it as text; the same string decides clickability in
        // onClick.
        holder.countText.setText(data.count);
    }

    class BookSettingGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookSettingGroupCardVo data;

        TextView nameText;
        TextView countText;

        BookSettingGroupHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            nameText = itemView.findViewById(R.id.name);
            countText = itemView.findViewById(R.id.count);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // Only the first character is tested: a count of "0" or "0 items" blocks selection,
            // while "12" passes and the group is handed to the callback.
            if (v == itemView && !data.count.startsWith("0")) {
                // The callback may be null, in which case taps are ignored.
                if (listener != null) {
                    listener.onGroupSelected(data);
                }
            }
        }
    }
}
