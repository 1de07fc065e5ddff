/*
 * Lists apps for a room whitelist. Each row shows the app icon, its label and a checkbox bound to
 * the item's check flag. A tap toggles the box, writes the new state back to the item and then
 * notifies RoomWhiteCallback, so the list data and the view stay in step. Checking an app needs
 * the callback's approval; unchecking is always allowed.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.RoomWhite;
import com.weldalin.mzcz.mvp.view.write.book.room.RoomWhiteCallback;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 房间白名单
 */
public class RoomWhiteBinder extends ItemViewBinder<RoomWhite, RoomWhiteBinder.RoomWhiteViewHolder> {

    private RoomWhiteCallback callback;

    public RoomWhiteBinder(RoomWhiteCallback callback) {
        this.callback = callback;
    }

    @Override
    @NonNull
    protected RoomWhiteViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RoomWhiteViewHolder(inflater.inflate(R.layout.binder_room_white, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RoomWhiteViewHolder holder, @NonNull RoomWhite item) {
        holder.roomWhite = item;
        holder.logoView.setImageDrawable(item.appInfo.icon);
        holder.nameView.setText(item.appInfo.label);
        // The checkbox is set from the stored flag on every bind, so a recycled row shows its own
        // item's state.
        holder.checkBox.setChecked(item.check);
    }

    class RoomWhiteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RoomWhite roomWhite;

        ImageView logoView;
        TextView nameView;
        CheckBox checkBox;

        RoomWhiteViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            logoView = v.findViewById(R.id.logo);
            nameView = v.findViewById(R.id.name);
            checkBox = v.findViewById(R.id.checkbox);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // A checked box can always be cleared. An unchecked box becomes checked only if
            // canSelectRoomWhite returns true; otherwise the tap does nothing.
            if (checkBox.isChecked() || callback.canSelectRoomWhite()) {
                checkBox.setChecked(!checkBox.isChecked());
                // The item is updated from the checkbox before the callback, so updateRoomWhite
                // sees the new value.
                roomWhite.check = checkBox.isChecked();
                callback.updateRoomWhite(roomWhite);
            }
        }
    }
}
