/*
 * Shared base for chat audio message binders. It shows either the playing animation or a static
 * icon with a duration, depending on whether the action listener reports the message as its
 * current audio. Partial updates arrive as Integer payloads that switch the holder between these
 * states, and recycling stops any running icon animation. Subclasses supply the view holder and
 * its playIconRes and stopIconRes, which the holder's state methods load into audioIcon.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;

import java.util.List;
import java.util.Locale;

public abstract class ChatAudioBinder2<C extends ChatAudio, VH extends ChatAudioBinder2.AudioViewHolder<C>> extends ChatMessageBinder<C, VH> {

    @Override
    protected void bindContent(Context context, @NonNull VH holder, @NonNull C message) {
        // The current audio shows the animation and the listener's duration. Any other message
        // shows the stop icon and its stored duration.
        if (holder.getActionListener().isCurrentAudio(message)) {
            holder.showPlayingState();
            holder.stopSendingAnimation();
        } else {
            holder.startSendingAnimation();
        }
    }

    @Override
    protected void bindContentWithPayloads(Context context, @NonNull VH holder, @NonNull C message, @NonNull List<Object> payloads) {
        // Payload 10 starts the animation, 11 restores the stopped icon and the stored duration,
        // and 12 shows the listener's duration. Other values and non-Integer payloads are ignored.
        for (Object object : payloads) {
            if (object instanceof Integer) {
                switch ((int) object) {
                    case 10:
                        holder.showPlayingState();
                        break;
                    case 11:
                        holder.resetPlaybackState();
                        break;
                    case 12:
                        holder.stopSendingAnimation();
                        break;
                }
            }
        }
    }

    @Override
    protected void onViewRecycled(@NonNull VH holder) {
        // Stops an animation still running when the row is recycled, so a reused holder does not
        // start out animating.
        Drawable icon = holder.audioIcon.getDrawable();
        if (icon instanceof Animatable) {
            ((Animatable) icon).stop();
        }
    }

    public abstract static class AudioViewHolder<C extends ChatAudio> extends ChatMessageViewHolder<C> implements View.OnClickListener {
        FrameLayout wrapperView;
        ImageView audioIcon;
        TextView durationView;
        /**
         * Set by subclasses. Both must be set before any state method runs, since each of those
         * methods loads one of them into audioIcon.
         */
        @DrawableRes
        int playIconRes, stopIconRes;

        AudioViewHolder(View itemView) {
            super(itemView);
            wrapperView = itemView.findViewById(R.id.audioWrapper);
            audioIcon = itemView.findViewById(R.id.audio);
            durationView = itemView.findViewById(R.id.duration);

            wrapperView.setOnClickListener(this);
        }

        void startSendingAnimation() {
            audioIcon.setImageResource(stopIconRes);
            setDuration(message.duration);
        }

        void stopSendingAnimation() {
            // 这里读取录音器的录音时长
            long duration = getActionListener().getAudioDuration();
            setDuration(duration);
        }

        void showPlayingState() {
            // The play icon is cast to Animatable and started right after it is set.
            audioIcon.setImageResource(playIconRes);
            Drawable icon = audioIcon.getDrawable();
            ((Animatable) icon).start();
        }

        void resetPlaybackState() {
            audioIcon.clearAnimation();
            audioIcon.setImageResource(stopIconRes);
            setDuration(message.duration);
        }

        @Override
        protected void onOtherClick(View v) {
            // Taps act only when attachStatus is 2. A tap on the current audio stops it instead of
            // restarting it.
            if (message.attachStatus == 2) {
                if (getActionListener().isCurrentAudio(message)) {
                    getActionListener().stopAudio();
                } else {
                    getActionListener().playAudio(message);
                }
            }
        }

        void setDuration(long duration) {
            // Milliseconds are divided with long division, so 4500 shows as 4’’ and anything under
            // 1000 shows as 0’’.
            durationView.setText(String.format(Locale.CHINA, "%s’’", duration / 1000));
        }
    }
}
