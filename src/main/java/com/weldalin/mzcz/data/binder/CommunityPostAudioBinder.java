package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.app.util.Logger;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.PostAudio;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioPlayer;
import com.weldalin.mzcz.lib.tencent_im.utils.UploadListener;
import com.weldalin.mzcz.mvp.view.community.post.PostEditView;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class CommunityPostAudioBinder extends ItemViewBinder<PostAudio, CommunityPostAudioBinder.CommunityPostAudioHolder> implements UploadListener {
    /**
     * Receives delete requests from each row's delete button.
     */
    private PostEditView editView;
    /**
     * The clip the player was last started on; the callbacks use it to find which row to refresh,
     * and onSuccess sets it back to null.
     */
    private PostAudio currentAudio;
    /**
     * One player for every row, created on the first play.
     */
    private AudioPlayer player;

    public CommunityPostAudioBinder(PostEditView edit) {
        this.editView = edit;
    }

    /**
     * Stops the player only while it is playing; an idle or missing player is left alone.
     */
    private void pausePlayer() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void onError(String err) {
        Logger.log("nodawang", "onError");
        // 模拟正常完成
        onSuccess();
    }

    @Override
    public void onSuccess() {
        Logger.log("nodawang", "onCompletion");
        // indexOf returns -1 when the clip is no longer in the list, and then no row is refreshed.
        int position = getAdapter().getItems().indexOf(currentAudio);
        if (position > -1) {
            // Payload 2 makes the partial bind show the stopped state without a full rebind.
            getAdapter().notifyItemChanged(position, 2);
        }
        // Cleared after the refresh, so the next play tap on that row starts playback again rather
        // than stopping it.
        currentAudio = null;
    }

    @Override
    public void onStart() {
        Logger.log("nodawang", "onPrepared");
        int position = getAdapter().getItems().indexOf(currentAudio);
        if (position > -1) {
            // Payload 1 switches the row to the playing look: selected icon and running animation.
            getAdapter().notifyItemChanged(position, 1);
        }
    }

    @Override
    public void onCancel() {
        Logger.log("nodawang", "onInterrupt");
        // 模拟正常完成
        onSuccess();
    }

    @Override
    public void onProgress(long time) {
        Logger.log("nodawang", "onPlaying:" + time);
        int position = getAdapter().getItems().indexOf(currentAudio);
        if (position > -1) {
            // Payload 3 rereads the player's position into the time text on each progress
            // callback.
            getAdapter().notifyItemChanged(position, 3);
        }
    }

    public void release() {
        if (player != null && player.isPlaying()) {
            // The listener is detached before stopping, so the stop sends no callback back into
            // this binder.
            player.setListener(null);
            player.stop();
            player = null;
        }
    }

    @NonNull
    @Override
    protected CommunityPostAudioHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CommunityPostAudioHolder(inflater.inflate(R.layout.binder_community_post_audio, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CommunityPostAudioHolder holder, @NonNull PostAudio item) {
        // The item is set first because setTime reads item.duration.
        holder.item = item;
        // 是当前使用播放器并且状态正确
        if (player != null && item.equals(currentAudio)) {
            if (player.isPlaying()) {
                // 播放中
                holder.showPlaying();
                // The time is refreshed right away so a rebound row shows the real position
                // instead of its previous text.
                holder.updateProgress();
            } else {
                // A player that still holds this clip but is not running is shown as stopped.
                holder.showStopped();
            }
        } else {
            holder.showStopped();
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull CommunityPostAudioHolder holder, @NonNull PostAudio item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // No payloads means a full bind that reads the state from the player.
            onBindViewHolder(holder, item);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    // These are the codes the player callbacks send; any other integer is ignored.
                    switch ((int) payload) {
                        case 1:// prepared
                            holder.showPlaying();
                            break;
                        case 2:// stop
                            holder.showStopped();
                            break;
                        case 3:// playing
                            holder.updateProgress();
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onViewRecycled(@NonNull CommunityPostAudioHolder holder) {
        // Resets a reused view to the stopped look and a zero time, so it carries no running
        // animation into another clip.
        holder.showStopped();
    }

    private void startPlaying(Context context, PostAudio audio) {
        // The player is created lazily with this binder as its listener, so every callback lands
        // in onStart, onProgress, onSuccess, onError or onCancel.
        if (player == null) {
            player = new AudioPlayer(context);
            player.setListener(this);
        } else if (player.isPlaying()) {
            // When switching clips, the one still playing is stopped first.
            player.stop();
        }

        // currentAudio is set before play, so the onStart callback can find this row.
        currentAudio = audio;
        player.setSource(currentAudio.file);
        player.play(AudioManager.STREAM_MUSIC);
    }

    public class CommunityPostAudioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PostAudio item;
        TextView timeView;
        ImageView playButton;
        ImageView progressView;
        ImageView deleteButton;

        CommunityPostAudioHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time);
            playButton = itemView.findViewById(R.id.play);
            progressView = itemView.findViewById(R.id.progress);
            deleteButton = itemView.findViewById(R.id.delete);

            playButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        void showPlaying() {
            // The selected state switches the play button's icon, and its word says what a tap does.
            playButton.setSelected(true);// 图标
            playButton.setContentDescription(itemView.getContext().getText(R.string.x38p_stop));

            Drawable d = progressView.getDrawable();// 动画
            if (d instanceof Animatable) {
                ((Animatable) d).start();
            }
        }

        void showStopped() {
            Drawable d = progressView.getDrawable();
            if (d instanceof Animatable) {
                ((Animatable) d).stop();
            }

            playButton.setSelected(false);
            playButton.setContentDescription(itemView.getContext().getText(R.string.l4_play));
            setTime(0);
        }

        void updateProgress() {
            // Reads the shared player directly; it is called from the full bind only after a null
            // check, and from the payload-3 path, which is triggered by a player callback.
            setTime(player.getCurrentPosition());
        }

        void setTime(long currentDuration) {
            // Builds "position / length" text, with the length taken from item.duration.
            String text = String.format(Locale.CHINA, "%s / %s",
                    DateTimeUtils.formatDuration(currentDuration),
                    DateTimeUtils.formatDuration(item.duration));
            timeView.setText(text);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            if (v == playButton) {
                // 停止正在播放的语音
                if (item.equals(currentAudio)) {
                    pausePlayer();
                } else {
                    // A tap on any other row starts that clip, and startPlaying stops the running
                    // one first.
                    startPlaying(itemView.getContext(), item);
                }
            } else if (v == deleteButton) {
                // Playback stops before deletion, so the removed clip does not keep playing.
                pausePlayer();
                editView.deleteAudio(item);
            }
        }
    }
}
