/*
 * Renders the create entry of the friend group management list. The whole row takes taps, and a
 * tap asks the listener to start creating a friend group. The bound item subclasses
 * FriendGroupManageVo with id 0, so it can sit in the same list as the group entries.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.FriendGroupManageVo;
import com.weldalin.mzcz.mvp.view.community.friend.group.FriendGroupManageListener;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class FriendGroupCreateBinder extends ItemViewBinder<FriendGroupCreateBinder.FriendGroupCreateItem, FriendGroupCreateBinder.FriendGroupCreateHolder> {
    private FriendGroupManageListener listener;

    public FriendGroupCreateBinder(FriendGroupManageListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected FriendGroupCreateHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FriendGroupCreateHolder(inflater.inflate(R.layout.binder_friend_group_manage_create, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendGroupCreateHolder holder, @NonNull FriendGroupCreateItem item) {
        // The item is stored, but the tap handler does not read it because createFriendGroup takes
        // no argument.
        holder.item = item;
    }

    public class FriendGroupCreateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FriendGroupCreateItem item;

        FriendGroupCreateHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps the utility judges too quick are ignored, so a double tap does not call
            // createFriendGroup twice.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            listener.createFriendGroup();
        }
    }

    public static class FriendGroupCreateItem extends FriendGroupManageVo {
        public FriendGroupCreateItem() {
            // Every create item gets id 0 instead of leaving the field unset.
            this.id = 0L;
        }
    }
}
