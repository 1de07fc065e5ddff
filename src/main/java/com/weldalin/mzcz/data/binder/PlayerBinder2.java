/*
 * Abstract base for player seat items in a room list. A seat holds either a player or the shared
 * Player.empty sentinel, which shows an invite button instead of avatar and name. The
 * PlayerCallback returned by each holder decides whether actions are allowed (getActionable) and
 * whether players can be removed (getManageable), and receives avatar, delete, invite and
 * long-press events. Integer payloads refresh only the ready state or the out status; subclasses
 * add their own views through bindExtra, which runs at the end of every full bind.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 玩家项
 */
public abstract class PlayerBinder2<T extends Player, HV extends PlayerBinder2.PlayerHolder>
        extends ItemViewBinder<T, HV> {
    /**
     * Payload that refreshes the status view's enabled state and the delete button after a ready
     * change.
     */
    public static final int PAYLOAD_PREPARE = 1;
    /**
     * Payload that refreshes only the out status label.
     */
    public static final int PAYLOAD_STATUS = 2;

    @Override
    protected void onBindViewHolder(@NonNull HV holder, @NonNull T player) {
        Context context = holder.itemView.getContext();
        holder.player = player;

        // Empty seats are detected by identity with the shared Player.empty instance.
        if (player != Player.empty) {
            ViewUtils.show(holder.nicknameView);
            ViewUtils.show(holder.avatarView);
            ViewUtils.hide(holder.inviteView);
            GlideImageLoader2.loadObject(context, holder.avatarView, player.avatar);
            holder.nicknameView.setText(player.nickname);
            updateActionVisibility(holder, player);
            // When actions are allowed, the owner's status is enabled, selected and labeled "房主";
            // any other player gets "已准备", enabled only if prepare is set.
            if (holder.getCallback().getActionable()) {
                if (player.owner) {
                    holder.statusView.setEnabled(true);
                    holder.statusView.setSelected(true);
                    holder.statusView.setText("房主");
                } else {
                    holder.statusView.setEnabled(player.prepare);
                    holder.statusView.setSelected(false);
                    holder.statusView.setText("已准备");
                }
            } else {
                // Without actions the status is disabled and keeps whatever text it had.
                holder.statusView.setEnabled(false);
            }

            holder.updateOutStatus();
        } else {
            ViewUtils.hide(holder.nicknameView, holder.deleteView, holder.outStatusView);
            // The invite button shows on an empty seat only when actions are allowed.
            holder.inviteView.setVisibility(holder.getCallback().getActionable() ? View.VISIBLE : View.GONE);
            ViewUtils.hide(holder.avatarView);
            holder.statusView.setEnabled(false);
        }

        bindExtra(context, holder, player);
    }

    @Override
    protected void onBindViewHolder(@NonNull HV holder, @NonNull T player, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, player);
        } else {
            holder.player = player;

            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    // equals compares the boxed payload by value with the int constants.
                    if (payload.equals(PAYLOAD_PREPARE)) {
                        // Gives the same enabled state as the full bind, e.g. actionable, not
                        // owner but prepared gives enabled; text and selected state are left as
                        // they were.
                        holder.statusView.setEnabled(holder.getCallback().getActionable() && (player.owner || player.prepare));
                        updateActionVisibility(holder, player);
                    } else if (payload.equals(PAYLOAD_STATUS)) {
                        holder.updateOutStatus();
                    }
                }
            }
        }
    }

    protected abstract void bindExtra(Context context, @NonNull HV holder, @NonNull T player);

    private void updateActionVisibility(HV holder, T player) {
        // Delete is offered only when actions are allowed, the viewer can manage, and the player
        // is not ready; the full bind hides it on an empty seat.
        holder.deleteView.setVisibility(holder.getCallback().getActionable() && holder.getCallback().getManageable() && !player.prepare ? View.VISIBLE : View.GONE);
    }

    static abstract class PlayerHolder<T extends Player> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        T player;
        ImageView avatarView;
        ImageView deleteView;
        ImageView inviteView;
        TextView statusView;
        TextView nicknameView;
        TextView outStatusView;

        PlayerHolder(View view) {
            super(view);

            avatarView = view.findViewById(R.id.avatar);
            // The long press is wired only on the avatar.
            avatarView.setOnClickListener(this);
            avatarView.setOnLongClickListener(this);
            deleteView = view.findViewById(R.id.delete);
            deleteView.setOnClickListener(this);
            inviteView = view.findViewById(R.id.invite);
            inviteView.setOnClickListener(this);
            statusView = view.findViewById(R.id.status);
            nicknameView = view.findViewById(R.id.nickname);
            outStatusView = view.findViewById(R.id.outStatus);
        }

        void updateOutStatus() {
            // waive takes precedence over knockout when both are set.
            if (player.waive) {
                ViewUtils2.setVisible(outStatusView);
                outStatusView.setText("弃权");
            } else if (player.knockout) {
                ViewUtils2.setVisible(outStatusView);
                outStatusView.setText("淘汰");
            } else {
                ViewUtils2.setGone(outStatusView);
            }
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            int id = v.getId();
            if (id == R.id.avatar) {
                // Avatar taps on an empty seat do nothing; the delete and invite branches do not
                // check for it.
                if (player == Player.empty) {
                    return;
                }
                getCallback().showPlayerCardDialog(player.uid);
            } else if (id == R.id.delete) {
                getCallback().deletePlayer(player);
            } else if (id == R.id.invite) {
                getCallback().invitePlayer();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Always hands the player to atUser and consumes the long press.
            getCallback().atUser(player);
            return true;
        }

        abstract PlayerBinder2.PlayerCallback getCallback();
    }

    public interface PlayerCallback {
        boolean getActionable();

        boolean getManageable();

        void deletePlayer(Player player);

        void invitePlayer();

        void showPlayerCardDialog(String uid);

        void atUser(Sender sender);
    }
}
