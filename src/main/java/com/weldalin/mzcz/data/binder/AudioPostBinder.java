/*
 * Adds inline audio playback to post list items, all through one shared AudioPlayer. Tapping a
 * post's audio area starts its file; tapping the post that is current stops it. The binder is the
 * player's listener and turns start, progress and end callbacks into notifyItemChanged calls with
 * integer payloads, which bindPayloadExtra maps onto icon, animation and time updates. currentPost
 * records which post owns the player, and full binds compare against it so recycled rows show
 * playing state only for that post.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioPlayer;
import com.weldalin.mzcz.lib.tencent_im.utils.UploadListener;
import com.weldalin.mzcz.mvp.view.community.post.PostActionListener;
import com.weldalin.mzcz.utils.DateTimeUtils;

import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.TypePool;

public class AudioPostBinder extends BasePostBinder<AudioPostBinder.AudioPostViewHolder> implements UploadListener {

    /**
     * Payload codes passed to notifyItemChanged; bindPayloadExtra ignores any other integer.
     */
    public static final int PAYLOAD_PLAY = 113;
    public static final int PAYLOAD_STOP = 114;
    public static final int PAYLOAD_PROGRESS = 115;

    /**
     * Created on the first playback and kept for later posts; null until then.
     */
    @Nullable
    private AudioPlayer audioPlayer;
    /**
     * Post whose audio was last started; cleared when the player reports an error, a success or a
     * cancel.
     */
    @Nullable
    private PostVo currentPost;

    public AudioPostBinder(PostActionListener postListener, @Nullable TypePool adapter) {
        super(postListener, adapter);
    }

    /**
     * 停止正在进行的播放
     */
    public void onDetachPlayback() {
        pausePlayback();
    }

    @Override
    public void release() {
        super.release();
        // Clearing the listener before stop() means this binder gets no further player callbacks
        // after release.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.setListener(null);
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    @NonNull
    @Override
    public AudioPostViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AudioPostViewHolder(inflater.inflate(R.layout.binder_post_audio, parent, false));
    }

    @Override
    protected void bindExtra(Context context, @NonNull AudioPostViewHolder holder, @NonNull PostVo item) {
        // The holder reaches back to the binder for playback state and click handling, so it is
        // set on every bind.
        holder.setBinder(this);
        // Only the post that owns a playing player shows the playing icon and elapsed time; any
        // other row, or the current one while the player is not playing, is reset to 0.
        if (audioPlayer == null || !holder.binder.isCurrentPost(item)) {
            // 不是当前
            holder.showStopped();
        } else {
            if (audioPlayer.isPlaying()) {
                holder.showPlaying();
                holder.showProgress();
            } else {
                holder.showStopped();
            }
        }
    }

    @Override
    protected void bindPayloadExtra(Context context, @NonNull AudioPostViewHolder holder, @NonNull PostVo item, @NonNull List<Object> payloads) {
        // Several payloads can arrive in one bind; each is applied in list order, and non-Integer
        // payloads are skipped.
        for (Object payload : payloads) {
            if (payload instanceof Integer) {
                switch ((Integer) payload) {
                    case PAYLOAD_PLAY:
                        holder.showPlaying();
                        break;
                    case PAYLOAD_STOP:
                        holder.showStopped();
                        break;
                    case PAYLOAD_PROGRESS:
                        holder.showProgress();
                        break;
                }
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull AudioPostViewHolder holder) {
        // Resetting here keeps a reused view from holding a running animation or the previous
        // post's time.
        super.onViewRecycled(holder);
        holder.showStopped();
    }

    @Override
    public void onError(String message) {
        // An error, a success and a cancel all end playback the same way: the owning row is told
        // to stop and currentPost is cleared.
        resetCurrentItem();
    }

    @Override
    public void onSuccess() {
        resetCurrentItem();
    }

    @Override
    public void onCancel() {
        resetCurrentItem();
    }

    @Override
    public void onStart() {
        // indexOf relies on PostVo.equals; -1 means currentPost is null or no longer in the list,
        // so nothing is notified.
        int index = getAdapter().getItems().indexOf(currentPost);
        if (index > -1) {
            getAdapter().notifyItemChanged(index, PAYLOAD_PLAY);
        }
    }

    @Override
    public void onProgress(long progress) {
        int index = getAdapter().getItems().indexOf(currentPost);
        if (index > -1) {
            getAdapter().notifyItemChanged(index, PAYLOAD_PROGRESS);
        }
    }

    private void pausePlayback() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    /**
     * Notifies before clearing currentPost, because the index lookup needs it.
     */
    private void resetCurrentItem() {
        int index = getAdapter().getItems().indexOf(currentPost);
        if (index > -1) {
            getAdapter().notifyItemChanged(index, PAYLOAD_STOP);
        }
        currentPost = null;
    }

    /**
     * Reuses the player and stops any running playback first, so only one audio plays at a time;
     * the listener is attached once, when the player is created.
     */
    private void startPlayback(Context context, PostVo item) {
        // 播放新的
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(context);
            audioPlayer.setListener(this);
        } else {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        }

        currentPost = item;
        // The post must carry audio; its file URL becomes the source before play starts on the
        // music stream.
        audioPlayer.setSource(currentPost.audio.fileUrl);
        audioPlayer.play(AudioManager.STREAM_MUSIC);
    }

    /**
     * Assumes audioPlayer exists; showProgress calls this only for the current playing post or on
     * a progress payload sent by player callbacks.
     */
    private long getPlayPosition() {
        return audioPlayer.getCurrentPosition();
    }

    private boolean isCurrentPost(PostVo post) {
        return post.equals(currentPost);
    }

    public static class AudioPostViewHolder extends PostViewHolder {
        AudioPostBinder binder;
        ImageView audioPlayIcon;
        ImageView audioProgressIcon;
        TextView audioTimeView;

        AudioPostViewHolder(View itemView) {
            super(itemView);
            audioTimeView = itemView.findViewById(R.id.audioTime);
            audioPlayIcon = itemView.findViewById(R.id.audioPlay);
            audioProgressIcon = itemView.findViewById(R.id.audioProgress);

            itemView.findViewById(R.id.audioWrapper).setOnClickListener(this);
        }

        @Override
        protected void onExtraClick(View v) {
            // Tapping the current post's audio stops it; tapping any other post switches playback
            // to that post.
            if (v.getId() == R.id.audioWrapper) {
                if (binder.isCurrentPost(post)) {
                    binder.pausePlayback();
                } else {
                    // 播放当前的
                    binder.startPlayback(itemView.getContext(), post);
                }
            }
        }

        void showPlaying() {
            audioPlayIcon.setSelected(true);
            // Starting and stopping the animation are posted to the view's queue rather than run
            // inline; the drawable must be Animatable or the cast fails.
            audioProgressIcon.post(() -> ((Animatable) audioProgressIcon.getDrawable()).start());
        }

        void showProgress() {
            updateTime(binder.getPlayPosition());
        }

        void showStopped() {
            updateTime(0);
            audioPlayIcon.setSelected(false);
            audioProgressIcon.post(() -> ((Animatable) audioProgressIcon.getDrawable()).stop());
        }

        /**
         * Shows elapsed over total; the elapsed value is passed as is, while the total duration is
         * divided by 1000 and truncated, so 65500 becomes 65.
         */
        void updateTime(long playTime) {
            audioTimeView.setText(String.format(Locale.CHINA, "%s / %s",
                    DateTimeUtils.formatDuration(playTime),
                    DateTimeUtils.formatDuration((int) (post.audio.duration / 1000))));
        }

        public void setBinder(AudioPostBinder binder) {
            this.binder = binder;
        }
    }
}
