/*
 * Friend group header rows that expand and collapse their friends inline: the friends are inserted
 * into or removed from the same adapter list right after the header. A full bind shows name, count
 * and expanded state; the EXPAND_PAYLOAD payload refreshes only the expanded state, shown through
 * the row's selected state. Clicking a header toggles it through the holder's adapter, which must
 * be a MultiTypeListAdapter for the cast in toggleExpand.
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
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class FriendGroupBinder extends ItemViewBinder<FriendGroupCardVo, FriendGroupBinder.FriendGroupHolder> {

    /**
     * Payload sent after a toggle so only the header's selected state is redrawn.
     */
    public static final Integer EXPAND_PAYLOAD = 10;

    @Override @NonNull
    protected FriendGroupHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FriendGroupHolder(inflater.inflate(R.layout.binder_friend_group_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull final FriendGroupHolder holder, @NonNull FriendGroupCardVo vo) {
        holder.group = vo;
        holder.showTitle();
        holder.showCount();
        holder.showExpanded();
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendGroupHolder holder, @NonNull FriendGroupCardVo vo, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, vo);
        } else {
            holder.group = vo;

            // Payloads other than EXPAND_PAYLOAD cause no change and no full rebind.
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    if (payload == EXPAND_PAYLOAD) {
                        holder.showExpanded();
                    }
                }
            }
        }
    }

    public class FriendGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public FriendGroupCardVo group;
        public TextView titleView;
        public TextView countView;

        FriendGroupHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);

        }

        void showTitle() {
            titleView.setText(group.name);
        }


        void showCount() {
            countView.setText(String.valueOf(group.count));
        }

        void showExpanded() {
            itemView.setSelected(group.isExpand);
        }

        void toggleExpand() {
            MultiTypeListAdapter adapter = (MultiTypeListAdapter) getAdapter();
            // The group is found by its position in the current list; -1 means it is no longer
            // there.
            int index = adapter.indexOfItem(group);
            if (index == -1) {
                return; // no item
            }
            FriendGroupCardVo item = (FriendGroupCardVo) adapter.getItemAt(index);
            // 是否展开
            if (item.isExpand) {
                item.isExpand = false;

                if (item.friends != null) {
                    // 移除条目
                    for (int i = item.friends.size(); i > 0; --i) {
                        adapter.getItems().remove(index + i);
                    }
                    // 刷新列表
                    adapter.notifyRangeRemovedSafely(index + 1, item.friends.size());
                }
            } else {
                // With a null friends list only the flag flips and the header is redrawn.
                item.isExpand = true;

                if (item.friends != null) {
                    // 添加条目
                    adapter.getItems().addAll(index + 1, item.friends);
                    adapter.notifyRangeInsertedSafely(index + 1, item.friends.size());
                }
            }
            // 更新背景
            adapter.notifyItemWithPayload(index, EXPAND_PAYLOAD);
        }

        @Override
        public void onClick(View v) {
            // 展开折叠列表
            toggleExpand();
        }
    }
}
