/*
 * Runs a timed or word-counted writing session for WriteBookActivity. Mode 1 ends when the words
 * added reach modeSize, and mode 2 ends when a countdown of modeSize minutes finishes. startRoom
 * or restoreState begins a session, starts RoomService and sets the static running flag. addWords,
 * the countdown timer and the clipboard listener then lead to completeRoom, while cancelRoom
 * aborts the session and stores a lock-out time that checkExpiry compares later. While a session
 * runs, new clipboard text is overwritten unless it carries the "intitle" label. saveState and
 * restoreState carry a session across activity recreation, and release is the only place the
 * clipboard listener is removed.
 */
package com.weldalin.mzcz.room;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jakewharton.rxbinding3.widget.RxTextView;

import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.type.RoomMode;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.mvp.view.write.book.WriteBookActivity;
import com.weldalin.mzcz.service.BaseService;
import com.weldalin.mzcz.service.RoomService;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.ProgressCountDownTimer;
import com.weldalin.mzcz.widget.dialog.LeaveRoomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/**
 * <p>
 * 文字小屋运行控制：时间、提醒、检测作弊
 * </p>
 */
public class RoomController implements ClipboardManager.OnPrimaryClipChangedListener {
    /**
     * Static, so isRunning reports a session to every caller, not just this instance. reset clears
     * it and stops RoomService only when it was set.
     */
    private static boolean running;

    private WriteBookActivity activity;
    private RoomListener listener;
    @RoomMode
    private int mode;
    /**
     * The target of the session: words in mode 1, minutes in mode 2.
     */
    private int modeSize;
    /**
     * Net words reported through addWords. It is floored at zero only in mode 1.
     */
    private int writtenSize;
    /**
     * Last reported remaining minutes, rounded up. It changes only in onTick or when restored from
     * a Bundle.
     */
    private int timeSize;
    /**
     * Session start in epoch seconds. It is used for the elapsed time in the mode 1 completion
     * message.
     */
    private int startTime;
    private ClipboardManager clipboardManager;

    // region 计时（递减）
    private ProgressCountDownTimer timer;
    /**
     * Remaining countdown copied from each tick. restoreState and addWords use it to recreate a
     * timer that continues from where it stopped.
     */
    private long millisUntilFinished;
    // endregion 计时（递减）

    // 正文变化监听
    private Disposable contentDisposable;

    public RoomController(WriteBookActivity activity, RoomListener listener) {
        this.activity = activity;
        this.listener = listener;

        // The listener is registered here, but onPrimaryClipChanged ignores every change until
        // running is true.
        clipboardManager = (ClipboardManager) BaseApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(this);
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public boolean isWriteMode() {
        return mode == 1;
    }

    public void release() {
        // reset runs first because it still needs activity to stop RoomService. Nulling listener
        // afterwards makes later callbacks, such as the dismiss listener of an open dialog, skip
        // their notifications.
        reset();

        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(this);
        }
        if (timer != null) {
            timer.cancel();
        }
        cancelContentWatch();

        listener = null;
        activity = null;
    }

    public boolean canContinue() {
        // True only when no session runs. When one runs, tryExitRoom has already told the listener
        // onExitRoom(0).
        return !tryExitRoom();
    }

    public void reset() {
        // Clears the counters and the running flag only. The timer and the content subscription
        // are cancelled by the callers (completeRoom, cancelRoom, release) before they call this.
        if (running) {
            BaseService.stopServiceCompat(activity, RoomService.class);
        }
        running = false;
        mode = 0;
        modeSize = 0;
        writtenSize = 0;
        timeSize = 0;
        millisUntilFinished = 0;
    }

    private void cancelContentWatch() {
        if (contentDisposable != null && !contentDisposable.isDisposed()) {
            contentDisposable.dispose();
        }
    }

    public boolean tryExitRoom() {
        // Returns false while a session runs, so the caller must stay. The listener is notified
        // with week 0 instead.
        if (isRunning()) {
            exitRoom();
            return false;
        }
        return true;
    }

    public void restartTimer() {
        // Only runs checkExpiry(false), so the listener hears nothing unless the stored lock-out
        // time has already passed.
        if (isRunning()) {
            checkExpiry(false);
        }
    }

    private void exitRoom() {
        if (listener != null) {
            listener.onExitRoom(0);
        }
    }

