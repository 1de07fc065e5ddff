/*
 * Shows one setting attribute of a work being created as a name, a content text and optional
 * buttons. A full bind sets name and content, while a partial bind with String payloads only swaps
 * in new content. A text watcher shows the "all" button when the content needs more lines than
 * allowed. Taps on delete, "all" or the row go to the SettingAttrListener, and the editable flag
 * given at construction decides which controls each holder shows.
 */
package com.weldalin.mzcz.data.binder;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 创建作品 - 设定属性
 *
 */
public class CreateSettingAttrBinder extends ItemViewBinder<BookSettingAttrVo, CreateSettingAttrBinder.SettingAttrHolder> {
    /**
     * Read in the holder constructor, so it applies to every holder this binder creates and cannot
     * change per item.
     */
    private boolean editable;
    private SettingAttrListener listener;

    /**
     * Defaults to editable false, which shows the delete button and length tips on each row.
     */
    public CreateSettingAttrBinder(SettingAttrListener listener) {
        this(listener, false);
    }

    public CreateSettingAttrBinder(SettingAttrListener listener, boolean editable) {
        this.listener = listener;
        this.editable = editable;
    }

    @NonNull
    @Override
    protected SettingAttrHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SettingAttrHolder(inflater.inflate(R.layout.binder_create_setting_attr, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SettingAttrHolder holder, @NonNull BookSettingAttrVo item) {
        holder.attr = item;
        holder.nameView.setText(item.name);
        holder.contentView.setText(item.content);
    }

    @Override
    protected void onBindViewHolder(@NonNull SettingAttrHolder holder, @NonNull BookSettingAttrVo item, @NonNull List<Object> payloads) {
        // With no payloads this falls back to a full bind. Otherwise only String payloads count,
        // each replacing the content text, so with payloads ["a", "b"] the view ends on "b"; other
        // payload types are ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // Set even on partial binds so clicks report the attribute that is bound now.
            holder.attr = item;
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    holder.contentView.setText((String) payload);
                }
            }
        }
    }

    class SettingAttrHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookSettingAttrVo attr;
        TextView nameView;
        TextLengthTipsView lengthTips;
        TextView contentView;
        TextView allButton;
        TextView deleteButton;

        SettingAttrHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            lengthTips = itemView.findViewById(R.id.length);
            contentView = itemView.findViewById(R.id.content);
            allButton = itemView.findViewById(R.id.all);
            allButton.setOnClickListener(this);
            deleteButton = itemView.findViewById(R.id.delete);
            deleteButton.setOnClickListener(this);

            // 内容超出最大行数时显示“全部”按钮
            contentView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Line count is only known after the TextView lays out the new text, so the
                    // check is posted to run after layout. More lines than maxLines shows the
                    // button; otherwise it is made invisible but keeps its space.
                    contentView.post(() -> allButton.setVisibility(contentView.getLineCount() > contentView.getMaxLines() ? View.VISIBLE : View.INVISIBLE));
                }
            });

            // When editable is false the whole row is clickable with a white background, and the
            // length tips and delete button are shown; when true those two are hidden and the row
            // gets no click listener.
            if (!editable) {
                itemView.setOnClickListener(this);
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                ViewUtils.show(lengthTips, deleteButton);
                lengthTips.attach(contentView, 1000, null);
            } else {
                ViewUtils.makeInvisible(lengthTips, deleteButton);
            }
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            if (v == deleteButton) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the row is being
                // removed or not yet laid out, so the listener may receive -1.
                if (listener != null) { listener.onDelete(getAdapterPosition() , attr); }
            } else if (v == allButton) {
                if (listener != null) { listener.onShowAll(attr); }
            } else {
                // Row taps do the same as the "all" button; this branch is only reachable when the
                // row listener was set, i.e. editable is false.
                if (listener != null) { listener.onShowAll(attr); }
            }
        }
    }

    public interface SettingAttrListener {
        void onDelete(int position, BookSettingAttrVo attr);
        void onShowAll(BookSettingAttrVo attr);
    }
}
