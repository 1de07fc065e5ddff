/*
 * Keeps the user inside the writing screen while a room is running. After startRoom sets started,
 * three watchers act: the clipboard callback wipes copied text, the close-system-dialogs receiver
 * and onActivityPaused relaunch WriteActivity and ask the listener to exit, and onActivityResumed
 * adds a full-screen window overlay. A room ends through addProgress reaching its target, a
 * per-minute RxJava timer, or the week exit dialog, and resetState clears started so every watcher
 * goes quiet. The constructor registers the receiver and clipboard listener, and release undoes
 * both and drops the activity and listener references.
 */
package com.weldalin.mzcz.lib.write;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import common.helper.app.util.Logger;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.constant.RoomModeDef;
import com.weldalin.mzcz.mvp.view.write.WriteActivity;
import com.weldalin.mzcz.widget.dialog.CountdownDialog;
import com.weldalin.mzcz.widget.dialog.RoomCompleteDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 写作屋子：监听剪切板、Home键与全屏遮罩
 */
public class Room extends BroadcastReceiver implements ClipboardManager.OnPrimaryClipChangedListener {
    /**
     * Used for receiver registration, system services and the fragment manager; release sets it to
     * null, so no other method may run after release.
     */
    private WriteActivity activity;
    private RoomListener listener;
    /**
     * Type 1 counts progress through addProgress, type 2 runs the minute timer, and resetState
     * puts it back to 0.
     */
    private @RoomModeDef int roomType;
    /**
     * The progress target for type 1 and the minute count handed to the timer for type 2.
     */
    private int roomDuration;
    /**
     * Every watcher checks this flag first, so after resetState clipboard changes, broadcasts,
     * pauses and resumes are all ignored.
     */
    private boolean started;
    // 本次已完成进度
    private int progress;
    // 时间屋剩余时间
    private int remainingMinutes;
    // onPause计数
    private int pauseCount;
    // 周屋再次确认弹框
    private CountdownDialog countdownDialog;
    // 监听剪切板
    private ClipboardManager clipboardManager;
    // 监听Overlay
    private List<FrameLayout> overlayViews;
    // 时间屋定时器
    private Disposable timerSubscription;
    