    private void completeRoom() {
        String message;
        if (mode == 1) {
            // Elapsed seconds are turned back into milliseconds for DateTimeUtils. For example, a
            // start at 1000 s and a current time of 1900 s pass 900000 ms to toMinutes.
            int minutes = (int) DateTimeUtils.toMinutes(((System.currentTimeMillis() / 1000) - startTime) * 1000L);
            message = String.format(Locale.CHINA, "　　恭喜你成功达成设定目标，本次锁定%d字，共用时%d分钟。", modeSize, minutes);
        } else {
            message = String.format(Locale.CHINA, "　　恭喜你成功达成设定目标，本次锁定%d分钟，共码字%d字。", modeSize, writtenSize);
        }
        // The dialog is shown before the state is torn down. onRoomComplete is sent only when the
        // user dismisses it, and only if release has not cleared listener by then.
        LeaveRoomDialog.newInstance(message)
                .show(activity.getSupportFragmentManager())
                .setDismissListener(dialog -> {
                    if (listener != null) {
                        listener.onRoomComplete();
                    }
                });
        // The timer and the content watcher are stopped before reset, because reset does not touch
        // them.
        if (timer != null) {
            timer.cancel();
        }
        cancelContentWatch();
        reset();
    }

    private void clearClipboard() {
        if (clipboardManager != null) {
            // Replaces the clip with a plain-text clip whose text is null. When this change calls
            // onPrimaryClipChanged again, the empty text is skipped, so clearing does not repeat
            // itself.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("forbid", null));
        }
    }

