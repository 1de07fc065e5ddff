package com.weldalin.mzcz.lib.tencent_im.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one voice file or URL at a time and reports through an {@link UploadListener}: onStart
 * when playback begins, onProgress with the position (ms) while it plays, onSuccess at the end,
 * onCancel when stopped and onError when the source cannot be played.
 */
public class AudioPlayer {
    private static final long PROGRESS_INTERVAL = 200L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private UploadListener listener;
    private String source;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (listener != null) listener.onProgress(player.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /** The context is not needed by MediaPlayer for paths and URLs; callers pass their screen. */
    public AudioPlayer(Context context) {
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Starts the source set by setSource on the given audio stream (AudioManager.STREAM_*). */
    @SuppressWarnings("deprecation")
    public void play(int streamType) {
        release();
        player = new MediaPlayer();
        try {
            player.setAudioStreamType(streamType);
            player.setDataSource(source);
            player.setOnPreparedListener(mp -> {
                mp.start();
                if (listener != null) listener.onStart();
                handler.post(progress);
            });
            player.setOnCompletionListener(mp -> {
                release();
                if (listener != null) listener.onSuccess();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                release();
                if (listener != null) listener.onError("play error " + what);
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            release();
            if (listener != null) listener.onError(String.valueOf(e.getMessage()));
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        boolean wasPlaying = isPlaying();
        release();
        if (wasPlaying && listener != null) listener.onCancel();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
