/*
 * Shows an editable list of friend groups. Each row binds the group name into an EditText, and
 * losing focus sends a changed name to updateFriendGroup on the listener. The delete icon asks the
 * listener to start its menu for the row position, and touching the move handle asks it to start
 * dragging this holder. Partial rebinds refresh the name for a Short PAYLOAD_REFRESH payload or
 * for a List payload that contains "name".
 */
package com.weldalin.mzcz.data.binder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.app.util.Logger;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.FriendGroupManageVo;
import com.weldalin.mzcz.mvp.view.community.friend.group.FriendGroupManageListener;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class FriendGroupManageBinder extends ItemViewBinder<FriendGroupManageVo, FriendGroupManageBinder.FriendGroupManageViewHolder> {

    /**
     * Matched only when it arrives boxed as a Short; an Integer with value 10 fails the instanceof
     * check and is ignored.
     */
    public static final short PAYLOAD_REFRESH = 10;

    private FriendGroupManageListener listener;
    
    public FriendGroupManageBinder(FriendGroupManageListener listener) {
        this.listener = listener;
    }
    
    @Override
    @NonNull
    protected FriendGroupManageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FriendGroupManageViewHolder(inflater.inflate(R.layout.binder_friend_group_manage, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendGroupManageViewHolder holder, @NonNull FriendGroupManageVo item) {
        holder.item = item;
        holder.bindName();
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendGroupManageViewHolder holder, @NonNull FriendGroupManageVo item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // item is replaced before the payload loop so that bindName and the focus handler use
            // the new data; payloads of any other kind change nothing.
            holder.item = item;
            for (Object payload : payloads) {
                if (payload instanceof Short) {
                    if (((Short) payload).shortValue() == PAYLOAD_REFRESH) {
                        holder.bindName();
                    }
                } else if (payload instanceof List) {
                    // Unchecked cast: the list is taken to hold field-name strings, and "name" is
                    // the only one handled.
                    for (String pojoName : (List<String>) payload) {
                        switch (pojoName) {
                            case "name": holder.bindName(); break;
                        }
                    }
                }
            }
        }
    }
    
    public class FriendGroupManageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener {
        FriendGroupManageVo item;
        ImageView deleteIconView;
        EditText nameEdit;
        
        FriendGroupManageViewHolder(View itemView) {
            super(itemView);
            this.deleteIconView = itemView.findViewById(R.id.deleteIcon);
            deleteIconView.setOnClickListener(this);
            this.nameEdit = itemView.findViewById(R.id.name);
            itemView.findViewById(R.id.moveIcon).setOnTouchListener(this);
            nameEdit.setOnFocusChangeListener(this);
        }
        
        void bindName() {
            nameEdit.setText(item.name);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            
            // Only the delete icon has this listener; it reports the adapter position rather than
            // the item.
            if (v.getId() == R.id.deleteIcon) {
                listener.startMenu(getAdapterPosition());
            }
        }
    
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Acts only on focus loss and only when the text differs from item.name: editing
            // "Work" to "Work2" calls updateFriendGroup, while unchanged text or gaining focus
            // does nothing. item.name itself is not updated here.
            if (!hasFocus) {
                Logger.log("sample_user", "失去焦点" + item.name);
                if (!nameEdit.getText().toString().equals(item.name)) {
                    listener.updateFriendGroup(item, nameEdit.getText().toString());
                }
            }
        }
    
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dragging starts on the first touch of the move icon; returning false leaves the
            // event unconsumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.startMove(this);
            }
            return false;
        }
    }
}
