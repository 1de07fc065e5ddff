/*
 * Renders each player in a spelling room list: avatar, nickname, a status badge, and either a
 * convene button or a countdown. Whether the action state is shown depends on
 * SpellingExtremityView.getActionable(), and the countdown reads each player's blocked time from
 * callback.getSpelling(). Payload binds handle two Integer codes, one for the ready flag and one
 * for the convene state, without touching the rest of the row. Each holder keeps at most one
 * countdown subscription; it is disposed before a new one starts and when the row is detached from
 * the window.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PlayerExtremity;
import com.weldalin.mzcz.mvp.view.write.spelling.extremity.SpellingExtremityView;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.DurationUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.RxUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 拼字极限详细信息列表
 */
public class PlayerExtremityBinder extends ItemViewBinder<PlayerExtremity, PlayerExtremityBinder.PlayerExtremityViewHolder> {
    /**
     * Payload codes are matched with equals against boxed Integer payloads in the partial bind;
     * other Integers are ignored.
     */
    public static final int PAYLOAD_PREPARE = 10;// 准备状态变更
    public static final int PAYLOAD_CONVENE = 20;// 更新唤起状态

    private SpellingExtremityView callback;

    public PlayerExtremityBinder(SpellingExtremityView callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected PlayerExtremityViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PlayerExtremityViewHolder(inflater.inflate(R.layout.binder_player_extremity, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PlayerExtremityViewHolder holder, @NonNull PlayerExtremity item) {
        Context context = holder.itemView.getContext();
        holder.extremity = item;
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        holder.nicknameView.setText(item.nickname);
        // When actionable: the owner gets an enabled, selected owner badge; other players get a
        // ready label that is enabled only if prepare is true; a player without a wrapper gets a
        // disabled badge. When not actionable, the badge is disabled and the convene controls are
        // hidden.
        if (callback.getActionable()) {
            if (item.wrapper != null) {
                if (item.wrapper.owner) {
                    holder.statusView.setEnabled(true);
                    holder.statusView.setSelected(true);
                    holder.statusView.setText("房主");
                } else {
                    holder.statusView.setEnabled(item.wrapper.prepare);
                    holder.statusView.setSelected(false);
                    holder.statusView.setText("已准备");
                }
            } else {
                holder.statusView.setEnabled(false);
            }
            holder.updateConvene(true);
        } else {
            holder.updateConvene(false);
            holder.statusView.setEnabled(false);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull PlayerExtremityViewHolder holder, @NonNull PlayerExtremity item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) onBindViewHolder(holder, item);
        else {
            holder.extremity = item;
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    if (payload.equals(PAYLOAD_PREPARE)) {
                        // Reads item.wrapper without the null check the full bind makes, so
                        // item.wrapper must be non-null whenever this payload is sent.
                        holder.statusView.setEnabled(item.wrapper.prepare);
                    } else if (payload.equals(PAYLOAD_CONVENE)) {
                        // Like the full bind, this path asks callback.getActionable().
                        holder.updateConvene(callback.getActionable());
                    }
                }
            }
        }
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull PlayerExtremityViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the countdown when the row leaves the window so it no longer updates a detached
        // view; a later bind starts a fresh one if it is still needed.
        RxUtils.dispose(holder.countdownDisposable);
    }

    class PlayerExtremityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * The single countdown owned by this holder; it is disposed before a new one is assigned.
         */
        Disposable countdownDisposable;
        PlayerExtremity extremity;
        ImageView avatarView;
        TextView statusView;
        TextView nicknameView;
        TextView conveneView;
        TextView countdownView;

        PlayerExtremityViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            avatarView.setOnClickListener(this);
            avatarView.setOnLongClickListener(this);
            statusView = itemView.findViewById(R.id.status);
            nicknameView = itemView.findViewById(R.id.nickname);
            conveneView = itemView.findViewById(R.id.convene);
            // Builds an oval background with a translucent dark fill in code for the convene
            // button.
            Drawable convene = new DrawableCreator.DrawableBuilder()// 唤起按钮
                    .shape(DrawableCreator.Shape.Oval)
                    .cornerRadius(DisplayUtils.dpToPx(44.0F))
                    .solidColor(Color.parseColor("#33000000"))// 背景色
                    .build();
            conveneView.setBackground(convene);
            conveneView.setOnClickListener(this);
            countdownView = itemView.findViewById(R.id.conveneCountdown);
        }

        /**
         * 更新唤起状态
         *
         * - 是否倒计时
         * - 倒计时剩余
         */
        void updateConvene(boolean canConvene) {
            // 获取唤起玩家信息
            if (canConvene && extremity.isConvene) {
                // A convening player with no recorded time, or one already past, shows the convene
                // button. With a future time, the countdown container replaces it. In both cases the
                // avatar is dimmed to 0.4.
                Long conveneTime = callback.getSpelling().getBlockedTime(extremity.userId);
                long remainMillis = conveneTime == null ? 0 : conveneTime - System.currentTimeMillis();
                if (remainMillis > 0) {
                    ViewUtils2.setGone(conveneView);
                    ViewUtils2.setVisible((View) countdownView.getParent());
                    RxUtils.dispose(countdownDisposable);
                    // Whole seconds left, rounded up. A time 5900 ms ahead gives 6.
                    long maxSecond = (remainMillis + 999) / 1000;
                    // Emits 0 through maxSecond, the first value at once and then one per second,
                    // so the label runs from maxSecond down to 0. With maxSecond 6 that is seven
                    // ticks over six seconds. On completion updateConvene runs again and re-reads
                    // the blocked time, which by then has passed unless it was changed, so the
                    // convene button returns.
                    countdownDisposable = Flowable.intervalRange(0, maxSecond + 1, 0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(() -> {
                                updateConvene(callback.getActionable());
                            })
                            .subscribe(second -> {
                                // The number shown is the seconds still left, cast to int for
                                // formatHms.
                                countdownView.setText(DurationUtils.formatHms((int) (maxSecond - second)));
                            });
                } else {
                    ViewUtils2.setGone((View) countdownView.getParent());
                    ViewUtils2.setVisible(conveneView);
                }
                avatarView.setAlpha(0.4f);
            } else {
                // Outside convene mode both controls are hidden and the avatar returns to full
                // opacity, undoing any dimming left from an earlier bind of a recycled holder.
                ViewUtils2.setGone(conveneView, (View) countdownView.getParent());
                avatarView.setAlpha(1f);
            }
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // Dispatches by view id: the avatar opens the player card, and the convene button asks
            // to convene this player.
            switch (v.getId()) {
                case R.id.avatar:
                    callback.showPlayerCardDialog(extremity.userId);
                    break;
                case R.id.convene:
                    callback.convenePlayer(extremity);
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Passes the wrapper to atUser; the long press is consumed even when there is no
            // wrapper.
            if (extremity.wrapper != null) {
                callback.atUser(extremity.wrapper);
            }
            return true;
        }
    }
}