    @Override
    public void onPrimaryClipChanged() {
        // Acts only while a session runs and only on a clip whose first item has non-empty text.
        if (isRunning() && clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                CharSequence text = clipData.getItemAt(0).getText();
                if (!TextUtils.isEmpty(text)) {
                    // 复制口令直接完成小屋
                    if (text.toString().equals("master lihua")) {
                        completeRoom();
                    } else if (!TextUtils.equals("intitle", clipData.getDescription().getLabel())) { // 标签为 intitle 的内容不清除
                        // Any other text is overwritten at once, so only the passphrase or
                        // "intitle"-labelled text stays on the clipboard during a session.
                        clearClipboard();
                    }
                }
            }
        }
    }

    public int getTimeSize() {
        return timeSize;
    }

    public int getRemainingWords() {
        // After reset both values are zero, so this returns 0 when no session runs.
        return modeSize - writtenSize;
    }

    public boolean isWriteRoomActive() {
        return isRunning() && isWriteMode();
    }

    public void saveState(Bundle savedInstanceState) {
        // Writes nothing when idle, so restoreState reads Enable as false and leaves the state
        // alone. The keys must match those read in restoreState.
        if (running) {
            savedInstanceState.putBoolean("Enable", true);
            savedInstanceState.putInt("RoomMode", mode);
            savedInstanceState.putInt("ModeSize", modeSize);
            savedInstanceState.putInt("WriteSize", writtenSize);
            savedInstanceState.putInt("TimeSize", timeSize);
            savedInstanceState.putInt("StartTime", startTime);
            if (mode == 2) {
                savedInstanceState.putLong("MillisUntilFinished", millisUntilFinished);
            }
        }
    }

    public void startRoom(@RoomMode int mode, int modeSize) {
        this.mode = mode;
        this.modeSize = modeSize;

        // Mode 2 starts counting at once, in minutes. For example, modeSize 30 gives 1800000 ms.
        if (this.mode == 2) {
            startTimer(true, this.modeSize);
        }

        // Emptied at the start so that text copied before the session cannot be pasted in.
        clearClipboard();

        startTime = (int) (System.currentTimeMillis() / 1000);
        BaseService.startServiceCompat(activity, RoomService.class);

        // Set last, after the timer, clipboard and service steps have run.
        running = true;

        if (listener != null) {
            listener.onRoomStart(mode, modeSize);
        }
    }

    /**
     * @param toastResult 锁定期未过时是否仍回调 {@link RoomListener#onExitRoom(int)}
     */
    private void checkExpiry(boolean toastResult) {
        // The stored value is the lock-out end in epoch milliseconds. Its default of 0 is long
        // past, so week is 1 whenever no lock-out was stored or it has expired, and 0 while it
        // still lies ahead.
        int week = new DateTime(((Long) MMKVHelper.get("SP_ROOM_EXIT_WEEK_TIME", Long.valueOf(0L))).longValue()).isBeforeNow()
                ? 1 : 0;
        if (week == 0) {
            if (toastResult && listener != null) {
                listener.onExitRoom(0);
            }
            return;
        }

        if (listener != null) {
            listener.onExitRoom(week);
        }
    }


    /**
     * @param count +-count
     */
    public void addWords(int count) {
        if (isWriteMode()) {
            // Mode 1 clamps at zero. For example, writtenSize 3 with count -5 gives 0. Reaching
            // modeSize completes the room at once.
            writtenSize = Math.max(0, writtenSize + count);
            if (writtenSize >= modeSize) {
                completeRoom();
            }
        } else {
            // In mode 2 words are only tallied. Typing is what starts or resumes the countdown.
            writtenSize += count;
            // 未创建计时则开始计时，已暂停则继续
            if (timer == null) {
                // After a pause and timer loss, a positive millisUntilFinished continues the old
                // countdown. Otherwise the full modeSize minutes start.
                if (millisUntilFinished > 0) {
                    startTimer(false, millisUntilFinished);
                } else {
                    startTimer(true, modeSize);
                }
            } else if (timer.isPaused()) {
                timer.resume();
            }
        }
    }

    public void cancelRoom() {
        // 取消后锁定至本周日 23:59:59
        MMKVHelper.put("SP_ROOM_EXIT_WEEK_TIME", DateTime.now()
                .withDayOfWeek(DateTimeConstants.SUNDAY)
                .withHourOfDay(23)
                .withMinuteOfHour(59)
                .withSecondOfMinute(59)
                .getMillis()
        );

        // The lock-out is stored before teardown, and the listener is told last, after reset has
        // cleared the state.
        if (timer != null) {
            timer.cancel();
        }
        cancelContentWatch();
        reset();

        if (listener != null) {
            listener.onRoomCancel();
        }
    }

    // region 计时（递减）

    /**
     * @param minute         为 true 时 millisInFuture 以分钟计
     * @param millisInFuture 时长
     */
    private void startTimer(boolean minute, long millisInFuture) {
        if (timer == null) {
            // Converts minutes to milliseconds when minute is true. For example, 25 becomes
            // 1500000 ms. Ticks come every second.
            timer = new ProgressCountDownTimer(minute ? 60 * millisInFuture * 1000 : millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished, int progress) {
                    // Saved on every tick, so saveState and addWords can continue from the latest
                    // remaining time.
                    RoomController.this.millisUntilFinished = millisUntilFinished;
                    if (listener != null) {
                        // +1：不足一分钟按一分钟计
                        int ti = (int) (millisUntilFinished / (60 * 1000)) + 1;
                        // The listener is called only when the rounded minute changes. For
                        // example, 90000 ms gives 2, and the value stays 2 until the remaining
                        // time drops below 60000 ms.
                        if (timeSize != ti) {
                            timeSize = ti;
                            listener.onTimeTick(timeSize);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    cancelContentWatch();
                    // The content watcher is cancelled before completeRoom, which cancels it again
                    // harmlessly and resets the state.
                    completeRoom();
                }
            };
        } else {
            // An existing timer is stopped and reset in place instead of being replaced, so the
            // anonymous callbacks above stay attached.
            timer.stopMessages();
            timer.reset(60 * millisInFuture * 1000, 1000);
        }
        timer.start();

        // Any previous subscription is disposed first, so only one watcher can pause the timer.
        cancelContentWatch();
        // 正文变化时暂停计时
        contentDisposable = RxTextView.textChanges(activity.getContent())
                .debounce(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<CharSequence>) sequence -> {
                    // debounce emits only after 5 seconds without a text change. The countdown
                    // therefore pauses when typing stops, and addWords resumes it on the next
                    // words.
                    timer.pause();
                });
    }

    // endregion 计时（递减）

    /**
     * 重建恢复状态
     */
    public void restoreState(Bundle savedInstanceState) {
        // running comes straight from the Bundle. The remaining fields are read only when a
        // session was saved.
        running = savedInstanceState.getBoolean("Enable", false);
        if (running) {
            mode = savedInstanceState.getInt("RoomMode");
            modeSize = savedInstanceState.getInt("ModeSize");
            writtenSize = savedInstanceState.getInt("WriteSize");
            timeSize = savedInstanceState.getInt("TimeSize");
            startTime = savedInstanceState.getInt("StartTime");
            if (mode == 2) {
                // The countdown is recreated with minute set to false, from the saved
                // milliseconds. When nothing remained, addWords starts it later.
                millisUntilFinished = savedInstanceState.getLong("MillisUntilFinished");
                if (millisUntilFinished > 0) {
                    startTimer(false, millisUntilFinished);
                }
            }
            // The service is restarted and the listener told, just as in startRoom, but without
            // clearing the clipboard.
            BaseService.startServiceCompat(activity, RoomService.class);

            if (listener != null) {
                listener.onRoomResume(mode);
            }
        }
    }

    /**
     * 文字小屋状态监听
     */
    public interface RoomListener {
        void onRoomStart(@RoomMode int mode, int modeSize);

        void onRoomResume(@RoomMode int mode);

        void onTimeTick(int minute);

        /**
         * week is 0 for exit attempts and for checkExpiry while the lock-out still lies ahead, and
         * 1 once it has passed.
         */
        void onExitRoom(int week);

        void onRoomCancel();

        void onRoomComplete();
    }
}
