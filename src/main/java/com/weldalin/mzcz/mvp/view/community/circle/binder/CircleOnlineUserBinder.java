/*
 * Binds a row holding a horizontal list of online users. Each bind builds a fresh inner adapter
 * from item.userList. It registers OnlineUserItemBinder with this row's adapter position, so a tap
 * inside reports both the outer row index and the inner user index to the shared listener.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.circle.CircleOnlineUserVo;
import com.weldalin.mzcz.data.bean.vo.circle.OnlineUserListVo;
import com.weldalin.mzcz.listener2.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CircleOnlineUserBinder extends ItemViewBinder<CircleOnlineUserVo, CircleOnlineUserBinder.CircleOnlineUserViewHolder> {

    private final ItemClickListener listener;

    public CircleOnlineUserBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected CircleOnlineUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CircleOnlineUserViewHolder(inflater.inflate(R.layout.binder_circle_online_user, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CircleOnlineUserViewHolder holder, @NonNull CircleOnlineUserVo item) {
        // A new adapter on every bind replaces whatever the recycled holder had, so no inner state
        // carries over between rows.
        MultiTypeListAdapter<OnlineUserListVo> adapter = new MultiTypeListAdapter<>(new ArrayList());
        // The position is read at bind time and fixed inside the inner binder; if rows move
        // without a rebind, inner clicks still report the old index.
        adapter.register(OnlineUserListVo.class, new OnlineUserItemBinder(listener, getPosition(holder)));
        adapter.addAllRaw(item.userList);
        holder.userListView.setAdapter(adapter);
    }

    /**
     * @param holder Holder
     * @param item Item
     * @param payloads The payload from
     * {@link RecyclerView.Adapter#notifyItemChanged(int, Object)}.
     */
    @Override
    protected void onBindViewHolder(@NonNull CircleOnlineUserViewHolder holder, @NonNull CircleOnlineUserVo item, @NonNull List<Object> payloads) {
        // Payload updates go straight to the base class, with no partial update of the inner list
        // here.
        super.onBindViewHolder(holder, item, payloads);
    }

    class CircleOnlineUserViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView userListView;

        public CircleOnlineUserViewHolder(@NonNull View itemView) {
            super(itemView);
            userListView = itemView.findViewById(R.id.recyclerViewCircle);

            // The horizontal layout manager is set once per holder, since the holder outlives many
            // binds.
            LinearLayoutManager layoutManager = new LinearLayoutManager(userListView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            userListView.setLayoutManager(layoutManager);
        }
    }
}
