/*
 * Binds the header of the room lobby, which shows either the user's own room details or an
 * empty-room image, with a panel that folds and unfolds. One expanded flag on the binder tracks
 * the fold state, and a throttled click on the switch text flips it. The same flag decides which
 * action labels are visible through setRoomState. animateHeight sets the flag and animates the
 * panel height between 0 and a fixed height.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.binder;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.spelling.SpellingRoomLobbyHeadVo;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class RoomLobbyHeadBinder extends ItemViewBinder<SpellingRoomLobbyHeadVo, RoomLobbyHeadBinder.LobbyHeadHolder> {

    /**
     * Starts true, meaning unfolded. It lives on the binder, not the holder, so every header bound
     * by this binder shares it; only animateHeight changes it.
     */
    private boolean expanded = true;
    private final Context context;

    /**
     * Fixed target height of the room info panel in pixels, computed once from 105 dp; the
     * animation runs between 0 and this value.
     */
    private static final int collapsedHeight = DisplayUtils.dpToPx(105.0F);

    public RoomLobbyHeadBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected LobbyHeadHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_spelling_room_lobby_head,parent,false);
        return new LobbyHeadHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onBindViewHolder(@NonNull LobbyHeadHolder holder, @NonNull SpellingRoomLobbyHeadVo vo) {
        // isBuyRoom decides between the own-room tag and the empty-room image; it is also passed
        // as hasRoom to setRoomState.
        if (vo.isBuyRoom()) {
            holder.myRoomTag.setVisibility(View.VISIBLE);
            holder.emptyRoomImage.setVisibility(View.GONE);
        } else {
            holder.emptyRoomImage.setVisibility(View.VISIBLE);
            holder.myRoomTag.setVisibility(View.GONE);
        }
        // Passing !expanded shows the open* views while the panel is unfolded and the close* views
        // while it is folded.
        setRoomState(holder,vo.isBuyRoom(),!expanded);
        // Clicks are throttled to the first one in each 500 ms window, so a double tap cannot
        // start two height animations at once. A new subscription is made on every bind.
        com.jakewharton.rxbinding3.view.RxView.clicks(holder.switchContentText)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe((io.reactivex.functions.Consumer<Object>) o -> {
                    // Called with the flag's value before animateHeight flips it. Folding from
                    // expanded therefore shows the close* labels, and unfolding from folded shows
                    // the open* labels, matching what the bind call sets up.
                    setRoomState(holder,vo.isBuyRoom(),expanded);
                    // When currently unfolded, the panel shrinks to 0 and the button reads 展开 with
                    // an up-arrow icon. Otherwise it grows back and reads 收起 with the pack-up
                    // icon.
                    if (expanded) {
                        animateHeight(holder.roomInfoLayout,false);
                        holder.switchContentText.setText("展开");
                        ViewUtils.setDrawableLeft(context,holder.switchContentText,R.drawable.icon_arrow_open_up);
                    } else {
                        animateHeight(holder.roomInfoLayout, true);
                        holder.switchContentText.setText("收起");
                        ViewUtils.setDrawableLeft(context,holder.switchContentText,R.drawable.icon_arrow_pack_up);
                    }
                });
    }

    /**
     * The expanded parameter here means the close* labels are shown, the opposite of the field's
     * meaning; callers pass !expanded or the pre-toggle value to match. Each branch hides the
     * other group first, and hasRoom chooses between the room number labels and the buy-room
     * label.
     */
    private void setRoomState(LobbyHeadHolder holder,boolean hasRoom,boolean expanded) {
        if (expanded) {
            holder.openCreateRoomText.setVisibility(View.GONE);
            holder.openUpdateRoomText.setVisibility(View.GONE);
            holder.openBuyRoomText.setVisibility(View.GONE);
            if (hasRoom) {
                holder.closeRoomTag.setVisibility(View.VISIBLE);
                holder.closeRoomNoText.setVisibility(View.VISIBLE);
            } else {
                holder.closeBuyRoomText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.closeRoomTag.setVisibility(View.GONE);
            holder.closeRoomNoText.setVisibility(View.GONE);
            holder.closeBuyRoomText.setVisibility(View.GONE);
            if (hasRoom) {
                holder.openCreateRoomText.setVisibility(View.VISIBLE);
                holder.openUpdateRoomText.setVisibility(View.VISIBLE);
            } else {
                holder.openBuyRoomText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展开或收起
     */
    private void animateHeight(final View view, boolean value) {
        // Made visible first so the panel is drawn while it grows from 0.
        view.setVisibility(View.VISIBLE);
        // The flag is set as soon as the animation starts, so a click arriving mid-animation
        // already sees the new state.
        expanded = value;
        final int height = collapsedHeight;
        ValueAnimator valueAnimator;
        // Growing goes 0 to collapsedHeight and shrinking goes collapsedHeight to 0, each over 300
        // ms. At 105 dp and density 3 that is 0 to 315 px.
        if (value) {
            valueAnimator = ValueAnimator.ofInt(0,height);
        } else {
            valueAnimator = ValueAnimator.ofInt(height,0);
        }
        // Each frame writes the animated value into the layout params' height and reapplies them,
        // so the parent lays the panel out again at that height.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Keeps references to the lobby header's views. The open* and close* labels are the two action
     * groups swapped by setRoomState.
     */
    class LobbyHeadHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout roomInfoLayout;
        private final TextView switchContentText;
        private final ImageView emptyRoomImage;
        private final ImageView roomIcon;
        private final TextView myRoomTag;
        private final TextView roomNameText;
        private final TextView roomNoText;
        private final TextView roomDescText;
        private final TextView roomDateText;
        private final TextView closeRoomTag;
        private final TextView closeRoomNoText;
        private final TextView openCreateRoomText;
        private final TextView openUpdateRoomText;
        private final TextView openBuyRoomText;
        private final TextView closeBuyRoomText;

        public LobbyHeadHolder(@NonNull View itemView) {
            super(itemView);
            roomInfoLayout = itemView.findViewById(R.id.constraint_room_info);
            switchContentText = itemView.findViewById(R.id.text_switch_content);
            emptyRoomImage = itemView.findViewById(R.id.image_empty_room);
            roomIcon = itemView.findViewById(R.id.image_room_icon);
            myRoomTag = itemView.findViewById(R.id.text_my_room_tag);
            roomNameText = itemView.findViewById(R.id.text_room_name);
            roomNoText = itemView.findViewById(R.id.text_room_no);
            roomDescText = itemView.findViewById(R.id.text_room_desc);
            roomDateText = itemView.findViewById(R.id.text_room_date);
            closeRoomTag = itemView.findViewById(R.id.text_close_room_tag);
            closeRoomNoText = itemView.findViewById(R.id.text_close_room_no);
            openCreateRoomText = itemView.findViewById(R.id.text_open_create_room);
            openUpdateRoomText = itemView.findViewById(R.id.text_open_update_room_info);
            openBuyRoomText = itemView.findViewById(R.id.text_open_buy_room);
            // The colour span below covers characters 18 to 21 of this literal: 4 characters, a
            // space, 9 characters and 4 spaces put 去购买 at 18 to 20. Any change to the text must
            // move those indices.
            String buyRoomText = "好友聚会 靓号房尽在专属房间    去购买";
            SpannableStringBuilder spannableString = new SpannableStringBuilder(buyRoomText);
            // highlight the trailing "去购买"
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_2dbcff)),18,21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            openBuyRoomText.setText(spannableString);
            // The close buy-room label gets plain layout text; only the open label gets the
            // coloured span.
            closeBuyRoomText = itemView.findViewById(R.id.text_close_buy_room);
        }
    }
}
