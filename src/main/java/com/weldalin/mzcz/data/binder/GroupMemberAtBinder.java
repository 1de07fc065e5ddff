/*
 * Shows a single row for mentioning everyone, with how many such mentions remain this week, and
 * reports a tap to an OnAtAllListener. The holder keeps one SpannableStringBuilder, rebuilds the
 * text on each bind, colours only the count, and disables the row when the count is zero or less.
 */
package com.weldalin.mzcz.data.binder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.GroupMemberAtVo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * AT所有人
 */
public class GroupMemberAtBinder extends ItemViewBinder<GroupMemberAtVo, GroupMemberAtBinder.GroupMemberAtHolder> {
    private OnAtAllListener listener;

    public GroupMemberAtBinder(OnAtAllListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GroupMemberAtHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupMemberAtHolder(inflater.inflate(R.layout.binder_group_member_at, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupMemberAtHolder holder, @NonNull GroupMemberAtVo item) {
        holder.item = item;
        holder.bind();
    }

    public class GroupMemberAtHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SpannableStringBuilder builder;
        TextView remainingText;
        GroupMemberAtVo item;

        GroupMemberAtHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            builder = new SpannableStringBuilder();
            // The text view is taken by child position rather than by id, so it must stay the
            // fourth child of the layout's root ViewGroup.
            remainingText = (TextView) ((ViewGroup) itemView).getChildAt(3);
        }

        void bind() {
            // The builder is reused across binds, so it is emptied before the new text is
            // appended.
            builder.clear();
            // The span range assumes a four-character prefix and a one-character suffix. For count
            // 12 the text has length 7 and the span covers [4, 6), exactly the two digits.
            builder.append("本周剩余").append(String.valueOf(item.count)).append("次");
            // 剩余笔数颜色
            builder.setSpan(new ForegroundColorSpan(
                    ContextCompat.getColor(itemView.getContext(), R.color.danger)),
                    4, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // After the text is set, the row is disabled when count is 0 or below, so taps on it
            // do not reach onClick.
            remainingText.setText(builder);
            // at all
            itemView.setEnabled(item.count > 0);
        }

        @Override
        public void onClick(View v) {
            // The listener may be null, in which case a tap is ignored.
            if (listener != null) {
                listener.onAtAll();
            }
        }
    }

    public interface OnAtAllListener {
        void onAtAll();
    }
}
