/*
 * Extends the group member row with a remove button whose visibility follows the manager's edit
 * mode. A full bind runs the parent's binding and then updates the button. A partial bind with the
 * EDIT_MODE_PAYLOAD integer only refreshes the button, so edit mode can change without rebinding
 * each row. Tapping the button asks the GroupMemberManagerListener to remove the bound member.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.binder.GroupMemberBinder.GroupMemberHolder;
import com.weldalin.mzcz.mvp.view.community.chatroom.member.GroupMemberManagerListener;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

/**
 * 圈子管理(成员)
 */

public class GroupMemberManagerBinder extends GroupMemberBinder {
    /**
     * Integer payload for notifyItemChanged or notifyItemRangeChanged; rows given it only re-read
     * edit mode, and any other integer or payload type is ignored.
     */
    public static final int EDIT_MODE_PAYLOAD = 100;

    private GroupMemberManagerListener manager;

    public GroupMemberManagerBinder(GroupMemberManagerListener manager) {
        super(null);
        this.manager = manager;
    }

    @NonNull
    @Override
    protected GroupMemberHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ManagerHolder(inflater.inflate(R.layout.binder_group_member_manager, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupMemberHolder holder, @NonNull GroupMemberVo member) {
        // The cast below holds because onCreateViewHolder in this class always creates a
        // ManagerHolder.
        super.onBindViewHolder(holder, member);
        ((ManagerHolder) holder).updateRemoveVisibility();
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupMemberHolder holder, @NonNull GroupMemberVo member, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, member);
        } else {
            // Stored before handling payloads so a later remove tap acts on the member now bound.
            holder.item = member;
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    switch ((int) payload) {
                        case EDIT_MODE_PAYLOAD:
                            ((ManagerHolder) holder).updateRemoveVisibility();
                            break;
                    }
                }
            }
        }
    }

    public class ManagerHolder extends GroupMemberHolder implements View.OnClickListener {
        TextView removeButton;

        ManagerHolder(View itemView) {
            super(itemView);
            removeButton = itemView.findViewById(R.id.remove);

            removeButton.setOnClickListener(this);
        }

        void updateRemoveVisibility() {
            // Visibility is read only at bind time, so switching edit mode is shown only once rows
            // are rebound, for example with EDIT_MODE_PAYLOAD.
            ViewUtils.setVisible(removeButton, manager.isEditMode());
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            if (v == removeButton) {
                // Calls manager with no null check, so the binder needs a non-null
                // GroupMemberManagerListener.
                manager.delManager(item);
            }
        }
    }
}
