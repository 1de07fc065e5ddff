/*
 * Binds participant rows through PlayerBinder2 using the binder_player layout. Both
 * onBindViewHolder overloads defer to the parent, and bindExtra adds nothing. The only thing
 * supplied here is the PlayerCallback, which the holder hands to the parent through getCallback.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.Player;

import java.util.List;

/**
* 描述:参与者项
*/
public class PlayerBinder3 extends PlayerBinder2<Player, PlayerBinder3.PlayerHolder> {
    /**
     * Final and set once; every holder returns this same instance from getCallback.
     */
    private final PlayerBinder2.PlayerCallback callback;

    public PlayerBinder3(PlayerBinder2.PlayerCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected PlayerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PlayerHolder(inflater.inflate(R.layout.binder_player, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PlayerHolder holder, @NonNull Player item) {
        super.onBindViewHolder(holder, item);
    }

    @Override
    protected void onBindViewHolder(@NonNull PlayerHolder holder, @NonNull Player data, @NonNull List<Object> payloads) {
        // Payload-based partial updates go straight to PlayerBinder2's handling.
        super.onBindViewHolder(holder, data, payloads);
    }

    /**
     * This row type binds nothing beyond what PlayerBinder2 does.
     */
    @Override
    protected void bindExtra(Context context, PlayerHolder viewHolder, Player item) {

    }

    class PlayerHolder extends PlayerBinder2.PlayerHolder<Player> {

        PlayerHolder(View itemView) {
            super(itemView);
        }

        @Override
        PlayerCallback getCallback() {
            return callback;
        }
    }
}
