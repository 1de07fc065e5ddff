/*
 * Builds the header of the contact picker: a search box, optional friend and group tabs and, in
 * multi-select mode, a horizontal strip of selected avatars. The FriendSelectView listener drives
 * all of it. enableMulti picks the layout and whether the avatar strip is set up, isShowGroup
 * decides whether the tabs appear, and each bind refills the strip from getSelectAvatars. Clicks
 * on search and on the tabs go back to the listener, and the tabs keep exactly one of them
 * selected.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.friend.FriendSelectView;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 描述:选择联系人头部
 */
public class SelectFriendHeaderBinder extends ItemViewBinder<SelectFriendHeaderBinder.SelectFriendHeaderItem, SelectFriendHeaderBinder.SelectFriendHeaderHolder> {
    /**
     * Queried at inflation, in the holder constructor and on every bind, so it must be non-null
     * before the first row is created.
     */
    private FriendSelectView listener;

    /**
     * Empty marker type whose only purpose is to let the list place this header row.
     */
    public static class SelectFriendHeaderItem implements BizMarker{}

    public SelectFriendHeaderBinder(FriendSelectView listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected SelectFriendHeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The layout comes from enableMulti, and the holder constructor checks the same flag, so
        // the two must agree for the rv view to be found.
        return new SelectFriendHeaderHolder(inflater.inflate(
                listener.enableMulti() ? R.layout.binder_select_friend_header_multi : R.layout.binder_select_friend_header,
                parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SelectFriendHeaderHolder holder, @NonNull SelectFriendHeaderItem item) {
        holder.item = item;
        // Relies on enableMulti returning the same value as when the holder was created, because
        // avatarAdapter exists only in that case.
        if (listener.enableMulti()) {
            holder.avatarAdapter.replaceItems(listener.getSelectAvatars());
            holder.avatarAdapter.notifyDataSetChangedSafely();
            // The strip is hidden when nothing is selected: zero avatars hide it, two avatars show
            // it.
            ViewUtils.setVisible(holder.avatarList, holder.avatarAdapter.getSize() > 0);
        }
    }

    public class SelectFriendHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SelectFriendHeaderItem item;

        TextView searchView;
        TextView friendTab;
        TextView groupTab;

        RecyclerView avatarList;
        MultiTypeListAdapter<String> avatarAdapter;

        SelectFriendHeaderHolder(View itemView) {
            super(itemView);
            searchView = (TextView) itemView.findViewById(R.id.search);
            searchView.setOnClickListener(this);

            // Without group support, friendTab and groupTab stay null and the tab row keeps the
            // visibility set in the layout.
            if (listener.isShowGroup()) {
                searchView.setText("联系人名称或M号/群或群号");

                friendTab = (TextView) itemView.findViewById(R.id.friend);
                ((ViewGroup) friendTab.getParent()).setVisibility(View.VISIBLE);
                friendTab.setOnClickListener(this);
                // The friend tab starts selected, so exactly one tab is selected from the start,
                // as onClick expects.
                friendTab.setSelected(true);

                groupTab = (TextView) itemView.findViewById(R.id.group);
                groupTab.setOnClickListener(this);
            }

            if (listener.enableMulti()) {
                avatarList = (RecyclerView) itemView.findViewById(R.id.rv);
                avatarList.setLayoutManager(new FixLinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                // The strip's content is replaced on every bind, so it has no item animator and
                // its size does not depend on the adapter contents.
                avatarList.setItemAnimator(null);
                avatarList.setHasFixedSize(true);

                avatarAdapter = new MultiTypeListAdapter<>();
                avatarAdapter.register(String.class, new FriendHeaderBinder());
                avatarList.setAdapter(avatarAdapter);
            }
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            // The tab cases can only be reached when isShowGroup attached the tab listeners, so
            // friendTab and groupTab are non-null there.
            switch (v.getId()) {
                case R.id.friend:
                    // Tapping the tab that is already selected returns early, so tabFriend is
                    // never called twice in a row.
                    if (friendTab.isSelected()) return;
                    friendTab.setSelected(true);
                    groupTab.setSelected(false);
                    listener.tabFriend();
                    break;
                case R.id.group:
                    // The same guard keeps tabGroup from firing again for the already selected
                    // group tab.
                    if (groupTab.isSelected()) return;
                    friendTab.setSelected(false);
                    groupTab.setSelected(true);
                    listener.tabGroup();
                    break;
                case R.id.search:
                    // Search needs no tab state; the listener decides what searching opens.
                    listener.startSearch();
                    break;
            }
        }
    }
}
