/*
 * Records a voice clip while the user holds a ripple button, lets them play it back, and hands the
 * result to a parent callback for attaching or sending. Pressing starts an AudioRecorder, and its
 * start event launches a once-per-second countdown; dragging shows a cancel panel, and releasing
 * either cancels or stops the recorder. A stop of at least one second stores the file and
 * duration, passes them to AudioCallback.addAudio and swaps the record controls for play, retry,
 * send and delete. Retry, delete and becoming visible all return the UI to the record state. The
 * recording limit comes from a user privilege read in onCreate.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.book.placeholder.PlaceholderContract;
import com.weldalin.mzcz.book.placeholder.PlaceholderPresenter;
import com.weldalin.mzcz.data.bean.doo.UserPrivilege;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioPlayer;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioRecorder;
import com.weldalin.mzcz.lib.tencent_im.utils.UploadListener;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.RippleDiffuse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 音频录制
 */
public class PostAudioFragment extends BaseBannerFragment<PlaceholderContract.View, PlaceholderContract.Presenter, Object>
        implements PlaceholderContract.View, RippleDiffuse.OnPressListener, View.OnClickListener {
    /**
     * Implemented by the parent fragment or the hosting activity, chosen in onAttach.
     * addAudio(null, 0) signals that the current clip was discarded.
     */
    public interface AudioCallback {
        void addAudio(File file, long duration);

        void sendAudio();
    }

    private AudioCallback callback;
    private RippleDiffuse recordButton;
    private TextView durationText, statusText, actionTips;
    private ImageView statusIcon;
    private PostAudioCancelView recordPanel;
    /**
     * Recording limit in seconds, set in onCreate from the user's privilege, or 60 when no
     * privilege entry exists.
     */
    private int maxSeconds;
    /**
     * Countdown subscription; it is undisposed only while a recording is being timed.
     */
    private Disposable countdownDisposable;

    // 音频状态
    private File audioFile;
    /**
     * Length of the kept clip in milliseconds; hasAudio() checks audioFile, not this value.
     */
    private long audioDuration;

    // 音频信息
    private AudioRecorder recorder;
    private AudioPlayer player;
    private ImageView playButton, progressIcon;
    private TextView audioTimeText;
    private TextView retryButton, sendButton;
    private TextView deleteButton, vipTip;

    public static PostAudioFragment newInstance() {
        return new PostAudioFragment();
    }

    /**
     * Does nothing when the panel was never created or is already hidden.
     */
    private void dismissPanel() {
        if (recordPanel != null && recordPanel.isShowing()) {
            recordPanel.dismiss(false);
        }
    }

    private boolean hasAudio() {
        return audioFile != null;
    }

    /**
     * Precondition: audioFile is set, which holds once the play button is visible. The player and
     * its listener are created once and reused. A player that is still playing is stopped before
     * the source is set again.
     */
    private void startPlayback() {
        if (player == null) {
            player = new AudioPlayer(getContext());
            player.setListener(new UploadListener() {
                @Override
                public void onStart() {
                    // The selected state doubles as the "playing" flag that onClick reads to
                    // decide between starting and stopping.
                    playButton.setSelected(true);
                    Drawable drawable = progressIcon.getDrawable();
                    if (drawable instanceof Animatable) {
                        ((Animatable) drawable).start();
                    }
                }

                @Override
                public void onProgress(long duration) {
                    showAudioTime(duration);
                }

                @Override
                public void onCancel() {
                    // Cancel, error and normal completion all end the same way, through
                    // onPlaybackStopped.
                    onPlaybackStopped();
                }

                @Override
                public void onError(String msg) {
                    onPlaybackStopped();
                }

                @Override
                public void onSuccess() {
                    onPlaybackStopped();
                }
            });
        } else if (player.isPlaying()) {
            player.stop();
        }
        player.setSource(audioFile.getAbsolutePath());
        player.play(AudioManager.STREAM_MUSIC);
    }

    /**
     * Stops the progress animation, puts the full clip length back in the time label and clears
     * the playing flag on the button.
     */
    private void onPlaybackStopped() {
        // 停止动画
        Drawable drawable = progressIcon.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        showAudioTime(audioDuration);
        playButton.setSelected(false);
    }

    /**
     * Full reset used when a recording is rejected or fails: hides the cancel panel, stops the
     * countdown and restores the record UI.
     */
    private void resetRecording() {
        dismissPanel();
        cancelCountdown();
        resetUi();
    }

    /**
     * Drops any kept clip, shows 0 on the timer and puts back the hint text that
     * showMaxDurationTip replaces. It never calls callback.addAudio, so callers that must inform
     * the parent do so themselves.
     */
    private void resetUi() {
        if (hasAudio()) {
            clearAudio();
        }
        ViewUtils.hide(durationText, statusIcon, statusText);
        ViewUtils.show(recordButton, actionTips);
        showDuration(0);
        statusIcon.setSelected(false);
        durationText.setSelected(false);
        statusText.setText("松手完成录制，上滑取消");
    }

    /**
     * Hides the playback row (the play button's parent) and its action buttons. The VIP tip is
     * hidden only for VIP users because onAudioRecorded only shows it to them.
     */
    private void clearAudio() {
        audioFile = null;
        audioDuration = 0L;
        showAudioTime(0L);
        playButton.setSelected(false);
        progressIcon.clearAnimation();
        ViewUtils.hide(((View) playButton.getParent()), retryButton, sendButton, deleteButton);
        if (SessionManager.getSelf().isVip()) {
            vipTip.setVisibility(View.GONE);
        }
    }

    /**
     * The panel is built on the first drag into the cancel state and reused afterwards.
     */
    private void showRecordPanel() {
        if (recordPanel == null) {
            recordPanel = new PostAudioCancelView(getContext());
        }
        recordPanel.showPopupWindow();
    }

    /**
     * The recorder and its listener are created on the first press and reused; the countdown
     * starts from the recorder's onStart, not from the press itself.
     */
    private void startRecording() {
        if (recorder == null) {
            recorder = new AudioRecorder();
            recorder.setListener(new AudioRecorder.RecordListener() {
                @Override
                public void onStart() {
                    ViewUtils.hide(actionTips);
                    ViewUtils.show(durationText, statusIcon);
                    startCountdown();
                }

                @Override
                public void onAmplitude(int amplitude, long progress) {
                }

                @Override
                public void onStop(long duration, String audioPath) {
                    // Recordings under 1000 ms are dropped with a toast and a full reset instead
                    // of being kept.
                    if (duration < 1_000) {
                        // 无效录音
                        resetRecording();
                        ToastUtils.showLong(getContext(), "请录制一秒以上语音");
                    } else {
                        onAudioRecorded(new File(audioPath), duration);
                    }
                }

                @Override
                public void onFailure() {
                    resetRecording();
                }
            });
        }
        recorder.start();
    }

    /**
     * Clears any earlier countdown first so two intervals never tick at once, and keeps the screen
     * on while recording.
     */
    private void startCountdown() {
        cancelCountdown();

        setKeepScreenOn(true);

        // interval emits 0, 1, 2, … one second apart off the main thread; values are moved to the
        // main thread because each tick updates views.
        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Turns the zero-based emission into elapsed seconds, so the first tick after
                    // one second shows 1.
                    ++tick;
                    // With maxSeconds 60: at tick 60 the display shows 60, the countdown ends and
                    // recorder.stop() ends the recording without waiting for the user to release.
                    if (tick >= maxSeconds) {
                        showDuration(tick);
                        cancelCountdown();
                        recorder.stop();
                        return;
                    }
                    // With a 60-second limit, ticks 50 to 59 show the maximum-length warning and
                    // switch the icon and timer to their selected style.
                    if (tick >= maxSeconds - 10) {
                        showMaxDurationTip();
                    }
                    showDuration(tick);
                });
    }

    /**
     * The keep-screen-on flag is cleared only when a live subscription exists, pairing it with the
     * set in startCountdown.
     */
    private void cancelCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            setKeepScreenOn(false);
            countdownDisposable.dispose();
        }
    }

    private void showMaxDurationTip() {
        statusText.setText(String.format(Locale.CHINA, "语音评论最长%d秒", maxSeconds));
        statusIcon.setSelected(true);
        durationText.setSelected(true);
    }

    /**
     * Lets the parent return this fragment to the record state; like resetUi, it does not notify
     * the callback.
     */
    public void reset() {
        resetUi();
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // The parent fragment wins over the activity when both implement AudioCallback; if neither
        // does, callback stays null.
        if (getParentFragment() instanceof AudioCallback) {
            callback = (AudioCallback) getParentFragment();
        } else if (context instanceof AudioCallback) {
            callback = (AudioCallback) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside ViewUtils2's fast-click window are ignored.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        switch (v.getId()) {
            // 播放和暂停
            case R.id.audioPlay:
                // A selected play button means a clip is playing, so the tap stops it.
                if (!playButton.isSelected()) {
                    startPlayback();
                } else {
                    player.stop();
                }
                break;
            // 重录和删除
            case R.id.retry:
            case R.id.delete:
                // Both buttons first tell the parent the clip is gone, then restore the record UI.
                callback.addAudio(null, 0);
                reset();
                break;
            // 发送
            case R.id.send:
                ViewUtils2.resetClickState();
                callback.sendAudio();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "dynamic_voice_hour" privilege value for the current user type. Without a
        // privilege entry the limit falls back to 60 seconds.
        UserPrivilege privilege = UserPrivilegeManager.getInstance().getPrivilege("dynamic_voice_hour");
        maxSeconds = privilege != null
                ? privilege.getPrivilegeValue(SessionManager.getSelf().userType)
                : 60;
    }

    @Override
    public void onDestroy() {
        // Stops timing, closes the panel, cancels any recording and stops playback before the base
        // class tears down.
        cancelCountdown();
        dismissPanel();
        if (recorder != null) {
            recorder.cancel();
        }
        if (player != null) {
            player.stop();
        }
        super.onDestroy();
    }

    private void showDuration(long seconds) {
        // Whole seconds followed by a double-prime mark, e.g. 12 becomes "12’’".
        durationText.setText(String.format(Locale.CHINA, "%d’’", seconds));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Each time the fragment becomes visible, the record UI is restored and any kept clip is
        // dropped locally.
        if (visible) {
            resetUi();
        }
    }

    @Override
    public PlaceholderContract.Presenter initPresenter() {
        return new PlaceholderPresenter();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // 录制
        recordButton = view.findViewById(R.id.record);
        recordButton.setOnPressListener(this);
        durationText = view.findViewById(R.id.duration);
        statusText = view.findViewById(R.id.statusTips);
        actionTips = view.findViewById(R.id.actionTips);
        statusIcon = view.findViewById(R.id.status);
        // 手动录制完成
        playButton = view.findViewById(R.id.audioPlay);
        playButton.setOnClickListener(this);
        progressIcon = view.findViewById(R.id.audioProgress);
        audioTimeText = view.findViewById(R.id.audioTime);
        retryButton = view.findViewById(R.id.retry);
        retryButton.setOnClickListener(this);
        sendButton = view.findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        deleteButton = view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        vipTip = view.findViewById(R.id.vip);
    }

    // 长按录制时的回调
    @Override
    public void onPressStateChanged(boolean start, boolean cancel) {
        // On release, resetUi runs before the recorder is stopped, so a later onStop result
        // replaces the restored record UI through onAudioRecorded. When cancel is set, the
        // recorder is cancelled rather than stopped.
        if (start) {
            startRecording();
        } else {
            // 停止录制
            dismissPanel();
            resetUi();
            cancelCountdown();
            if (cancel) {
                recorder.cancel();
            } else {
                recorder.stop();
            }
        }
    }

    @Override
    public void onDragChanged(boolean cancel) {
        // Dragging into the cancel state shows the cancel panel; dragging back hides it while
        // recording continues.
        if (cancel) {
            // 显示放弃录制界面
            showRecordPanel();
        } else {
            // 返回中到录制界面
            dismissPanel();
        }
    }

    /**
     * Repeats the one-second check before keeping the clip. On success it stores the file and
     * duration and reports them to the parent. It ends the button's press, for example when the
     * countdown stopped the recording while the button is still held. It then stops the timer and
     * swaps to the playback controls.
     */
    private void onAudioRecorded(File file, long duration) {
        if (duration < 1_000) {
            // 需要重新录制
            resetRecording();
        } else {
            this.audioFile = file;
            this.audioDuration = duration;
            callback.addAudio(audioFile, audioDuration);

            recordButton.cancelPress();
            dismissPanel();
            cancelCountdown();

            ViewUtils.hide(recordButton, durationText, statusText, actionTips, statusIcon);
            ViewUtils.show(((View) playButton.getParent()), retryButton, sendButton, deleteButton);
            if (SessionManager.getSelf().isVip()) {
                vipTip.setVisibility(View.VISIBLE);
            }
            showAudioTime(audioDuration);
        }
    }

    private void showAudioTime(long duration) {
        // duration is in milliseconds and integer division drops the remainder, so 2500 ms shows
        // "2’’".
        audioTimeText.setText(String.format(Locale.CHINA, "%s’’", duration / 1000));
    }

    @Override
    protected String getTitle() {
        return "动态评论-语音录制";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_detail_audio;
    }

}
