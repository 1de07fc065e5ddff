/*
 * Records a voice clip, lets the user play it back or discard it, and returns its file path and
 * length to the caller. One action button drives the flow: while no clip is held it starts or
 * stops AudioRecorder, and once a clip is held it starts or stops AudioPlayer. The button's
 * selected state shows whether recording or playback is running. A 10 ms Rx timer drives the clock
 * while recording, and the recorder's stop callback passes the file and length to
 * onRecordFinished. The length cap comes from a user privilege read in onCreate.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import common.helper.app.util.Logger;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.UserPrivilege;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioPlayer;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioRecorder;
import com.weldalin.mzcz.lib.tencent_im.utils.UploadListener;
import com.weldalin.mzcz.presenter.post.CommentContract;
import com.weldalin.mzcz.presenter.post.CommentPresenterImpl;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CommunityPostAudioActivity extends BaseActivity<CommentContract.CommentView, CommentContract.CommentPresenter, Object> implements CommentContract.CommentView, View.OnClickListener {

    /**
     * Result keys: the clip's absolute path as a String, and its length in milliseconds as a long.
     */
    public static final String EXTRA_AUDIO_FILE = "EXTRA_AUDIO_FILE";
    public static final String EXTRA_AUDIO_DURATION = "EXTRA_AUDIO_DURATION";

    private TextView deleteButton;
    private TextView selectButton;
    private ImageView actionButton;
    private TextView actionTips;
    private TextView timeView;

    /**
     * Cap in seconds: the privilege value for the current user type, or 60 when there is no
     * privilege. It is passed to the recorder and sets when the timer starts showing the limit
     * tip.
     */
    private int maxDurationSeconds;

    private AudioRecorder audioRecorder;
    private AudioPlayer audioPlayer;
    private Disposable timerDisposable;
    /**
     * Set only in onRecordFinished, together with audioDuration in milliseconds; select returns
     * both of them.
     */
    private File audioFile;
    private long audioDuration;

    /**
     * Only drops the reference, which sends the next action tap back to recording; the caller
     * resets the view.
     */
    private void clearAudioFile() {
        if (audioFile != null) {
            audioFile = null;
        }
    }

    /**
     * True while no clip is held; onClick uses it to choose recording over playback.
     */
    private boolean hasAudioFile() {
        return audioFile == null;
    }

    /**
     * The player and its listener are created once. If it is already playing it is stopped, then
     * the source is set again and playback starts from the beginning.
     */
    private void togglePlayback() {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(this);
            audioPlayer.setListener(new UploadListener() {
                @Override
                public void onStart() {

                    Logger.debug("postaudio", "onPrepared");

                    // During playback the clock turns pink and delete and select are disabled, so
                    // the clip cannot be removed or returned mid-play.
                    timeView.setTextColor(ContextCompat.getColor(getApplication(), R.color.pink));
                    actionTips.setText("点击停止播放");
                    actionButton.setSelected(true);
                    ViewUtils.disable(deleteButton, selectButton);
                }

                @Override
                public void onSuccess() {

                    Logger.debug("postaudio", "onCompletion");

                    // Completion, interruption and error all end in onPlaybackStopped, so the idle
                    // play state is restored in every case.
                    onPlaybackStopped();
                }

                @Override
                public void onCancel() {

                    Logger.debug("postaudio", "onInterrupt");

                    onPlaybackStopped();
                }

                @Override
                public void onError(String msg) {

                    Logger.debug("postaudio", "onError");

                    onPlaybackStopped();
                }

                @Override
                public void onProgress(long millis) {
                    Logger.debug("postaudio", "onPlaying:" + millis);
                    // The clock follows playback progress in milliseconds.
                    showDuration(millis);
                }
            });
        } else if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }

        audioPlayer.setSource(audioFile.getAbsolutePath());
        audioPlayer.play(AudioManager.STREAM_MUSIC);
    }

    /**
     * Shows the clip's full length again and re-enables delete and select.
     */
    private void onPlaybackStopped() {
        showDuration(audioDuration);
        timeView.setTextColor(ContextCompat.getColor(this, R.color.black_5A));
        actionTips.setText("点击播放录音");
        actionButton.setSelected(false);
        ViewUtils.enable(deleteButton, selectButton);
    }

    private void resetRecording() {
        stopRecordTimer();
        resetRecordView();
    }

    /**
     * The recorder is built on first use with the cap in seconds, and its listener is set only
     * then.
     */
    private void startRecording() {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(maxDurationSeconds);
            audioRecorder.setListener(new AudioRecorder.RecordListener() {
                @Override
                public void onStart() {

                    timeView.setTextColor(ContextCompat.getColor(getApplication(), R.color.pink));
                    actionTips.setText("点击结束录音");
                    actionButton.setSelected(true);

                    // The clock starts only once the recorder reports it has started.
                    startRecordTimer();
                }

                @Override
                public void onStop(long duration, String fullPath) {
                    // Clips under 1000 ms are thrown away: for example, an 800 ms clip resets to
                    // the idle view and shows a toast asking for more than one second.
                    if (duration < 1000) {
                        resetRecording();
                        ToastUtils.show(getApplicationContext(), "请录制一秒以上语音");
                    } else {
                        onRecordFinished(new File(fullPath), duration);
                    }
                }

                @Override
                public void onFailure() {
                    resetRecording();
                }

                @Override
                public void onAmplitude(int amplitude, long duration) {
                    // nothing
                }
            });
        }
        audioRecorder.start();
    }

    @SuppressLint("SetTextI18n")
    private void resetRecordView() {
        timeView.setText("00:00.00");
        timeView.setTextColor(ContextCompat.getColor(this, R.color.grey_C0));
        actionTips.setText("点击开始录音");
        actionTips.setSelected(false);
        // Delete and select stay hidden until a clip exists.
        ViewUtils.hide(deleteButton, selectButton);
        actionButton.setImageResource(R.drawable.selector_post_audio_record);
        actionButton.setSelected(false);
    }

    private void startRecordTimer() {
        // Any running timer is stopped first so two never tick together; the screen is kept on
        // while recording.
        stopRecordTimer();
        keepScreenOn(true);
        // The interval has no initial delay and a 10 ms period, emitting 0, 1, 2 and so on;
        // elapsed time is 10 × count, so count 4500 shows 45000 ms. Updates are moved to the main
        // thread before touching views.
        timerDisposable = Observable.interval(0L, 10L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(count -> {
                    Long time = 10L * count;
                    Logger.debug("postaudio", "time:" + time);
                    // From 10 s before maxDurationSeconds the tip shows on every tick.
                    if (time >= (maxDurationSeconds - 10) * 1000L) {
                        showMaxDurationTip();
                    }
                    showDuration(time);
                });
    }

    private void stopRecordTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            // The screen-on flag is cleared only when a live timer is actually disposed.
            keepScreenOn(false);
            timerDisposable.dispose();
        }
    }

    private void showMaxDurationTip() {
        // VIP users see a fixed three-minute message; others see the cap in seconds.
        String msg = SessionManager.getSelf().isVip() ?
                "会员特权·语音录制最长3分钟" : "语音录制最长" + maxDurationSeconds + "秒";
        actionTips.setText(msg);
        actionTips.setSelected(true);
        timeView.setTextColor(ContextCompat.getColor(this, R.color.danger));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserPrivilege privilege = UserPrivilegeManager.getInstance().getPrivilege("dynamic_voice_hour");
        this.maxDurationSeconds = privilege != null ? privilege.getPrivilegeValue(SessionManager.getSelf().userType) : 60;
        setContentView(R.layout.activity_community_post_audio);
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen stops the timer, cancels the recorder if one exists and stops the
        // player if it is playing.
        super.onDestroy();
        stopRecordTimer();
        if (audioRecorder != null) {
            audioRecorder.cancel();
        }
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.cancel).setOnClickListener(this);
        deleteButton = findViewById(R.id.delete);
        selectButton = findViewById(R.id.select);

        actionButton = findViewById(R.id.action);
        actionTips = findViewById(R.id.actionTips);
        timeView = findViewById(R.id.time);

        deleteButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // The screen opens in the idle recording state.
        resetRecordView();
    }

    @Override
    protected CommentContract.CommentPresenter initPresenter() {
        return new CommentPresenterImpl();
    }

    private void onRecordFinished(File audioFile, long duration) {
        // Repeats the one-second check, so a short clip reaching here also resets.
        if (duration < 1000) {
            resetRecording();
        } else {
            // The timer stops before the state switches, and the clock then shows the recorder's
            // exact length instead of the last tick.
            stopRecordTimer();
            this.audioFile = audioFile;
            this.audioDuration = duration;

            showDuration(audioDuration);
            timeView.setTextColor(ContextCompat.getColor(this, R.color.black_5A));
            actionTips.setText("点击播放录音");
            actionTips.setSelected(false);
            // The action button changes to the play icon, so later taps play or stop the clip.
            actionButton.setImageResource(R.drawable.selector_post_audio_play);
            actionButton.setSelected(false);
            ViewUtils.show(deleteButton, selectButton);
            ViewUtils.enable(deleteButton, selectButton);
        }
    }

    private void showDuration(long duration) {
        // The part before the dot comes from formatDuration; the two digits after it are
        // hundredths. For 65430 ms, 65430 % 1000 = 430 and 430 / 10 = 43.
        String time = String.format(Locale.CHINA, "%s.%s"
                , DateTimeUtils.formatDuration(duration)
                , DateTimeUtils.padTwoDigits((int) (duration % 1000 / 10))
        );
        timeView.setText(time);
    }

    public static void start(Activity activity, int request) {
        activity.startActivityForResult(new Intent(activity, CommunityPostAudioActivity.class), request);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancel: {
                onBackPressed();
            }
            break;
            case R.id.delete: {
                clearAudioFile();
                resetRecordView();
            }
            break;
            case R.id.action: {
                // Without a clip the button records or stops recording; with a clip it plays or
                // stops playback. The button's selected flag tells which of each pair to do.
                if (hasAudioFile()) {
                    if (!actionButton.isSelected()) {
                        startRecording();
                    } else {
                        // Stopping ends the recording; the file and length arrive through the
                        // onStop callback.
                        audioRecorder.stop();
                    }
                } else {
                    if (!actionButton.isSelected()) {
                        togglePlayback();
                    } else {
                        audioPlayer.stop();
                    }
                }
            }
            break;
            case R.id.select: {
                // Select is only shown once a clip is recorded; the path and length in
                // milliseconds go back on the launching Intent.
                setResult(RESULT_OK, getIntent()
                        .putExtra(EXTRA_AUDIO_FILE, audioFile.getAbsolutePath())
                        .putExtra(EXTRA_AUDIO_DURATION, audioDuration));
                onBackPressed();
            }
            break;
        }
    }
}
