/*
 * Binds a Player into a guild member row with avatar and nickname. On tap it asks the
 * PlayerCallback to show that player's card by uid. The holder keeps the bound player, so a click
 * reports the uid of the player currently in that row, and ViewUtils2.isFastClick drops rapid
 * repeat taps.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class PlayerGuildBinder extends ItemViewBinder<Player, PlayerGuildBinder.PlayerViewHolder> {

    private PlayerBinder2.PlayerCallback listener;

    public PlayerGuildBinder(PlayerBinder2.PlayerCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected PlayerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PlayerViewHolder(inflater.inflate(R.layout.binder_player_guild, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PlayerViewHolder holder, @NonNull Player player) {
        Context context = holder.itemView.getContext();
        // The holder is reused for other players as the list scrolls, and this assignment is what
        // keeps onClick pointed at the right uid.
        holder.player = player;

        GlideImageLoader2.loadObject(context, holder.avatarView, player.avatar);
        holder.nicknameView.setText(player.nickname);
    }

    class PlayerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Player player;
        ImageView avatarView;
        TextView nicknameView;

        PlayerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
        }

        @Override
        public void onClick(View view) {
            if (ViewUtils2.isFastClick(view)) return;
            // A null callback makes taps do nothing; player is set on every bind from a non-null
            // argument, so it is present once the row has been bound.
            if (listener != null) {
                listener.showPlayerCardDialog(player.uid);
            }
        }
    }
}
