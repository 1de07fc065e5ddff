/*
 * Renders the add-manager button on a team member management list. GroupManagerItem carries only
 * whether the current user is a manager. Binding combines that flag with the listener's edit mode
 * to enable or disable the button and to switch its text colour and left icon. A click that passes
 * the fast-tap filter calls addManger on the listener.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.chatroom.member.GroupMemberManagerListener;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 描述:团队群成员管理
 */
public class GroupManagerBinder extends ItemViewBinder<GroupManagerBinder.GroupManagerItem, GroupManagerBinder.GroupManagerHolder> {
    private GroupMemberManagerListener listener;

    /**
     * Row model whose only state is the isManager flag given at construction.
     */
    public static class GroupManagerItem implements BizMarker {
        public boolean isManager;

        public GroupManagerItem(boolean isManager) {
            this.isManager = isManager;
        }
    }

    public GroupManagerBinder(GroupMemberManagerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GroupManagerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupManagerHolder(inflater.inflate(R.layout.binder_group_manager, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupManagerHolder holder, @NonNull GroupManagerItem item) {
        holder.item = item;
        // listener is used here without a null check, so binding requires a non-null listener. A
        // manager outside edit mode gets true; a manager in edit mode, or any non-manager, gets
        // false.
        boolean enable = item.isManager && !listener.isEditMode();// 只有管理员才可用且非编辑模式下可用

        // Colour, icon and enabled state all follow the one flag, so each bind fully resets a
        // recycled button.
        holder.addButton.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                enable ? R.color.blue : R.color.grey_B0));

        holder.addButton.setCompoundDrawablesWithIntrinsicBounds(
                enable ? R.drawable.icon_group_manager_add : R.drawable.icon_group_manager_add_disable, 0, 0, 0);
        // A disabled view does not perform clicks, so onClick only fires when enable was true.
        holder.addButton.setEnabled(enable);
    }

    public class GroupManagerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        GroupManagerItem item;

        TextView addButton;

        GroupManagerHolder(View itemView) {
            super(itemView);
            // The inflated root itself is the button, so the layout's root must be a TextView for
            // this cast to succeed.
            addButton = (TextView) itemView;
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            if (listener != null) listener.addManger();
        }
    }
}
