/*
 * Binds group rows for choosing which group a spelling game is bound to, reusing the invite row
 * layout. At construction it reads the current game from the SpellingController singleton and
 * casts it to RegularSpellingRoom, so that game must already exist and be of that type when the
 * binder is built. A row's button is disabled when its groupId matches the game's bound group
 * code. replaceMode decides whether the other rows read 更换 or 添加. Button taps go to the supplied
 * listener with the adapter position.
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
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class GroupSpellingBinder extends ItemViewBinder<GroupBinderSpellingVo, GroupSpellingBinder.GroupSpellingViewHolder> {

    private final SimpleItemClickListener itemClickListener;
    /**
     * True gives the 已选择/更换 labels. False gives 添加 on every row.
     */
    private final boolean replaceMode;

    private final RegularSpellingRoom currentSpelling;

    public GroupSpellingBinder(SimpleItemClickListener itemClickListener, boolean replaceMode) {
        this.itemClickListener = itemClickListener;
        this.replaceMode = replaceMode;
        // The room object is captured once, but getBindGroupCode is called again on every bind, so
        // a rebind reflects the current binding of that room.
        currentSpelling = (RegularSpellingRoom) SpellingController.getInstance().getGame();
    }

    @NonNull
    @Override
    protected GroupSpellingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.binder_invite_group_chat, parent, false);
        return new GroupSpellingViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupSpellingViewHolder holder, @NonNull GroupBinderSpellingVo item) {
        holder.groupSpelling = item;
        holder.updateButtonState();

        //组织角色
        holder.roleIcon.setVisibility(View.VISIBLE);
        // The icon was made visible just above because a recycled holder may carry a hidden icon
        // from an earlier role-3 row. Role 3 hides it again.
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
        holder.memberCountText.setText(StringUtils2.formatChineseInt("成员数：%d人", item.memberCnt));
        GlideImageLoader2.loadObject(holder.avatarImage.getContext(), holder.avatarImage, item.groupIcon);
    }

    public class GroupSpellingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public GroupBinderSpellingVo groupSpelling;

        private final TextView actionButton;
        private final TextView memberCountText;
        private final TextView nameText;
        private final ImageView roleIcon;
        private final ImageView avatarImage;

        public GroupSpellingViewHolder(@NonNull View itemView) {
            super(itemView);

            actionButton = itemView.findViewById(R.id.action);
            memberCountText = itemView.findViewById(R.id.memberCnt);
            nameText = itemView.findViewById(R.id.nickName);
            roleIcon = itemView.findViewById(R.id.groupRoleIcon);
            avatarImage = itemView.findViewById(R.id.avatar);

            actionButton.setOnClickListener(this);
        }

        void updateButtonState() {
            // equals is called on groupSpelling.groupId, so that id must be non-null. A null bind
            // code simply makes equalGroup false.
            boolean equalGroup = groupSpelling.groupId.equals(currentSpelling.getBindGroupCode());
            // Example: in replace mode with the room bound to group A, row A reads 已选择 and is
            // disabled, while row B reads 更换 and is enabled. In add mode, row A reads 添加 but is
            // still disabled.
            if (replaceMode) {
                if (equalGroup) {
                    actionButton.setText("已选择");
                } else {
                    actionButton.setText("更换");
                    actionButton.setSelected(true);
                }
            } else {
                actionButton.setText("添加");
                actionButton.setSelected(true);
            }
            actionButton.setEnabled(!equalGroup);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it matches the row's current adapter index, or
            // -1 if the row is being removed.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
