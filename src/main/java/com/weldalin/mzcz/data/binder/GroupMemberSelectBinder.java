/*
 * Adds a selection toggle to group member rows. The binder owns the list of selected uids, shared
 * by every holder it creates. A row can be selected only when the member's role value is greater
 * than the current user's. Selection flips either through the holder's toggle or through a partial
 * update carrying the Integer SELECT_PAYLOAD, and each change reports the new count to the
 * MemberSelectionListener.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.type.GroupRole;
import com.weldalin.mzcz.mvp.view.community.chatroom.member.MemberSelectionListener;
import com.weldalin.mzcz.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSelectBinder extends GroupMemberBinder {
    /**
     * 切换选中状态的payload
     */
    public static final int SELECT_PAYLOAD = 100;
    @GroupRole
    private Integer myRole = 3;
    // 选中的成员
    private List<String> selectedUids = new ArrayList<>();
    private MemberSelectionListener listener;

    public GroupMemberSelectBinder(MemberSelectionListener listener) {
        super(null);
        this.listener = listener;
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles and any change they
     * make shows up in the next bind.
     */
    public List<String> getSelectedUids() {
        return selectedUids;
    }

    public void setMyRole(Integer myRole) {
        this.myRole = myRole;
    }

    @NonNull
    @Override
    protected GroupMemberHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SelectViewHolder(inflater.inflate(R.layout.binder_group_member_delete, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupMemberHolder holder, @NonNull GroupMemberVo vo) {
        super.onBindViewHolder(holder, vo);
        // 必须大于我的权限才可以被操作
        boolean actionable = vo.role > myRole;
        SelectViewHolder selectHolder = (SelectViewHolder) holder;
        selectHolder.itemView.setEnabled(actionable);
        ViewUtils.setVisible(selectHolder.selectBox, actionable);
        if (actionable) {
            // The checked state is restored from selectedUids because holders are reused across
            // different members.
            selectHolder.selectBox.setSelected(selectedUids.contains(vo.uid));
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupMemberHolder holder, @NonNull GroupMemberVo vo, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, vo);
        } else {
            // The item is updated before toggling so toggleSelection acts on this row's uid.
            holder.item = vo;
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    int integer = (int) payload;
                    switch (integer) {
                        case SELECT_PAYLOAD: {
                            ((SelectViewHolder) holder).toggleSelection();
                        } break;
                    }
                }
            }
        }
    }

    public class SelectViewHolder extends GroupMemberHolder implements View.OnClickListener {
        RadioButton selectBox;

        SelectViewHolder(View itemView) {
            super(itemView);
            selectBox = itemView.findViewById(R.id.select);
        }

        void toggleSelection() {
            // Disabled rows, whose role is not above myRole, never change the selection.
            if (!itemView.isEnabled()) {
                return;
            }
            if (selectedUids.indexOf(item.uid) == -1) {
                // 选中
                selectedUids.add(item.uid);
                selectBox.setSelected(true);
            } else {
                selectedUids.remove(item.uid);
                selectBox.setSelected(false);
            }
            // Reports the new total after every add or remove.
            listener.onSelectChange(selectedUids.size());
        }

        @Override
        public void onClick(View v) {
            // Only a tap on the row view itself toggles.
            if (v == itemView) {    // 点击Item
                toggleSelection();
            }
        }
    }
}
