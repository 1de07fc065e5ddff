/*
 * Extends the guild member row with an add-friend button whose label and state follow the member's
 * followStatus. A full bind runs the base binding and then refreshes the button. A payload bind
 * that contains the Integer PAYLOAD_FOLLOW_STATUS refreshes only the button. Tapping the button
 * hands the member to AddFriendListener, and that is the only tap this holder acts on.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;
import com.weldalin.mzcz.utils.ViewUtils;

import java.util.List;

/**
 * 公会成员：点击添加
 */
public class GuildMemberAddFriendBinder extends GuildMemberBinder {
    /**
     * Pass this value as the notify payload after a member's followStatus changes, so only the
     * button is redrawn.
     */
    public static final int PAYLOAD_FOLLOW_STATUS = 10;
    private AddFriendListener addFriendListener;

    public GuildMemberAddFriendBinder(AddFriendListener listener) {
        // The base binder gets a null listener. This holder overrides onClick and routes taps to
        // addFriendListener instead.
        super(null);
        this.addFriendListener = listener;
    }

    @NonNull
    @Override
    protected GuildMemberViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AddFriendViewHolder(inflater.inflate(R.layout.binder_group_member_add_friend, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GuildMemberViewHolder holder, @NonNull GuildMemberVo item) {
        super.onBindViewHolder(holder, item);
        ((AddFriendViewHolder) holder).updateFollowButton();
    }

    @Override
    protected void onBindViewHolder(@NonNull GuildMemberViewHolder holder, @NonNull GuildMemberVo item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // The member is swapped even on payload binds, so a later tap adds the right member.
            // Payloads that are not an Integer, or not equal to 10, are ignored.
            holder.member = item;
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    Integer followStatus = (Integer) payload;
                    if (followStatus == PAYLOAD_FOLLOW_STATUS) {
                        ((AddFriendViewHolder) holder).updateFollowButton();
                    }
                }
            }
        }
    }

    public interface AddFriendListener {
        void addFriend(GuildMemberVo member);
    }

    public class AddFriendViewHolder extends GuildMemberViewHolder {
        TextView addFriendButton;

        AddFriendViewHolder(View v) {
            super(v);
            addFriendButton = v.findViewById(R.id.addFriend);
            addFriendButton.setOnClickListener(this);
        }

        void updateFollowButton() {
            // Values -1, 1 and 2 hide the button; 0 shows an enabled "加好友"; 3 shows a disabled,
            // selected "待验证". Any other value changes nothing, so the button keeps whatever the
            // previous bind on this holder left.
            switch (member.followStatus) {
                case -1:
                case 1:
                case 2:
                    ViewUtils.hide(addFriendButton);
                    break;
                case 0:
                    addFriendButton.setText("加好友");
                    addFriendButton.setEnabled(true);
                    addFriendButton.setSelected(false);
                    ViewUtils.show(addFriendButton);
                    break;
                case 3:
                    addFriendButton.setText("待验证");
                    addFriendButton.setEnabled(false);
                    addFriendButton.setSelected(true);
                    ViewUtils.show(addFriendButton);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Overrides the base onClick without calling it, so taps on other views in the row do
            // nothing.
            if (v == addFriendButton) {
                // addFriendListener is called without a null check, so the binder must be
                // constructed with a listener.
                addFriendListener.addFriend(member);
            }
        }
    }
}
