/*
 * Shows guild members for removal with a selectable check next to each eligible member. A member
 * is eligible only when their role value is greater than the current user's role value. Selections
 * are kept by uid in a list shared by all rows and exposed through getSelectedUids. A
 * PAYLOAD_SELECT partial refresh toggles the selection without a full rebind. Each toggle reports
 * the new selection count to the GuildMemberSelectListener.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;
import com.weldalin.mzcz.data.type.GroupRole;
import com.weldalin.mzcz.mvp.view.write.guild.member.GuildMemberSelectListener;
import com.weldalin.mzcz.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公会-移除管理成员
 */
public class GroupMemberDeleteBinder extends GuildMemberBinder {
    /**
     * Passing this integer as a notifyItemChanged payload toggles the row's selection without a
     * full rebind.
     */
    public static final int PAYLOAD_SELECT = 100;// 选中状态改变
    /**
     * Returned as the same list instance, so callers see, and can change, the live selection.
     */
    private List<String> selectedUids = new ArrayList<>();// 选中列表
    private GuildMemberSelectListener selectListener;
    /**
     * @GroupRole 当前用户公会角色
     * 删除界面能选中的是 角色 " > " 当前用户
     */
    @GroupRole
    private Integer role = GroupRole.MEMBER;
    
    public GroupMemberDeleteBinder(GuildMemberSelectListener selectListener) {
        super(null);
        this.selectListener = selectListener;
    }
    
    public List<String> getSelectedUids() {
        return selectedUids;
    }
    
    /**
     * Does not rebind rows; existing rows keep their enabled state until they are bound again.
     */
    public void setRole(Integer role) {
        this.role = role;
    }
    
    @NonNull
    @Override
    protected GuildMemberViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupMemberDeleteHolder(inflater.inflate(R.layout.binder_group_member_delete, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull GuildMemberViewHolder holder, @NonNull GuildMemberVo member) {
        super.onBindViewHolder(holder, member);
        // Strict comparison, so members whose role equals the current user's role value cannot be
        // selected.
        boolean selectEnable = member.role > role;
        GroupMemberDeleteHolder deleteHolder = (GroupMemberDeleteHolder) holder;
        deleteHolder.itemView.setEnabled(selectEnable);
        ViewUtils.setVisible(deleteHolder.selectBox, selectEnable);
        if (selectEnable) {
            // The checked state is restored from the uid list, because recycled holders carry no
            // state of their own.
            deleteHolder.selectBox.setSelected(selectedUids.contains(member.uid));
        }
    }
    
    @Override
    protected void onBindViewHolder(@NonNull GuildMemberViewHolder holder, @NonNull GuildMemberVo member, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, member);
        } else {// 局部刷新
            // The member is updated before toggling so that toggleSelect uses the uid of the item
            // now in this position.
            holder.member = member;
            for (Object payload : payloads) {
                // Unboxes the Integer payload and ignores any other payload kinds. The same
                // payload listed twice toggles twice.
                if (payload instanceof Integer && ((int) payload == PAYLOAD_SELECT)) {
                    ((GroupMemberDeleteHolder) holder).toggleSelect();
                }
            }
        }
    }
    
    public class GroupMemberDeleteHolder extends GuildMemberViewHolder implements View.OnClickListener {
        RadioButton selectBox;
        
        GroupMemberDeleteHolder(View view) {
            super(view);
            selectBox = view.findViewById(R.id.select);
        }
        
        void toggleSelect() {
            // Disabled rows are ineligible members; without this check a payload could select
            // them.
            if (!itemView.isEnabled()) return;// 不可选中
            int index = selectedUids.indexOf(member.uid);
            if (index == -1) {
                selectedUids.add(member.uid);
                selectBox.setSelected(true);
            } else {
                // remove(Object) drops the uid. The indexOf check above keeps each uid in the list
                // at most once.
                selectedUids.remove(member.uid);
                selectBox.setSelected(false);
            }
            selectListener.onSelectChange(selectedUids.size());
        }
        
        @Override
        public void onClick(View v) {
            // Toggles only for clicks on the row itself, not for clicks on its children.
            if (v == itemView) {
                toggleSelect();
            }
        }
    }
}
