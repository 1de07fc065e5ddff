/*
 * Binds group cards that show avatar, name, member count and a role badge from GroupCardVo, and
 * forwards taps to the GroupClickListener given at construction. The holder keeps the bound item,
 * so a tap reports the group currently shown even after the view has been recycled.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 群卡片绑定器
 */
public class GroupCardBinder2 extends ItemViewBinder<GroupCardVo, GroupCardBinder2.GroupCardHolder> {

    private GroupClickListener listener;

    public GroupCardBinder2(GroupClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GroupCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupCardHolder(inflater.inflate(R.layout.binder_group_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupCardHolder holder, @NonNull GroupCardVo item) {
        holder.group = item;
        GlideImageLoader2.loadObject(holder.itemView.getContext(), holder.avatar, item.avatar);
        holder.name.setText(item.name);
        // Locale.CHINA fixes how the digits are formatted. For example, a count of 12 gives
        // "成员数：12人".
        holder.count.setText(String.format(Locale.CHINA, "成员数：%d人", item.count));
        holder.updateRoleBadge();
    }

    class GroupCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        GroupCardVo group;
        ImageView avatar;
        TextView name;
        /**
         * The role badge, filled and shown or hidden in updateRoleBadge.
         */
        TextView type;
        TextView count;

        GroupCardHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            type = itemView.findViewById(R.id.type);
            count = itemView.findViewById(R.id.count);
        }

        /**
         * Role 1 shows the owner badge and role 2 the manager badge, each with its own background,
         * while role 3 hides the badge. Any other value changes nothing, so the badge keeps the
         * visibility and text the recycled view last had.
         */
        void updateRoleBadge() {
            switch (group.role) {
                case 1: {
                    ViewUtils.show(type);
                    type.setText("群主");
                    type.setBackgroundResource(R.drawable.shape_group_member_type_owner);
                    break;
                }
                case 2: {
                    ViewUtils.show(type);
                    type.setText("管理");
                    type.setBackgroundResource(R.drawable.shape_group_member_type_manager);
                    break;
                }
                case 3: {
                    ViewUtils.hide(type);
                    break;
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Drops quick repeated taps before notifying the listener.
            if (ViewUtils2.isFastClick(view)) return;
            if (listener != null) {
                listener.onClickGroup(group);
            }
        }
    }

    /**
     * Receives the GroupCardVo of the tapped card, as stored on the holder at bind time.
     */
    public interface GroupClickListener {
        /**
         * 单击群
         */
        void onClickGroup(GroupCardVo vo);
    }
}
