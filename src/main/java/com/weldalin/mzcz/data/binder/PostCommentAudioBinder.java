/*
 * Comment rows that carry an audio clip. One AudioPlayer, created lazily and shared by all rows,
 * plays at most one comment at a time, and that comment is kept in the binder's comment field. A
 * tap on a row's audio wrapper reaches onOtherClick, which calls startAudio or stopPlayer. The
 * player calls back through UploadListener; each callback finds the playing comment's row with
 * indexOf and calls notifyItemChanged with an ACTION_* payload. onBindPayload turns that payload
 * into the matching holder change.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioPlayer;
import com.weldalin.mzcz.lib.tencent_im.utils.UploadListener;
import com.weldalin.mzcz.mvp.view.community.post.comment.PostCommentListener;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils;

import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.TypePool;

public class PostCommentAudioBinder extends PostCommentBinder<PostCommentAudioBinder.AudioCommentHolder> implements UploadListener {
    /**
     * Integer payloads sent by the UploadListener callbacks and read back in onBindPayload, so
     * only the affected part of a row is refreshed.
     */
    public static final int ACTION_PLAY = 0x0D;
    public static final int ACTION_STOP = 0x0E;
    public static final int ACTION_PROGRESS = 0x0F;

    /**
     * Created on the first startAudio with this binder as its listener; set back to null only by
     * release().
     */
    @Nullable private AudioPlayer player;
    @Nullable private PostCommentVo comment;

    PostCommentAudioBinder(PostCommentListener l) {
        super(l);
    }

    public PostCommentAudioBinder(PostCommentListener l, TypePool adapter, PostCommentReplyBinder replyBinder, ReplyAllBinder replyAllBinder) {
        super(l, adapter, replyBinder, replyAllBinder);
    }

    @Override
    public void release() {
        // Only a playing player is torn down. Its listener is detached before stop(), so no later
        // callback from it reaches the adapter; the reference is then dropped, so the next
        // startAudio builds a new one.
        if (player != null && player.isPlaying()) {
            player.setListener(null);
            player.stop();
            player = null;
        }
    }

    @NonNull
    @Override
    public AudioCommentHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_post_comment_audio, parent, false);
        return new AudioCommentHolder(this, view);
    }

    @Override
    protected void onBindContent(Context context, @NonNull AudioCommentHolder holder, @NonNull PostCommentVo data) {
        // Deleted or banned comments hide the play control's parent container entirely.
        if (data.del || data.ban) {
            ViewUtils.hide((View) holder.playIcon.getParent());
        } else {
            ViewUtils.show((View) holder.playIcon.getParent());
            // Only the row whose data isCurrent shows progress, and only while the player is
            // playing. Every other row is reset with showStopped, so a rebound holder never keeps
            // another comment's animation.
            if (player != null && holder.binder.isCurrent(data)) {
                if (player.isPlaying()) {
                    holder.initRepliesView();
                    holder.updateProgress();
                } else {
                    holder.showStopped();
                }
            } else {
                holder.showStopped();
            }
        }
    }

    @Override
    protected void onBindPayload(Context context, @NonNull AudioCommentHolder holder, @NonNull PostCommentVo data, @NonNull List<Object> payloads) {
        // Payloads are handled in order. Non-Integer payloads and other Integer values are ignored
        // here.
        for (Object obj : payloads) {
            if (obj instanceof Integer) {
                switch ((int) obj) {
                    case ACTION_PLAY:
                        holder.initRepliesView();
                        break;
                    case ACTION_STOP:
                        holder.showStopped();
                        break;
                    case ACTION_PROGRESS:
                        holder.updateProgress();
                        break;
                }
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull AudioCommentHolder holder) {
        // Only the row's visuals are reset; playback itself keeps running.
        holder.showStopped();
    }

    /**
     * An existing player that is playing is stopped before it is reused, so starting one comment
     * ends any other.
     */
    private void startAudio(Context context, PostCommentVo item) {
        if (player == null) {
            player = new AudioPlayer(context);
            player.setListener(this);
        } else {
            if (player.isPlaying()) {
                player.stop();
            }
        }

        // comment is assigned before play(), so the onStart callback's indexOf finds the new row.
        comment = item;
        player.setSource(comment.resourceUrl);
        player.play(3);
    }

    private void stopPlayer() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * Reached through updateProgress, which runs from onBindContent's player != null branch or
     * from an ACTION_PROGRESS payload raised by the player's listener.
     */
    private long getPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Returns false when nothing is playing, because comment is then null.
     */
    private boolean isCurrent(PostCommentVo item) {
        return item.equals(comment);
    }

    public void stopAudio() {
        stopPlayer();
    }

    // - UploadListener -

    @Override
    public void onStart() {
        // The row is found by the comment's position in getAdapter().getItems(). If the comment is
        // no longer there, the result is -1 and nothing is refreshed.
        int index = getAdapter().getItems().indexOf(comment);
        if (index > -1) {
            getAdapter().notifyItemChanged(index, ACTION_PLAY);
        }
    }

    @Override
    public void onProgress(long l) {
        // Each progress tick triggers a partial rebind with ACTION_PROGRESS, so only the time
        // label changes instead of the whole row being rebound.
        int index = getAdapter().getItems().indexOf(comment);
        if (index > -1) {
            getAdapter().notifyItemChanged(index, ACTION_PROGRESS);
        }
    }

    @Override
    public void onSuccess() {
        int index = getAdapter().getItems().indexOf(comment);
        if (index > -1) {
            getAdapter().notifyItemChanged(index, ACTION_STOP);
        }
        // Cleared only after the row has been found: indexOf(null) would miss the row and leave it
        // showing the playing state.
        comment = null;
    }

    @Override
    public void onError(String s) {
        // Error and cancel end playback the same way a finished clip does.
        onSuccess();
    }

    @Override
    public void onCancel() {
        onSuccess();
    }

    public class AudioCommentHolder extends PostCommentBinder.PostCommentViewHolder implements View.OnClickListener {
        PostCommentAudioBinder binder;

        TextView timeText;

        ImageView playIcon;
        ImageView progressIcon;

        AudioCommentHolder(PostCommentAudioBinder binder, View itemView) {
            super(itemView);

            this.binder = binder;

            timeText = itemView.findViewById(R.id.audioTime);
            playIcon = itemView.findViewById(R.id.audioPlay);
            progressIcon = itemView.findViewById(R.id.audioProgress);

            // Only the audio wrapper gets this listener. onClick itself is inherited from
            // PostCommentViewHolder.
            itemView.findViewById(R.id.audioWrapper).setOnClickListener(this);
        }

        @Override
        protected RelativeLayout.LayoutParams createRepliesLayoutParams() {
            // Places the replies block below the audio wrapper, left-aligned with it, with a
            // DisplayUtils.dp15 top gap.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.audioWrapper);
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.audioWrapper);
            params.topMargin = DisplayUtils.dp15;
            return params;
        }

        void initRepliesView() {
            // The selected state switches playIcon to its playing look. The progress animation
            // starts only if the drawable is Animatable; otherwise it stays static.
            playIcon.setSelected(true);
            Drawable drawable = progressIcon.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }

        void showStopped() {
            Drawable drawable = progressIcon.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            }
            playIcon.setSelected(false);
            // comment.duration is in milliseconds, matching showTime.
            showTime(comment.duration);
        }

        void updateProgress() {
            showTime(binder.getPosition());
        }

        @Override
        protected void onOtherClick(View v){
            // Tapping the comment that is playing stops it; tapping any other one calls
            // startAudio, which stops the previous clip first.
            if(binder.isCurrent(comment)){
                binder.stopPlayer();
            }else{
                binder.startAudio(itemView.getContext(), comment);
            }
        }

        /**
         * @param time 毫秒级
         */
        void showTime(long time) {
            // Whole seconds come from integer division, so 61500 ms shows "61’’" and anything
            // under 1000 ms shows "0’’".
            timeText.setText(String.format(Locale.CHINA, "%s’’", time / 1000));
        }
    }
}
