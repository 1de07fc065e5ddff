/*
 * Abstract base for chat voice-message items, built on ChatMessageBinderBase. Each bind sizes the
 * bubble by the clip's duration and shows either the playing state, when the action listener
 * reports this audio as current, or the idle icon with the clip's own length. Integer payloads
 * switch the animation or refresh the playing duration without a full rebind, and recycling stops
 * any running icon animation. Tapping the bubble asks the listener to play or stop the clip.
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
import com.weldalin.mzcz.data.binder.ChatMessageBinderBase.ChatMessageViewHolderBase;
import com.weldalin.mzcz.utils.DisplayUtils;

import java.util.List;
import java.util.Locale;

/**
 * 聊天类的语音项
 */
public abstract class ChatAudioBinder3
        <C extends ChatAudio, VH extends ChatAudioBinder3.ChatAudioHolder<C>>
        extends ChatMessageBinderBase<C, VH> {
    @Override
    protected void bindContent(Context context, @NonNull VH holder, @NonNull C audio) {
        super.bindContent(context, holder, audio);
        holder.resizeWrapper();
        // Playback state lives in the action listener, so a recycled holder rebound to the playing
        // clip resumes the animation and shows the listener's duration.
        if (holder.getActionListener().isCurrentAudio(audio)) {
            holder.startAnimation();
            holder.showPlayingDuration();
        } else {
            holder.showIdle();
        }
    }

    @Override
    protected void bindContentWithPayloads(Context context, @NonNull VH holder, @NonNull C audio, @NonNull List<Object> payloads) {
        super.bindContentWithPayloads(context, holder, audio, payloads);
        for (Object payload : payloads) {
            // Payload 10 starts the icon animation, 11 stops it and restores the clip's own
            // duration, 12 refreshes the duration from the listener; other values are ignored.
            if (payload instanceof Integer) {
                switch ((Integer) payload) {
                    case 10:
                        holder.startAnimation();
                        break;
                    case 11:
                        holder.stopAnimation();
                        break;
                    case 12:
                        holder.showPlayingDuration();
                        break;
                }
            }
        }
    }

    @Override
    protected void onViewRecycled(@NonNull VH holder) {
        // Stops an animated drawable so a recycled holder does not keep animating.
        Drawable drawable = holder.audioIcon.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    public static abstract class ChatAudioHolder<T extends ChatAudio> extends ChatMessageViewHolderBase<T> implements View.OnClickListener {
        FrameLayout audioWrapper;
        ImageView audioIcon;
        TextView durationView;
        @DrawableRes int defaultIconRes;
        @DrawableRes int playingIconRes;

        ChatAudioHolder(View view) {
            super(view);
            audioWrapper = view.findViewById(R.id.audioWrapper);
            audioIcon = view.findViewById(R.id.audio);
            durationView = view.findViewById(R.id.duration);

            audioWrapper.setOnClickListener(this);
        }

        void showIdle() {
            audioIcon.setImageResource(defaultIconRes);
            setDuration(message.duration);
        }

        void showPlayingDuration() {
            setDuration(getActionListener().getAudioDuration());
        }

        void setDuration(long duration) {
            // Integer division truncates to whole seconds, e.g. 4500 ms shows "4’’".
            durationView.setText(String.format(Locale.CHINA, "%s’’", duration / 1000));
        }

        void startAnimation() {
            audioIcon.setImageResource(playingIconRes);
            // The cast requires playingIconRes to resolve to an Animatable drawable; otherwise it
            // throws ClassCastException.
            Animatable drawable = (Animatable) audioIcon.getDrawable();
            drawable.start();
        }

        void stopAnimation() {
            audioIcon.clearAnimation();
            audioIcon.setImageResource(defaultIconRes);
            setDuration(message.duration);
        }

        void resizeWrapper() {
            // Starts from the view's minimum width each time, so the width does not grow across
            // rebinds.
            int minWidth = audioWrapper.getMinimumWidth();

            // 按语音时长加宽气泡，超过3秒和超过10秒分别按不同步长增加
            if (message.duration > 3000) {
                // For 15000 ms the first step adds 10000/1000*10 = 100 and the second adds
                // 5000/1000*2 = 10, so the bubble is 110 px wider than its minimum before the cap.
                // Integer division drops partial seconds, so 5500 ms adds only 20.
                minWidth += (message.duration > 10000 ? 10000 : message.duration - 3000) / 1000 * 10;
            }
            if (message.duration > 10000) {
                minWidth += (message.duration <= 60000 ? message.duration - 10000 : 60000) / 1000 * 2;
            }
            minWidth = Math.min(minWidth, DisplayUtils.dpToPx(170.0F)); // 应用最大宽度

            // 改变布局参数
            audioWrapper.getLayoutParams().width = minWidth;
            audioWrapper.requestLayout();
        }

        @Override
        protected void onViewClicked(View view) {
            // Taps toggle playback only when attachStatus is 2; otherwise nothing happens.
            if (message.attachStatus == 2) {
                if (getActionListener().isCurrentAudio(message)) {
                    getActionListener().stopAudio();
                } else {
                    getActionListener().playAudio(message);
                }
            }
        }
    }
}
