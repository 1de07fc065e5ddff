/*
 * Records microphone audio to a timestamped file in the cache directory and reports progress
 * through a RecordListener. start configures a MediaRecorder when none exists, begins recording
 * and starts a self-repeating amplitude poll on the handler. stop and cancel release the recorder,
 * which also ends the poll at its next tick. stop hands the duration and path to the listener,
 * while cancel deletes the file silently; both clear outputPath afterwards.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.weldalin.mzcz.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private final String tag ="fan";
    private static final String fileExtension = ".aac";
    /**
     * Limit in milliseconds passed to MediaRecorder.setMaxDuration; the no-argument constructor
     * keeps this one-minute default.
     */
    private int maxDuration =60000;

    public AudioRecorder(int _maxDuration){
        // Values that are not whole milliseconds of a second are taken as seconds
        if (_maxDuration %1000==0){
            maxDuration=_maxDuration;
        }else {
            maxDuration=_maxDuration*1000;
        }
    }
    public AudioRecorder(){
    }

    private final Handler handler = new Handler();
    private final Runnable amplitudeTask = this::pollAmplitude;


    private void pollAmplitude() {
        if (recorder!=null){
            // Scale the raw amplitude to a 0..6 volume level
            int volume = 7 * this.recorder.getMaxAmplitude() / 32768;
            if (this.listener!=null){
                this.listener.onAmplitude(volume,System.currentTimeMillis()-startTime);
            }
            // Reposts itself every pollIntervalMs; the chain ends at the first tick after stop or
            // cancel has set recorder to null.
            this.handler.postDelayed(this.amplitudeTask, this.pollIntervalMs);
        }
    }

    private MediaRecorder recorder;
    private String outputPath;

    public void start(){
        // A recorder is built and configured only when none exists; stop and cancel null it, so
        // each new recording is configured afresh.
        if (this.recorder == null) {
            this.recorder = new MediaRecorder();
            this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            this.recorder.setMaxDuration(maxDuration);
            // Reaching the maximum duration runs the normal stop path, so the listener still
            // receives onStop with the file.
            this.recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stop();
                }
            });
        }

        try {
            outputPath = FileUtils.getPathInCache( "tempAudio_" + System.currentTimeMillis() +fileExtension);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            // The listener must be set before start, since this call and the failure paths use it
            // without a null check.
            listener.onStart();
            // Removing pending ticks first keeps a single polling chain even if start is called
            // again.
            this.handler.removeCallbacks(this.amplitudeTask);
            pollAmplitude();
            Log.e(tag, "startTime"+startTime);
        } catch (IllegalStateException e) {
            // On a failed prepare or start the recorder is released and nulled, so the next start
            // rebuilds it.
            recorder.release();
            recorder = null;
            listener.onFailure();
            Log.i(tag, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());

        } catch (IOException e) {
            recorder.release();
            recorder = null;
            listener.onFailure();
            Log.i(tag, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        }
    }

    public void stop(){
        if (recorder==null){
            return;
        }
        // Duration is measured before stopping, from the startTime taken right after
        // recorder.start.
        long _duration = (System.currentTimeMillis() - this.startTime);
        this.recorder.setOnErrorListener(null);
        this.recorder.setPreviewDisplay(null);
        try {
            this.recorder.stop();
        }catch (IllegalStateException e){
            Log.d("stopRecord", e.getMessage());
        }catch (RuntimeException e){
            Log.d("stopRecord", e.getMessage());
        }catch (Exception e){
            Log.d("stopRecord", e.getMessage());
        }
        this.recorder.reset();
        this.recorder.release();
        this.recorder = null;
        this.listener.onStop(_duration, outputPath);
        // Clearing the path means a later cancel cannot delete a file that has already been handed
        // to the listener.
        outputPath="";
    }

    public void cancel(){
        if (recorder!=null) {
            try {
                this.recorder.stop();
            }catch (RuntimeException e){
                Log.d("cancelRecord", "stop failed: " + e.getMessage());
            }
            this.recorder.reset();
            this.recorder.release();
            this.recorder = null;
        }
        // Nothing to delete when no recording has started since the last stop or cancel.
        if (TextUtils.isEmpty(outputPath)){
            return;
        }
        File tempFile = new File(outputPath);
        if (tempFile.exists()){
            tempFile.delete();
        }
        outputPath="";
    }


    private RecordListener listener;
    public void setListener(RecordListener listener){
        this.listener = listener;
    }

    public interface RecordListener {
        void onStart();
        void onAmplitude(int amplitude,long duration);
        void onStop(long duration,String path);
        void onFailure();
    }

    private int audioSource = MediaRecorder.AudioSource.MIC;
    private long startTime;
    /**
     * Delay between amplitude callbacks: 100 ms gives about ten callbacks per second.
     */
    private int pollIntervalMs = 100;

}
