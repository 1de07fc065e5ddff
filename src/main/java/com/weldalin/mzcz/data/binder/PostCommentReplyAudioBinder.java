/*
 * Binds voice replies in a comment thread and drives a single AudioPlayer shared by the whole
 * list. A tap starts a reply through startAudio, or stops it if it is already the current reply.
 * The binder is the player's listener; each callback looks up the current reply's adapter position
 * and sends an integer payload so only that row is rebound. bindPayload maps those payloads to
 * holder methods, while a full bind rebuilds the row from the player state.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioPlayer;
import com.weldalin.mzcz.lib.tencent_im.utils.UploadListener;
import com.weldalin.mzcz.mvp.view.community.post.comment.CommentReplyListener;
import com.weldalin.mzcz.utils.ViewUtils;

import java.util.List;
import java.util.Locale;

public class PostCommentReplyAudioBinder extends PostCommentReplyBinder2<PostCommentReplyAudioBinder.AudioReplyViewHolder>
                                         implements UploadListener {
    public static final int PAYLOAD_PLAY = 13;
    public static final int PAYLOAD_STOP = 14;
    public static final int PAYLOAD_PROGRESS = 15;

    /**
     * Created on first play; the reply field below holds the reply last started, and
     * resetPlayingState clears it.
     */
    private AudioPlayer player;
    /** 当前播放语音 */
    private PostCommentReplyVo reply;

    public PostCommentReplyAudioBinder(CommentReplyListener listener) {
        super(listener);
    }

    @Override
    @NonNull
    public AudioReplyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AudioReplyViewHolder(this, inflater.inflate(R.layout.binder_post_comment_reply_audio, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull AudioReplyViewHolder holder, @NonNull PostCommentReplyVo reply) {
        // Hiding the parent of audioPlay removes the whole control group, not only the icon.
        if (reply.del || reply.ban) {
            // 删除或封禁的回复不可播放
            ViewUtils.hide((View) holder.audioPlay.getParent());
        } else {
            ViewUtils.show((View) holder.audioPlay.getParent());
            // Only the current reply's row reflects the player state. Every other row is shown
            // paused, which also clears state left from recycling.
            if (player != null && holder.binder.isCurrentReply(reply)) {
                if (player.isPlaying()) {
                    holder.showPlaying();
                    holder.showProgress();
                } else {
                    holder.showPaused();
                }
            } else {
                holder.showPaused();
            }
        }
    }

    @Override
    protected void bindPayload(Context context, @NonNull AudioReplyViewHolder holder, @NonNull PostCommentReplyVo reply, @NonNull List<Object> payloads) {
        // Several payloads can arrive merged in one bind; they are applied in order, and
        // non-Integer or unknown codes are skipped.
        for (Object payload : payloads) {
            if (payload instanceof Integer) {
                switch ((int) payload) {
                    case PAYLOAD_PLAY: holder.showPlaying(); break;
                    case PAYLOAD_STOP: holder.showPaused(); break;
                    case PAYLOAD_PROGRESS: holder.showProgress(); break;
                }
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull AudioReplyViewHolder holder) {
        // Resets the row as it leaves the screen, so a reused holder does not keep a running
        // animation.
        holder.showPaused();
    }

    // UploadListener

    @Override
    public void onStart() {
        // A negative index means the playing reply is not in getAdapter().getItems(), so no row is
        // refreshed.
        int location = getAdapter().getItems().indexOf(reply);
        if (location > -1) {
            getAdapter().notifyItemChanged(location, PAYLOAD_PLAY);
        }
    }

    @Override
    public void onProgress(long pro) {
        int location = getAdapter().getItems().indexOf(reply);
        if (location > -1) {
            getAdapter().notifyItemChanged(location, PAYLOAD_PROGRESS);
        }
    }

    @Override
    public void onSuccess() {
        resetPlayingState();
    }

    @Override
    public void onError(String message) {
        resetPlayingState();
    }

    @Override
    public void onCancel() {
        resetPlayingState();
    }

    @Override
    public void release() {
        if (player != null && player.isPlaying()) {
            player.setListener(null);
            player.stop();
            player = null;
        }
    }

    public void pause() {
        pauseIfPlaying();
    }

    private void pauseIfPlaying() {
        if (player != null && player.isPlaying()) {
            // 当前播放中，暂停掉
            player.stop();
        }
    }

    /** 开始播放语音 */
    private void startAudio(Context context, PostCommentReplyVo reply) {
        // Because the player is created lazily with this binder as its listener, callbacks for
        // every reply come back to this binder.
        if (player == null) {
            player = new AudioPlayer(context);
            player.setListener(this);// 初始化的时候加入监听
        } else if (player.isPlaying()) {
            // 播放中，先暂停掉
            player.stop();
        }
        // reply is set before play is called, so the start and progress callbacks can find the new
        // row.
        this.reply = reply;
        player.setSource(this.reply.resourceUrl);
        player.play(3);
    }

    private void resetPlayingState() {
        int position = getAdapter().getItems().indexOf(reply);
        if (position > -1) {
            getAdapter().notifyItemChanged(position, PAYLOAD_STOP);
        }
        // Clearing reply after notifying makes isCurrentReply false for every row, so the next tap
        // starts playback again.
        reply = null;
    }

    private boolean isCurrentReply(PostCommentReplyVo reply) {
        // When nothing is playing the field is null, and a normal equals returns false against
        // null.
        return reply.equals(this.reply);
    }

    private long getDuration() {
        // Returns the player's current position, which setDurationText divides by 1000 to show
        // elapsed seconds.
        return player.getCurrentPosition();
    }

    public class AudioReplyViewHolder extends PostCommentReplyViewHolder implements View.OnClickListener {
        PostCommentReplyAudioBinder binder;
        TextView audioTime;
        ImageView audioPlay;
        ImageView audioProgress;

        AudioReplyViewHolder(PostCommentReplyAudioBinder binder, View itemView) {
            super(itemView);
            this.binder = binder;
            audioTime = itemView.findViewById(R.id.audioTime);
            audioPlay = itemView.findViewById(R.id.audioPlay);
            audioProgress = itemView.findViewById(R.id.audioProgress);
            itemView.findViewById(R.id.audioWrapper).setOnClickListener(this);
        }

        @Override
        protected void onChildClick(View v) {
            // Tapping the current reply stops it instead of restarting it; tapping any other reply
            // replaces whatever is playing.
            if (binder.isCurrentReply(comment)) {
                binder.pauseIfPlaying();
            } else {
                binder.startAudio(itemView.getContext(), comment);
            }
        }

        void showPlaying() {
            audioPlay.setSelected(true);
            // The drawable is started from a posted runnable instead of inline, and it must be
            // Animatable or the cast fails.
            audioProgress.post(() -> {
                ((Animatable) audioProgress.getDrawable()).start();
            });
        }

        void showPaused() {
            // Paused rows show the reply's full duration rather than the elapsed time.
            setDurationText(comment.duration);
            audioPlay.setSelected(false);
            audioProgress.post(() -> {
                ((Animatable) audioProgress.getDrawable()).stop();
            });
        }

        void showProgress() {
            setDurationText(binder.getDuration());
        }

        void setDurationText(long duration) {
            // Integer division truncates to whole seconds, so 65400 shows as 65 followed by the
            // two quote marks.
            audioTime.setText(String.format(Locale.CHINA, "%s’’", duration/1000));
        }
    }
}
