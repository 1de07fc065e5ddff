/*
 * Binds a group search result card with avatar, name, member count and a role tag, and reports
 * taps to a GroupSelectListener. On each bind the name is rebuilt in the one
 * SpannableStringBuilder each holder reuses. The text from the first full-width left parenthesis
 * is greyed, then each highlight range is coloured blue. Both colours are resolved from resources
 * on first use and cached on the binder, shared by all of its holders.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.weldalin.mzcz.data.bean.vo.SearchGroupVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class GroupCardBinder extends ItemViewBinder<SearchGroupVo, GroupCardBinder.GroupCardHolder> {
    private GroupSelectListener listener;
    /**
     * Both colours stay null until bindName first needs them, then hold the colour ints resolved
     * from grey_B0 and blue for later binds.
     */
    private Integer groupNameColor;
    private Integer highlightColor;

    public GroupCardBinder(GroupSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GroupCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupCardHolder(inflater.inflate(R.layout.binder_group_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupCardHolder holder, @NonNull SearchGroupVo item) {
        Context context = holder.itemView.getContext();

        holder.group = item;
        GlideImageLoader2.loadObject(context, holder.avatarView, item.groupAvatar);
        holder.bindName(context);
        // The locale is fixed to Locale.CHINA, so this formatting does not depend on the device's
        // default locale.
        holder.countView.setText(String.format(Locale.CHINA, "成员数：%d人", item.groupCount));
        holder.updateRoleTag();
    }

    public interface GroupSelectListener {
        void selectGroup(SearchGroupVo vo);
    }

    public class GroupCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SearchGroupVo group;
        ImageView avatarView;
        TextView nameView;
        TextView typeView;
        TextView countView;
        // 群聊名称的显示文字
        SpannableStringBuilder nameText;

        GroupCardHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            typeView = itemView.findViewById(R.id.type);
            countView = itemView.findViewById(R.id.count);
            nameText = new SpannableStringBuilder();
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // 点击群聊卡片
            if (listener != null) listener.selectGroup(group);
        }

        void updateRoleTag() {
            // Role 1 shows the owner tag, role 2 the manager tag, and role 3 hides the tag.
            switch (group.groupRole) {
                case 1:
                    ViewUtils.show(typeView);
                    typeView.setText("群主");
                    typeView.setBackgroundResource(R.drawable.shape_group_member_type_owner);
                    break;
                case 2:
                    ViewUtils.show(typeView);
                    typeView.setText("管理");
                    typeView.setBackgroundResource(R.drawable.shape_group_member_type_manager);
                    break;
                case 3:
                    ViewUtils.hide(typeView);
            }
        }

        /**
         * 显示群聊名称，并高亮其中的关键字
         */
        void bindName(Context context) {
            // Clearing drops both the old text and its spans, so nothing carries over from the
            // group this holder showed before.
            nameText.clear();
            nameText.append(group.groupName);
            // 群聊名称中的括号内容以灰色显示
            int defaultIndex = group.groupName.indexOf("（");
            // Example: "书友群（旧）" has "（" at 3 and "）" at 5, so endIndex is 6 and the span covers
            // indices 3 through 5, parentheses included.
            if (defaultIndex > -1) {
                if (groupNameColor == null) groupNameColor = ContextCompat.getColor(context, R.color.grey_B0);
                // 缺少右括号时着色到末尾
                int closeIndex = group.groupName.indexOf("）", defaultIndex);
                // Without a right parenthesis, as in "书友群（旧", the span runs from 3 to the length,
                // 5.
                int endIndex = closeIndex > -1 ? closeIndex + 1 : group.groupName.length();
                nameText.setSpan(new ForegroundColorSpan(groupNameColor), defaultIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 将关键字高亮
            if (group.highlight != null) {
                if (highlightColor == null) highlightColor = ContextCompat.getColor(context, R.color.blue);
                for (Integer[] highlight : group.highlight) {
                    // Each entry holds a start and an end index into groupName; setSpan throws
                    // IndexOutOfBoundsException if either lies outside the text or the start
                    // exceeds the end.
                    nameText.setSpan(new ForegroundColorSpan(highlightColor), highlight[0], highlight[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            nameView.setText(nameText);
        }
    }
}
