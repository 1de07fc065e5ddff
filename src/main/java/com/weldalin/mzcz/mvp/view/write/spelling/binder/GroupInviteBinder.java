/*
 * Binds group-invitation rows in a multi-type RecyclerView list. Each row shows a group's avatar,
 * name, member count and role badge, plus an invite button whose text and enabled state follow the
 * item's sendInvited flag. The full bind fills every view. The payload bind, used for partial
 * updates, only flips sendInvited and redraws the button. Button taps go to the listener passed
 * in, along with the adapter position, so the host decides what to send.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.group.GroupInviteVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class GroupInviteBinder extends ItemViewBinder<GroupInviteVo, GroupInviteBinder.GroupInviteViewHolder> {

    /**
     * Receives button taps from every holder this binder creates.
     */
    private final SimpleItemClickListener itemClickListener;

    public GroupInviteBinder(SimpleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected GroupInviteViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.binder_invite_group_chat, parent, false);
        return new GroupInviteViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupInviteViewHolder holder, @NonNull GroupInviteVo item) {
        // The holder keeps the current item because updateInviteState reads sendInvited from it
        // instead of taking a parameter.
        holder.groupInvite = item;
        holder.updateInviteState();

        //组织角色
        holder.roleIcon.setVisibility(View.VISIBLE);
        // Visibility is reset to visible just above because a recycled holder may still have the
        // icon hidden from an earlier role-3 row. Role 3 then hides it again.
        switch (item.role) {
            case 1:
                holder.roleIcon.setImageResource(R.drawable.pic_info_group_keeper);
                break;
            case 2:
                holder.roleIcon.setImageResource(R.drawable.pic_info_group_manager);
                break;
            case 3:
                holder.roleIcon.setVisibility(View.GONE);
                break;
        }

        holder.nameText.setText(item.groupName);
        // The member count fills the %d slot of the label.
        holder.memberCountText.setText(StringUtils2.formatChineseInt("成员数：%d人", item.memberCnt));
        GlideImageLoader2.loadObject(holder.avatarImage.getContext(), holder.avatarImage, item.groupIcon);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupInviteViewHolder holder, @NonNull GroupInviteVo item, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, so this falls back to the two-argument
        // method.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            for (Object payload : payloads) {
                // Any String payload counts as an invite being sent, and its content is not read.
                // The flag is written onto the item itself so a later full bind shows the same
                // state.
                if (payload instanceof String) {
                    //标记为已发送邀请
                    item.sendInvited = true;
                    holder.groupInvite = item;
                    holder.updateInviteState();
                }
            }
        }
    }

    public class GroupInviteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public GroupInviteVo groupInvite;

        private final TextView actionButton;
        private final TextView memberCountText;
        private final TextView nameText;
        private final ImageView roleIcon;
        private final ImageView avatarImage;

        public GroupInviteViewHolder(@NonNull View itemView) {
            super(itemView);

            actionButton = itemView.findViewById(R.id.action);
            memberCountText = itemView.findViewById(R.id.memberCnt);
            nameText = itemView.findViewById(R.id.nickName);
            roleIcon = itemView.findViewById(R.id.groupRoleIcon);
            avatarImage = itemView.findViewById(R.id.avatar);

            actionButton.setOnClickListener(this);
        }

        /**
         * Not yet sent gives 发送邀请, with the button selected and enabled. Sent gives 已发送, with the
         * button disabled, so it cannot be tapped again.
         */
        void updateInviteState() {
            if (groupInvite.sendInvited) {
                actionButton.setText("已发送");
            } else {
                actionButton.setText("发送邀请");
                actionButton.setSelected(true);
            }
            //已发送邀请的禁用按钮
            actionButton.setEnabled(!groupInvite.sendInvited);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so the index follows the row's current place
            // even after inserts or moves. It is -1 (NO_POSITION) while the row is being removed.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
