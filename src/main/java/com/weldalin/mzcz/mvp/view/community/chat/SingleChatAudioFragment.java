/*
 * Hold-to-talk voice recorder for a one-to-one chat. Press events from RippleDiffuse start an
 * AudioRecorder capped at 60 seconds. Its onStart callback switches the tips and starts a
 * once-per-second timer that updates the duration label and shows a warning from second 50.
 * Releasing stops or cancels the recording, dragging into the cancel zone shows AudioCancelPopup,
 * and a finished recording of at least one second goes to the AudioSendListener resolved in
 * onAttach. onDestroy tears down the timer, popup and recorder, and hiding the fragment resets the
 * labels.
 */
package com.weldalin.mzcz.mvp.view.community.chat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.book.placeholder.PlaceholderContract;
import com.weldalin.mzcz.book.placeholder.PlaceholderPresenter;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioRecorder;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.RippleDiffuse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 功能：录制聊天语音
 */
public class SingleChatAudioFragment extends BaseBannerFragment<PlaceholderContract.View, PlaceholderContract.Presenter, Object>
        implements PlaceholderContract.View, RippleDiffuse.OnPressListener {

    /** 最大录制时长 */
    private static final int MAX_DURATION = 60;

    /**
     * Receives the finished file and its duration, which sendAudioFile compares in milliseconds.
     */
    public interface AudioSendListener {
        void sendAudio(File file, long duration);
    }

    public static SingleChatAudioFragment newInstance() {
        return new SingleChatAudioFragment();
    }

    /**
     * Resolved in onAttach and cleared in onDestroy; stays null when neither the parent fragment
     * nor the host implements the interface.
     */
    private AudioSendListener sendListener;
    private RippleDiffuse recordView;
    private TextView durationText;
    private TextView statusTipsText;
    private ImageView statusIcon;

    /** 取消 */
    private AudioCancelPopup cancelPopup;
    /** 录制时间 */
    private Disposable timerDisposable;
    /**
     * Created on the first press and reused for later recordings.
     */
    private AudioRecorder recorder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // The parent fragment wins over the host activity when both implement the listener.
        if (parentFragment instanceof AudioSendListener) {
            sendListener = (AudioSendListener) parentFragment;
        } else if (context instanceof AudioSendListener) {
            sendListener = (AudioSendListener) context;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer and popup and cancels any recording in progress; sendListener is cleared
        // last, after super.onDestroy.
        cancelCountdown();
        dismissCancelPopup();
        if (recorder != null) {
            recorder.cancel();
        }
        super.onDestroy();
        sendListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding only resets the labels; it does not stop a running recording.
        if (hidden) {
            resetViews();
        }
    }

    @Override
    public PlaceholderContract.Presenter initPresenter() {
        return new PlaceholderPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_single_chat_audio;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        recordView = rootView.findViewById(R.id.record);
        durationText = rootView.findViewById(R.id.duration);
        statusTipsText = rootView.findViewById(R.id.statusTips);
        statusIcon = rootView.findViewById(R.id.status);
        recordView.setOnPressListener(this);
    }

    @Override
    protected String getTitle() {
        return "单聊-语音录制";
    }

    @Override
    public void onPressStateChanged(boolean isDown, boolean isCancel) {
        // A press only starts the recorder; the recording tips and timer appear once the recorder
        // calls onStart.
        if (isDown) {
            // 按下
            startRecording();
        } else {
            // On release the UI is reset first. isCancel then either discards the recording or
            // stops it, and stopping leads through onStop to sendAudioFile.
            dismissCancelPopup();
            resetViews();
            cancelCountdown();
            if (isCancel) {
                recorder.cancel();
            } else {
                recorder.stop();
            }
        }
    }

    @Override
    public void onDragChanged(boolean isCancel) {
        // Moving into and out of the cancel zone only toggles the popup; the recording runs on
        // until release.
        if (isCancel) {
            showCancelPopup();
        } else {
            dismissCancelPopup();
        }
    }

    private void startRecording() {
        if (recorder == null) {
            // The 60-second cap is given to the recorder itself; the timer only displays the
            // count.
            recorder = new AudioRecorder(MAX_DURATION);
            recorder.setListener(new AudioRecorder.RecordListener() {
                @Override
                public void onStart() {
                    statusTipsText.setText("松手发送，上滑取消");
                    ViewUtils.show(durationText, statusIcon);
                    startCountdown();
                }

                @Override
                public void onAmplitude(int progress, long duration) {

                }

                @Override
                public void onStop(long duration, String file) {
                    sendAudioFile(new File(file), duration);
                }

                @Override
                public void onFailure() {
                    // A failure only resets the UI; nothing is sent.
                    resetRecording();
                }
            });
        }
        recorder.start();
    }

    private void sendAudioFile(File audio, long duration) {
        // For example, a 700 ms recording is dropped with only the UI reset, while 1500 ms is
        // sent.
        if (duration < 1000) {
            // 小于一秒不发送
            resetRecording();
        } else {
            dismissCancelPopup();
            cancelCountdown();
            resetViews();
            // Clears the record view's press state as well, because this path can run without a
            // release event.
            recordView.cancelPress();
            sendListener.sendAudio(audio, duration);
        }
    }

    private void startCountdown() {
        // Disposes any earlier timer first, so two intervals never run together.
        cancelCountdown();
        // Keeps the screen on while the timer runs; cancelCountdown turns it off again.
        setKeepScreenOn(true);
        timerDisposable = io.reactivex.Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) aLong -> {
                    // interval emits 0 first, so the first tick shows 1. The warning starts at 50
                    // (MAX_DURATION - 10) and repeats on every later tick.
                    aLong += 1;
                    if (aLong >= MAX_DURATION - 10) {
                        showMaxDurationTip();
                    }
                    updateDuration(aLong);
                });
    }

    private void showMaxDurationTip() {
        statusTipsText.setText(String.format(Locale.CHINA, "语音消息最长%d秒", MAX_DURATION));
        statusIcon.setSelected(true);
        durationText.setSelected(true);
    }

    private void updateDuration(long duration) {
        // Whole seconds with a double-prime suffix, e.g. 12 shows as 12’’.
        durationText.setText(String.format(Locale.CHINA,"%d’’", duration));
    }

    private void cancelCountdown() {
        // Screen-on is released only when a live timer is disposed, which pairs it with
        // startCountdown.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            setKeepScreenOn(false);
            timerDisposable.dispose();
        }
    }

    private void resetViews() {
        // Returns to the idle state: duration and icon hidden, 0 shown, warning highlight cleared,
        // idle tip restored.
        ViewUtils.hide(durationText, statusIcon);
        updateDuration(0);
        statusIcon.setSelected(false);
        durationText.setSelected(false);
        statusTipsText.setText("按住开始说话");
    }

    /**
     * Shared reset for too-short and failed recordings; the recorder itself is left as it is.
     */
    private void resetRecording() {
        dismissCancelPopup();
        cancelCountdown();
        resetViews();
    }

    private void showCancelPopup() {
        // One popup is created lazily and reused for every drag.
        if (cancelPopup == null) {
            cancelPopup = new AudioCancelPopup(getContext());
        }
        cancelPopup.showPopupWindow();
    }

    private void dismissCancelPopup() {
        // Does nothing when the popup was never created or is already hidden.
        if (cancelPopup != null && cancelPopup.isShowing()) {
            cancelPopup.dismiss(false);
        }
    }
}
