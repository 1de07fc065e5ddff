/*
 * Binds a voice message row in a chat list: the row's width grows with the clip length, and the
 * microphone icon switches between a still image and an animated one while the clip plays. A full
 * bind sizes the row and then asks the holder's action listener whether this message is the clip
 * now playing. Partial updates arrive as integer payloads 10, 11 and 12, which start the
 * animation, stop it, or refresh the elapsed-time text. Clicks toggle playback through the same
 * listener, and recycling stops a running drawable animation so a reused row does not keep
 * animating.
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
import com.weldalin.mzcz.utils.DisplayUtils;

import java.util.List;
import java.util.Locale;

/**
 * 语音消息 item
 */
public abstract class ChatAudioBinder4<C extends ChatAudio, VH extends ChatAudioBinder4.ChatAudioHolder<C>>
        extends BaseMessageBinder<C, VH> {

    /**
     * A full rebind must set one state or the other because the holder may be recycled from a row
     * that was playing. The playing row shows the listener's current position; any other row shows
     * the still icon and the clip's total length.
     */
    @Override
    protected void bindContent(Context context, @NonNull VH holder, @NonNull C message) {
        holder.showSendingAnimation();
        // 播放语音 item
        if (holder.getActionListener().isCurrentAudio(message)) {
            holder.startAnimation();
            holder.showCurrentDuration();
        } else {
            holder.stopSendingAnimation();
        }
    }

    @Override
    protected void bindContentWithPayloads(Context context, @NonNull VH holder, @NonNull C item, @NonNull List<Object> payloads) {
        super.bindContentWithPayloads(context, holder, item, payloads);
        // Payloads are handled in list order, so a list carrying 10 then 12 starts the animation
        // and then writes the elapsed time. Non-Integer payloads and other numbers are ignored
        // here, after the base class has seen them.
        for (Object payload : payloads) {
            if (payload instanceof Integer) {
                switch ((int) payload) {
                    // 正在播放-动画开始
                    case 10:
                        holder.startAnimation();
                        break;
                    // 录音播放完成-动画停止
                    case 11:
                        holder.stopAnimation();
                        break;
                    // 时间秒针
                    case 12:
                        holder.showCurrentDuration();
                        break;
                }
            }
        }
    }

    /**
     * Only the drawable's own animation is stopped; the icon resource stays as it was until the
     * next bind sets it again.
     */
    @Override
    protected void onViewRecycled(@NonNull ChatAudioHolder holder) {
        // 不播放语音 item
        Drawable drawable = holder.audioIconView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    /**
     * Holder shared by the concrete voice-message binders. defaultIconRes and playingIconRes are
     * not assigned in this class, so they must be set before any bind that calls the icon methods.
     */
    public static abstract class ChatAudioHolder<C extends ChatAudio> extends MessageViewHolder<C>
            implements View.OnClickListener {
        /**
         * 语音布局
         */
        FrameLayout wrapperView;
        /**
         * 麦克音频
         */
        ImageView audioIconView;
        /**
         * 播放时长
         */
        TextView durationView;
        /**
         * 未播放时默认语音图标资源
         */
        @DrawableRes int defaultIconRes;
        /**
         * 播放中语音图标资源
         */
        @DrawableRes int playingIconRes;

        ChatAudioHolder(View itemView) {
            super(itemView);
            wrapperView = itemView.findViewById(R.id.audioWrapper);
            audioIconView = itemView.findViewById(R.id.audio);
            durationView = itemView.findViewById(R.id.duration);

            // Clicks on the voice bubble go through this holder's listener and end in
            // onViewClicked.
            wrapperView.setOnClickListener(this);
        }

        @Override
        protected void onViewClicked(View target) {
            // Playback is offered only when attachStatus equals 2; for any other value the click
            // does nothing.
            if (message.attachStatus != 2) {
                return;
            }

            // Tapping the clip that is already playing stops it; tapping any other clip asks the
            // listener to play this one instead.
            if (getActionListener().isCurrentAudio(message)) {
                getActionListener().stopAudio();
            } else {
                getActionListener().playAudio(message);
            }
        }

        /**
         * 按语音时长调整语音布局宽度，最大 170dp
         */
        void showSendingAnimation() {
            // Width starts at the wrapper's minimum width in pixels and gains pixel steps from the
            // duration in milliseconds, with integer division dropping partial seconds. For
            // example, 8000 ms adds (8000 - 3000) / 1000 * 10 = 50, while clips of 3000 ms or less
            // stay at the minimum.
            int width = wrapperView.getMinimumWidth();
            if (message.duration > 3000) {
                width = (int) (width + (message.duration > 10_000
                        ? 10_000
                        : message.duration - 3000) / 1000 * 10);
            }
            if (message.duration > 1000 * 10) {
                width += (int) ((message.duration <= 1000 * 60
                        ? message.duration - 1000 * 10
                        : 1000 * 60) / 1000 * 2);
            }
            width = Math.min(width, DisplayUtils.dpToPx(170.0F));
            // The layout params are changed in place, so requestLayout is needed for the new width
            // to be measured.
            wrapperView.getLayoutParams().width = width;
            wrapperView.requestLayout();
        }

        void stopSendingAnimation() {
            audioIconView.setImageResource(defaultIconRes);
            setDurationText(message.duration);
        }

        void showCurrentDuration() {
            setDurationText(getActionListener().getAudioDuration());
        }

        /**
         * playingIconRes must resolve to a drawable that implements Animatable, otherwise the cast
         * below throws a ClassCastException.
         */
        void startAnimation() {
            audioIconView.setImageResource(playingIconRes);
            // 开始播放动画
            ((Animatable) audioIconView.getDrawable()).start();
        }

        /**
         * clearAnimation only clears a view animation; swapping in the still icon is what ends the
         * drawable animation, and the text returns to the full clip length.
         */
        void stopAnimation() {
            // 停止播放动画
            audioIconView.clearAnimation();
            audioIconView.setImageResource(defaultIconRes);
            setDurationText(message.duration);
        }

        void setDurationText(long duration) {
            // Milliseconds are cut down to whole seconds with truncation, so 3999 ms is shown as 3
            // followed by the double mark.
            durationView.setText(String.format(Locale.CHINA, "%s’’", duration / 1000));
        }
    }
}