    public Room(WriteActivity activity, RoomListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Capacity 1 because addOverlay refuses to add a second view while one is tracked.
        overlayViews = new ArrayList<>(1);
        // 监听Home键
        IntentFilter intentFilter = new IntentFilter();
        // The system sends this action when it dismisses its dialogs, which includes a Home or
        // recent-apps press.
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        activity.registerReceiver(this, intentFilter);
        // 监听剪切板
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // Stays attached until release removes it.
            clipboardManager.addPrimaryClipChangedListener(this);
        }
    }
    
    /**
     * 开始屋子
     */
    public void startRoom(@RoomModeDef int type, int duration) {
        this.roomType = type;
        this.roomDuration = duration;
        this.started = true;
        // Only type 2 gets a timer; remaining minutes and the finish come from startTimer.
        if (roomType == 2) {
            startTimer(roomDuration);
        }
        listener.onRoomStart(type, duration);
        // 开始后清理一下剪切板
        clearClipboard();
    }
    
    /**
     * 重置屋子状态
     */
    public void resetState() {
        this.roomType = 0;
        this.roomDuration = 0;
        this.progress = 0;
        this.remainingMinutes = 0;
        this.started = false;
    }
    
    /**
     * 屋子模式开始了吗
     */
    public boolean isStarted() {
        return started;
    }
    
    public boolean isTimedRoomActive() {
        return isStarted() && isTimedRoom();
    }
    
    public boolean isTimedRoom() {
        return this.roomType == 1;
    }
    
    /**
     * 返回剩余进度
     */
    public int getRemainingProgress() {
        // Example: roomDuration 500 and progress 120 give 380; after resetState both are 0, so
        // this returns 0.
        return roomDuration - progress;
    }
    
    /**
     * 返回剩余时间
     */
    public int getRemainingMinutes() {
        return remainingMinutes;
    }
    
    @Override
    public void onPrimaryClipChanged() {
        // started is set before startRoom clears the clipboard, so that clear also reaches this
        // callback.
        if (!isStarted()) return;
        
        if (clipboardManager != null) {
            if (clipboardManager.hasPrimaryClip()) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                // Clips labelled intitle pass, and so does the clip written by clearClipboard,
                // since its text is null; without the empty-text check each clear would trigger
                // another clear.
                if (clipData.getItemCount() > 0
                        // 限制intitle复制粘贴
                        && !TextUtils.equals("intitle", clipData.getDescription().getLabel())
                        && !TextUtils.isEmpty(clipData.getItemAt(0).getText())) {
                    clearClipboard();
                }
            }
        }
    }
    
    /**
     * 清理剪切板
     */
    private void clearClipboard() {
        if (clipboardManager != null) {
            // Replaces the clip with a plain-text entry labelled forbid whose text is null.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("forbid", null));
        }
    }
    
    /**
     * 退出周屋确认
     */
    private void showWeekExitDialog(boolean autoExit) {
        // second is 1 or 0 depending on a check against the timestamp stored under this key, with
        // 0L read when nothing is stored.
        int second = new org.c.a.c_2(((Long) MMKVHelper.get("SP_ROOM_EXIT_WEEK_TIME", 0L)).longValue()).aa() ? 1 : 0;
        // With 0 the room is left at once, but only when autoExit is true; checkExitWeek passes
        // false, so nothing happens then.
        if (second == 0) {
            //  正常退出
            if (autoExit && listener != null) {
                listener.onExitRoom();
            }
        } else {
            // 提示退出
            if (countdownDialog == null) {
                countdownDialog = CountdownDialog.newInstance(second);
                countdownDialog.setOnConfirmListener(() -> {
                    // 记录下次提示的时间
                    MMKVHelper.put("SP_ROOM_EXIT_WEEK_TIME", org.c.a.c_2.a()
                            .A(7)
                            .B(23)
                            .C(59)
                            .D(59)
                            .I_());
                    
                    onRoomCancelled();
                })
                .setOnDismissListener(di -> countdownDialog = null);
                countdownDialog.show(activity.getSupportFragmentManager());
            }
        }
    }
    
    private void notifyExit() {
        if (listener != null) {
            listener.onExitRoom();
        }
    }
    
    /**
     * 增加进度
     */
    public void addProgress(int progress) {
        // Only a started type 1 room counts progress. Example: progress 10 plus -15 clamps to 0;
        // with roomDuration 100, progress 95 plus 10 gives 105 and finishes the room.
        if (isTimedRoomActive()) {
            this.progress = Math.max(0, this.progress + progress);
            if (this.progress >= roomDuration) {
                onRoomFinished();
            }
        }
    }
    
    private void onRoomFinished() {
        // State is reset before the dialog shows, so the watchers stop at once, while the listener
        // hears onRoomComplete only when the dialog is dismissed.
        resetState();
        
        RoomCompleteDialog.newInstance().show(activity.getSupportFragmentManager())
                .setOnDismissListener(di -> listener.onRoomComplete());
    }
    
    /**
     * 取消屋子
     */
    private void onRoomCancelled() {
        resetState();
        listener.onRoomCancel();
    }
    
    private void startTimer(int roomDuration) {
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        // intervalRange emits the values 0 to roomDuration, the first at once and then one per
        // minute, so a 30-minute room emits 31 ticks over 30 minutes.
        timerSubscription = Flowable.intervalRange(0L, roomDuration + 1, 0L, 1L, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .g(remaining -> {
                    if (isStarted()) {
                        // The emitted value is the count of elapsed minutes; with roomDuration 30,
                        // tick 0 reports 30 and tick 30 reports 0.
                        remainingMinutes = roomDuration - remaining.intValue();
                        if (listener != null) {
                            listener.onTimeTick(remainingMinutes);
                        }
                    } else {
                        // 有可能被重置了
                        if (!timerSubscription.isDisposed()) {
                            timerSubscription.dispose();
                        }
                    }
                })
                .d(this::onRoomFinished)
                .N();
    }
    
    /**
     * 延迟移除所有Overlay
     */
    public void removeOverlays() {
        // Nothing to do without overlays; the views are removed in a Runnable handed to
        // activity.task with a 1000 ms argument.
        if (overlayViews.isEmpty()) return;
        
        WindowManager window = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (window == null) return;
    
        activity.task(new Runnable() {
            @Override
            public void run() {
                for (FrameLayout view : overlayViews) {
                    window.removeView(view);
                }
                // Emptying the list lets addOverlay add a fresh view on the next resume.
                overlayViews.clear();
            }
        }, 1000L);
    }
    
    public void onActivityPaused() {
        if (isStarted()) {
            // Pauses one to three relaunch the activity and notify exit; the fourth resets the
            // count and returns without either, and the cycle starts again.
            pauseCount++;
            if (pauseCount > 3) {
                pauseCount = 0;
                return;
            }
    
            Logger.debug("devtag", "onPause");
            bringActivityToFront(activity);
            notifyExit();
        }
    }
    
    public void onActivityResumed() {
        if (isStarted()) {
            // Runs on every resume while started; addOverlay returns early if a view is already
            // tracked.
            addOverlay();
        }
    }
    
    public void addOverlay() {
        if (!overlayViews.isEmpty()) {
            // 正常有且只会有一个显示
            return;
        }
    
        WindowManager window = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (window == null) return;
        
        // 全屏遮罩
        FrameLayout view = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.view_room, null);
        
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // API 26 and later require TYPE_APPLICATION_OVERLAY for windows over other apps; older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // Tapping the overlay relaunches the writing screen instead of passing the touch through.
        view.setOnClickListener(v -> bringActivityToFront(v.getContext()));
        window.addView(view, layoutParams);
        // Tracked so removeOverlays can take the view off the window later.
        overlayViews.add(view);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isStarted()) return;
        
        String action = intent.getAction(); //取得是哪个系统广播
    
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            Logger.debug("devtag", "onReceive");
            try {
                // Same request code 0 and target as bringActivityToFront, but with
                // FLAG_CANCEL_CURRENT, so any pending intent left from before is cancelled and
                // replaced.
                PendingIntent activity = PendingIntent.getActivity(context,
                        0,
                        new Intent(context, WriteActivity.class),
                        PendingIntent.FLAG_CANCEL_CURRENT);
                activity.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }

            notifyExit();
        }
    }
    
    /**
     * 屋子模式开启时，阻止返回，并通知退出
     */
    public boolean isBlocked() {
        // Returns true exactly when a room is started, and in that case also notifies the listener
        // to exit.
        return !exitIfStarted();
    }
    
    /**
     * Returns true when no room is running, so the caller may go on; otherwise it notifies exit
     * and returns false.
     */
    public boolean exitIfStarted() {
        if (isStarted()) {
            notifyExit();
            return false;
        }
        return true;
    }

    public void checkExitWeek() {
        if (isStarted()) {
            showWeekExitDialog(false);
        }
    }
    
    public void release() {
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(this);
        }
        // Unregistering a receiver that is not registered throws, so release must be called only
        // once.
        activity.unregisterReceiver(this);
    
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        
        listener = null;
        activity = null;
    }
    
    /**
     *  重新启动写作界面
     * */
    public void bringActivityToFront(Context context) {
        // Any failure to send is swallowed, so callers never see an exception from here.
        try {
            PendingIntent activity = PendingIntent.getActivity(context,
                    0,
                    new Intent(context, WriteActivity.class),
                    PendingIntent.FLAG_ONE_SHOT);
            activity.send();
        } catch (Exception e) {
            // 忽略发送失败
        }
    }
    
    /**
     * onRoomStart follows startRoom, onRoomComplete follows the dismissal of the complete dialog,
     * onRoomCancel follows confirming the week dialog, onExitRoom follows each attempt to leave,
     * and onTimeTick carries the remaining minutes once a minute.
     */
    public interface RoomListener {
        void onRoomStart(@RoomModeDef int type, int duration);
        void onRoomComplete();
        void onRoomCancel();
        void onExitRoom();
        void onTimeTick(int remaining);
    }
}
