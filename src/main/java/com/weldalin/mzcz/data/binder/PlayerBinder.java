/*
 * Binds a player row on top of PlayerBinder2. Full and partial binds pass straight to the base
 * class, and bindExtra adds nothing. The holder returns the constructor's callback to the base
 * class and also routes taps on the invite view to the host players view. The host and position
 * used for that must be set through setHostAndPosition before an invite tap.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.mvp.view.write.spelling.room2.PlayersView;

import java.util.List;

public class PlayerBinder extends PlayerBinder2<Player, PlayerBinder.PlayerHolder> {
    private PlayerBinder2.PlayerCallback listener;
    private PlayersView host;
    private int position;

    public PlayerBinder(PlayerBinder2.PlayerCallback listener) {
        this.listener = listener;
    }

    /** The player callback under the name the extremity room implements. */
    public interface Callback extends PlayerBinder2.PlayerCallback {
    }

    /**
     * One host and one position are shared by every row this binder creates. An invite from any
     * row therefore reports this stored position, not the tapped row's adapter position.
     */
    public void setHostAndPosition(PlayersView host, int position) {
        this.host = host;
        this.position = position;
    }

    @NonNull
    @Override
    protected PlayerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PlayerHolder(inflater.inflate(R.layout.binder_player, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PlayerHolder holder, @NonNull Player player) {
        super.onBindViewHolder(holder, player);
    }

    @Override
    protected void onBindViewHolder(@NonNull PlayerHolder holder, @NonNull Player player, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, player, payloads);
    }

    @Override
    protected void bindExtra(Context context, @NonNull PlayerHolder holder, @NonNull Player player) {
    }

    class PlayerHolder extends PlayerBinder2.PlayerHolder<Player> {

        PlayerHolder(View itemView) {
            super(itemView);
        }

        @Override
        PlayerCallback getCallback() {
            return listener;
        }

        @Override
        public void onClick(View v) {
            // The base click handling runs first for every view; the invite case is handled in
            // addition to it.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.invite:
                    host.invite(position);
                    break;
            }
        }
    }
}
