/*
 * Binds friend-group header cards that show a name, a member count and an expanded state. A full
 * bind writes all three. Partial binds take either a List<String> of changed field names or
 * PAYLOAD_COLLAPSE, which refreshes only the expansion. The holder can also act as a pinned header
 * through attachTo and bind, where bind refreshes the name and count only when it is given a
 * different group object. Taps forward the group to the listener's toggleGroup.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.FriendGroupCardVo;
import com.weldalin.mzcz.mvp.view.community.friend.FriendActivity;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class FriendGroupCardBinder extends ItemViewBinder<FriendGroupCardVo, FriendGroupCardBinder.FriendGroupCardHolder> {
    /**
     * Integer payload that asks for only the expanded state to be redrawn.
     */
    public static final Integer PAYLOAD_COLLAPSE = 10;

    private FriendActivity.StickyHeaderScrollListener listener;

    public FriendGroupCardBinder(FriendActivity.StickyHeaderScrollListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected FriendGroupCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FriendGroupCardHolder(inflater.inflate(R.layout.binder_friend_group_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendGroupCardHolder holder, @NonNull FriendGroupCardVo item) {
        holder.item = item;
        holder.bindName();
        holder.bindCount();
        holder.bindExpand();
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendGroupCardHolder holder, @NonNull FriendGroupCardVo item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            holder.item = item;
            for (Object payload : payloads) {
                if (payload instanceof List) {
                    // Each string names a changed field; only "name" and "count" are acted on, and
                    // any other entry is ignored.
                    List<String> changes = (List<String>) payload;
                    for (String change : changes) {
                        switch (change) {
                            case "name": {
                                holder.bindName();
                                break;
                            }
                            case "count": {
                                holder.bindCount();
                                break;
                            }
                        }
                    }
                } else if (payload instanceof Integer) {
                    // Integer payloads other than PAYLOAD_COLLAPSE are ignored.
                    if (payload == PAYLOAD_COLLAPSE) {
                        holder.bindExpand();
                    }
                }
            }
        }
    }

    public class FriendGroupCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FriendGroupCardVo item;
        public TextView nameView;
        public TextView countView;

        FriendGroupCardHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);

            itemView.setOnClickListener(this);
        }

        void bindName() {
            nameView.setText(item.name);
        }

        void bindCount() {
            // The count is shown as a bare number; for example, 7 becomes "7".
            countView.setText(String.valueOf(item.count));
        }

        void bindExpand() {
            // The selected state draws the expanded look.
            itemView.setSelected(item.isExpand);
            // 展开且有好友时记录当前分组
            itemView.setTag(item.friends != null && item.isExpand? item : null);
        }

        /**
         * Turns this holder's view into a pinned header: it starts hidden, is forced into the
         * expanded style and is inserted at child index 1 of attach. The attach group therefore
         * needs at least one child already, or addView throws IndexOutOfBoundsException.
         */
        public void attachTo(ViewGroup attach) {
            itemView.setVisibility(View.GONE);

            itemView.setSelected(true);// 设置为展开状态样式

            attach.addView(itemView, 1);
        }

        @Override
        public void onClick(View v) {
            // A holder used as a header has no item until bind is called, so taps before then do
            // nothing.
            if (item == null) {
                return;
            }
            listener.toggleGroup(item);
        }

        public void bind(FriendGroupCardVo item) {
            // 不是同一个item再绑定数据
            if (this.item != item) {
                this.item = item;
                bindName();
                bindCount();
            }
        }
    }
}
