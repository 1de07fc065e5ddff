/*
 * Extends the group member row with an add-friend button whose label and enabled state follow the
 * member's followStatus. The parent binder receives null, and this class keeps its own
 * AddFriendListener for the button. A full bind runs the parent bind and then the button update. A
 * payload bind carrying the Integer PAYLOAD_FOLLOW_STATUS refreshes only the button.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;

import java.util.List;

/**
 * 成员展示，带加好友操作
 */
public class GroupMemberAddFriendBinder extends GroupMemberBinder {
    /**
     * Payload value that asks for only the add-friend button to be redrawn; other Integer payloads
     * are ignored.
     */
    public static final int PAYLOAD_FOLLOW_STATUS = 10;

    private AddFriendListener listener;

    public GroupMemberAddFriendBinder(AddFriendListener listener) {
        super(null);
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GroupMemberHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AddFriendViewHolder(inflater.inflate(R.layout.binder_group_member_add_friend, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupMemberHolder holder, @NonNull GroupMemberVo item) {
        // The cast holds because onCreateViewHolder in this binder only creates
        // AddFriendViewHolder instances.
        super.onBindViewHolder(holder, item);
        ((AddFriendViewHolder) holder).updateFollowState();
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupMemberHolder holder, @NonNull GroupMemberVo item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) onBindViewHolder(holder, item);
        else {
            // Storing the new item first matters, because updateFollowState reads followStatus
            // from holder.item, not from the argument.
            holder.item = item;
            for (Object payload : payloads) {
                if (payload instanceof Integer && ((Integer) payload) == PAYLOAD_FOLLOW_STATUS) {
                    ((AddFriendViewHolder) holder).updateFollowState();
                }
            }
        }
    }

    public interface AddFriendListener {
        void addFriend(GroupMemberVo item);
    }

    public class AddFriendViewHolder extends GroupMemberHolder {
        TextView addFriendView;

        AddFriendViewHolder(View itemView) {
            super(itemView);
            addFriendView = itemView.findViewById(R.id.addFriend);
            addFriendView.setOnClickListener(this);
        }

        void updateFollowState() {
            // Statuses -1, 1 and 2 hide the button. Status 0 shows an enabled, unselected
            // add-friend label, and status 3 shows a disabled, selected pending label. Any other
            // value leaves the view as it was.
            switch (item.followStatus) {
                case -1:
                case 1:
                case 2:
                    com.weldalin.mzcz.utils.ViewUtils.hide(addFriendView);
                    break;
                case 0:
                    addFriendView.setText("加好友");
                    addFriendView.setEnabled(true);
                    addFriendView.setSelected(false);
                    com.weldalin.mzcz.utils.ViewUtils.show(addFriendView);
                    break;
                case 3:
                    addFriendView.setText("待验证");
                    addFriendView.setEnabled(false);
                    addFriendView.setSelected(true);
                    com.weldalin.mzcz.utils.ViewUtils.show(addFriendView);
                    break;
            }
        }

        public void onClick(View v) {
            // Only taps on addFriendView reach the listener, which gets the member last bound to
            // this holder.
            if (v == addFriendView) {
                listener.addFriend(item);
            }
        }
    }
}
