/*
 * Renders one group search result row: it loads the group avatar, shows the name with styled parts
 * and the member count, and opens the group jump page on tap. onBindViewHolder stores the item on
 * the holder before calling bindName, because bindName and onClick both read holder.group. Colour
 * values are resolved once and cached in the binder, so every holder it creates shares them.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.AddGroupVo;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupJumpActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 跳转页面{@link GroupJumpActivity}
 */
public class AddGroupBinder extends ItemViewBinder<AddGroupVo, AddGroupBinder.AddGroupViewHolder> {

    /**
     * Resolved colour ints, looked up the first time a name needs them and reused after that; null
     * means not yet resolved.
     */
    private Integer mutedColor;
    private Integer highlightColor;

    @NonNull
    @Override
    protected AddGroupViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AddGroupViewHolder(inflater.inflate(R.layout.binder_add_group, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AddGroupViewHolder holder, @NonNull AddGroupVo item) {
        Context context = holder.itemView.getContext();
        // Must be set before bindName, which reads the name and highlight ranges from this field.
        holder.group = item;

        GlideImageLoader2.loadObject(context, holder.avatarView, item.groupAvatar);

        holder.bindName(context);

        holder.countView.setText(String.format(Locale.CHINA, "成员数：%d人", item.groupCount));
    }

    public class AddGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AddGroupVo group;
        ImageView avatarView;
        TextView nameView;
        TextView countView;
        SpannableStringBuilder nameBuilder;

        AddGroupViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
            nameBuilder = new SpannableStringBuilder();
        }

        /**
         * Rebuilds the reusable builder from the current group's name, greys out the first
         * full-width bracket pair, then paints each highlight range blue. For "读书会（官方）" the open
         * bracket is at 3 and the close at 6, so the grey span runs from 3 to 7 and covers both
         * brackets.
         */
        void bindName(Context context) {
            nameBuilder.clear();
            nameBuilder.append(group.groupName);
            // 括号内的文字置灰
            int start = group.groupName.indexOf("（");
            // Searching from start only finds a close bracket that comes after the open one; when
            // start is -1 the check below skips the grey span anyway.
            int end = group.groupName.indexOf("）", start);
            if (start > -1 && end > -1) {
                if (mutedColor == null) {
                    mutedColor = ContextCompat.getColor(context, R.color.grey_B0);
                }
                nameBuilder.setSpan(new ForegroundColorSpan(mutedColor), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (group.highlight != null) {
                // 高亮区间
                if (highlightColor == null) {
                    highlightColor = ContextCompat.getColor(context, R.color.blue);
                }
                // Each range is start inclusive and end exclusive; values outside the name's
                // length make setSpan throw.
                for (Integer[] range : group.highlight) {
                    nameBuilder.setSpan(new ForegroundColorSpan(highlightColor),
                            range[0], range[1],
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            nameView.setText(nameBuilder);
        }

        @Override
        public void onClick(View v) {
            // Ignores repeated taps that ViewUtils2 treats as too fast.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }

            GroupJumpActivity.start(itemView.getContext(), group.groupCode);
        }
    }
}
