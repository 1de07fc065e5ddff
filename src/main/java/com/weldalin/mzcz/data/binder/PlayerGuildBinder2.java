/*
 * Renders a guild member row with avatar and nickname from a Player. Binding stores the player on
 * the holder. A row tap passes its uid to the PlayerBinder2.PlayerCallback given at construction,
 * which shows the player card dialog.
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

public class PlayerGuildBinder2 extends ItemViewBinder<Player, PlayerGuildBinder2.PlayerGuildHolder> {
    /**
     * May be null; clicks then do nothing.
     */
    private PlayerBinder2.PlayerCallback listener;

    public PlayerGuildBinder2(PlayerBinder2.PlayerCallback listener) {
        super();
        this.listener = listener;
    }

    @NonNull
    @Override
    protected PlayerGuildHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PlayerGuildHolder(inflater.inflate(R.layout.binder_player_guild, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PlayerGuildHolder holder, @NonNull Player item) {
        Context context = holder.itemView.getContext();
        // Stored on each bind so the click uses the uid of the player now in this recycled row.
        holder.player = item;
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        holder.nicknameView.setText(item.nickname);
    }

    class PlayerGuildHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Player player;
        ImageView avatarView;
        TextView nicknameView;

        PlayerGuildHolder(View itemView) {
            super(itemView);
            // The whole row is the click target; setting the listener before finding child views
            // is harmless since it reads them only on click.
            itemView.setOnClickListener(this);

            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
        }

        @Override
        public void onClick(View v) {
            // Fast repeated taps are dropped so only one card dialog opens.
            if (ViewUtils2.isFastClick(v)) return;
            if (listener != null) {
                listener.showPlayerCardDialog(player.uid);
            }
        }
    }
}
