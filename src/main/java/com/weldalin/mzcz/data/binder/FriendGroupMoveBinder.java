/*
 * Lists friend groups as targets for moving a friend, and marks the currently chosen group with a
 * check icon. The binder holds the selected card, and each holder compares its own card with it
 * through equals to show or hide the icon. A tap on an unselected group goes to
 * FriendGroupSelectListener. The caller then sets the new selection with setSelectedCard; with
 * notify set, it sends a payload-tagged change to the old and new rows so that only their icons
 * are redrawn instead of a full rebind.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.FriendGroupCardVo;
import com.weldalin.mzcz.mvp.view.community.friend.group.FriendGroupSelectListener;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * [社区]好友分组 - 移到 ...
 */
public class FriendGroupMoveBinder
        extends ItemViewBinder<FriendGroupCardVo, FriendGroupMoveBinder.FriendGroupMoveViewHolder> {
    /**
     * Key wrapped in a KeyHolder payload to mark an update that only concerns the selection.
     */
    static private final String SELECT_PAYLOAD = "s";
    private FriendGroupSelectListener listener;
    private FriendGroupCardVo selectedCard;
    
    public FriendGroupMoveBinder(FriendGroupSelectListener listener) {
        this.listener = listener;
    }
    
    @Override
    @NonNull
    protected FriendGroupMoveViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FriendGroupMoveViewHolder(inflater.inflate(R.layout.binder_friend_group_move, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull FriendGroupMoveViewHolder holder, @NonNull FriendGroupCardVo group) {
        holder.card = group;
        holder.groupNameView.setText(group.name);
        holder.updateSelectIcon();
    }
    
    @Override
    protected void onBindViewHolder(@NonNull FriendGroupMoveViewHolder holder,
                                    @NonNull FriendGroupCardVo group,
                                    @NonNull List<Object> payloads) {
        // No payload means a full bind. Otherwise only the icon is refreshed, and only for
        // payloads that carry the select key.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, group);
        } else {
            // The card is still refreshed so that clicks and the icon check use the current item.
            holder.card = group;
            for (Object payload : payloads) {
                if (payload instanceof KeyHolder && ((KeyHolder) payload).matchesValue(SELECT_PAYLOAD)) {
                    holder.updateSelectIcon();
                }
            }
        }
    }
    
    public void setSelectedCard(FriendGroupCardVo card, boolean notify) {
        if (notify) {
            // refresh both the previously and the newly selected item
            KeyHolder payload = new KeyHolder(SELECT_PAYLOAD);
            // Positions come from the adapter this binder is attached to and are looked up with
            // indexOf, so cards are matched with equals.
            MultiTypeAdapter adapter = getAdapter();
            if (this.selectedCard != null) {
                int position = adapter.getItems().indexOf(selectedCard);
                // A card that is no longer in the list gives -1 and is skipped.
                if (position > -1) adapter.notifyItemChanged(position, payload);
            }
            this.selectedCard = card;
            int position = adapter.getItems().indexOf(selectedCard);
            if (position > -1) adapter.notifyItemChanged(position, payload);
        } else {
            // Without notify only the field changes; rows show the new selection when they are
            // next bound.
            this.selectedCard = card;
        }
    }
    
    class FriendGroupMoveViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        FriendGroupCardVo card;
        
        ImageView selectIconView;
        TextView groupNameView;
        
        FriendGroupMoveViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            
            selectIconView = itemView.findViewById(R.id.select);
            groupNameView = itemView.findViewById(R.id.group);
        }
        
        public void updateSelectIcon() {
            ViewUtils.setVisible(selectIconView, card.equals(selectedCard));
        }
        
        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v))
                return;
    
            // Tapping the group that is already selected does nothing.
            if (card.equals(selectedCard))
                return;
    
            listener.onSelect(card);
        }
    }
}
