/*
 * Binds the header row of the friend list, with friend and group tabs, a friend-notice tab and an
 * unread badge. A full bind lets the listener attach its tab content to the container and then
 * refreshes the badge. A bind with payloads only refreshes the badge, and only when PAYLOAD_UNREAD
 * is among them. Taps on the friend and group tabs keep exactly one of the two selected and report
 * the switch, while the notice tab always forwards to startFriendNotice.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.friend.FriendListListener;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class FriendListHeaderBinder extends ItemViewBinder<FriendListHeaderBinder.FriendListHeader, FriendListHeaderBinder.FriendListHeaderHolder> {
    /**
     * Meant to be passed as a notifyItemChanged payload. It must arrive boxed as Short, because an
     * Integer 10 fails the instanceof check below and is ignored.
     */
    public static final short PAYLOAD_UNREAD = 10;
    private FriendListListener view;

    public FriendListHeaderBinder(FriendListListener view) {
        this.view = view;
    }

    @NonNull
    @Override
    protected FriendListHeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FriendListHeaderHolder(inflater.inflate(R.layout.binder_friend_list_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendListHeaderHolder holder, @NonNull FriendListHeader item) {
        holder.item = item;
        view.bindTab(holder.container);
        holder.updateNoticeCount();
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendListHeaderHolder holder, @NonNull FriendListHeader item, @NonNull List<Object> payloads) {
        // RecyclerView passes an empty list when a full bind is needed, so this falls back to the
        // two-argument bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            holder.item = item;
            for (Object payload : payloads) {
                if (payload instanceof Short) {
                    if (((Short) payload) == PAYLOAD_UNREAD) {
                        holder.updateNoticeCount();
                    }
                }
            }
        }
    }

    public static class FriendListHeader implements BizMarker {
    }

    public class FriendListHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FriendListHeader item;
        ViewGroup container;
        TextView friendTab;
        TextView groupTab;
        TextView friendNoticeTab;
        TextView noticeCount;

        FriendListHeaderHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            container = itemView.findViewById(R.id.container);
            friendTab = itemView.findViewById(R.id.friend);
            friendTab.setOnClickListener(this);
            friendTab.setSelected(true);
            groupTab = itemView.findViewById(R.id.group);
            groupTab.setOnClickListener(this);
            friendNoticeTab = itemView.findViewById(R.id.friendNotice);
            friendNoticeTab.setOnClickListener(this);
            noticeCount = itemView.findViewById(R.id.friendNoticeCnt);
            // The tag caches the last count shown and starts at 0, so a first count of 0 skips the
            // update and the badge keeps its layout state.
            noticeCount.setTag(0);
        }

        void updateNoticeCount() {
            int count = NoticeUtils.getFollowCount();

            // Views are touched only when the count changed. For example, with tag 3 and count 5
            // the badge shows "5" and the tag stores 5; a later count of 0 hides it.
            if (!((int) noticeCount.getTag()==(count))) {
                ViewUtils.setVisible(noticeCount, count > 0);
                noticeCount.setText(String.valueOf(count));
                noticeCount.setTag(count);
            }
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            //tab按钮选中
            switch (v.getId()) {
                case R.id.friend:
                    // Tapping the tab that is already selected returns early, so tabFriend or
                    // tabGroup runs only on an actual switch.
                    if (friendTab.isSelected()) return;
                    friendTab.setSelected(true);
                    groupTab.setSelected(false);
                    view.tabFriend();
                    break;
                case R.id.group:
                    if (groupTab.isSelected()) return;
                    friendTab.setSelected(false);
                    groupTab.setSelected(true);
                    view.tabGroup();
                    break;
                case R.id.friendNotice:
                    view.startFriendNotice();
                    break;
            }
        }
    }
}
