/*
 * Runs a regular spelling room in knockout mode. Events go to the superclass first; type 61 then
 * marks the listed players as knocked out, and type 62 announces the next stage. Both events, and
 * room details, restart a one-second countdown timer on the main handler. Its ticks update
 * countdownSeconds and reach the tick listeners. Stage listeners must be registered through
 * addKnockoutListener, since addListener is refused.
 */
package com.weldalin.mzcz.lib.spelling.knockout;

import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;

import com.weldalin.mzcz.data.bean.doo.SpellingEvent;
import com.weldalin.mzcz.data.bean.doo.SpellingEventKnockout;
import com.weldalin.mzcz.data.bean.doo.SpellingEventKnockoutNext;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDetailDto;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingListener;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.widget.dialog.KnockoutDialog;

import java.util.ArrayList;
import java.util.List;
import common.helper.app.util.ActivityStack;

/**
 * 淘汰赛（常规赛实现类）
 */
public class KnockoutSpelling extends RegularSpellingRoom {
    /**
     * Null until setRoomDetail or a non-zero countdown sets it; each timer tick then rewrites it.
     */
    Integer countdownSeconds;
    /**
     * 淘汰赛Ticker监听
     */
    List<KnockoutTickListener> tickListeners;
    /**
     * 倒计时计时器，需销毁
     */
    private CountDownTimer countDownTimer;
    
    public KnockoutSpelling() {
        patternParam = SpellingPatternParam.KNOCKOUT;
    }
    
    private void onSelfMentioned() {
        if (countDownTimer != null) countDownTimer.cancel();
    }
    
    @Override
    public void destroy() {
        // Cancels now and again on the main handler, so a timer created by an already queued
        // countdown post is stopped too.
        onSelfMentioned();
        mainHandler.post(this::onSelfMentioned);
        if (CollectionUtils.isCollectionNotEmpty(tickListeners)) tickListeners.clear();
        super.destroy();
    }
    
    /**
     * 销毁Tick监听
     */
    public void removeTickListener(KnockoutTickListener listener) {
        if (tickListeners != null) {
            tickListeners.remove(listener);
        }
    }
    
    @Override
    public void addListener(RegularSpellingListener listener) {
        // Always throws, so stage listeners have to go through addKnockoutListener.
        throw new IllegalArgumentException("淘汰赛请使用addKnockoutStageListener()方法");
    }
    
    public void addKnockoutListener(KnockoutTimeListener listener) {
        super.addListener(listener);
    }
    
    @Override
    public void setRoomDetail(SpellingRoomDetailDto detail) {
        super.setRoomDetail(detail);
        countdownSeconds = detail.eliminateSurplusSecond;
        notifyCountdown(countdownSeconds);
    }
    
    @Override
    protected void handleEvent(SpellingEvent e) {
        // Superclass handling runs before the knockout cases; other event types get only that.
        super.handleEvent(e);
        switch (e.getType()) {
            case 61:
                handleKnockout((SpellingEventKnockout) e);
                break;
            case 62:
                handleKnockoutNext((SpellingEventKnockoutNext) e);
                break;
        }
    }
    
    /**
     * 淘汰赛淘汰处理
     */
    private void handleKnockout(SpellingEventKnockout e) {
        // 通知用户淘汰
        notifyCountdown(e.countdown);
        for (SpellingEventKnockout.User user: e.users) {
            // Users absent from players are skipped.
            Player player = players.get(user.userId);
            if (player == null) continue;
            player.knockout = true; // 标识淘汰
            notifyPlaceChange(4, player);
            if (isSelf(player)) { // 淘汰提示
                // The dialog is shown only to the knocked-out local player, and only if a top
                // activity exists.
                FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
                if (activity != null) {
                    KnockoutDialog.newInstance(user).show(activity.getSupportFragmentManager());
                }
            }
        }
    }
    
    private void handleKnockoutNext(SpellingEventKnockoutNext e) {
        notifyCountdown(e.countdown);
        if (listeners == null) return;
        for (RegularSpellingListener listener: listeners) {
            if (listener instanceof KnockoutTimeListener) {
                // Only KnockoutTimeListener instances are told, and the call is posted to the main
                // thread.
                mainHandler.post(((KnockoutTimeListener)listener)::onKnockoutTimeUpdate);
            }
        }
    }
    
    private void notifyCountdown(int countdown) {
        // Zero leaves the running timer untouched; e.g. 30 becomes a 30000 ms timer ticking every
        // 1000 ms.
        if (countdown == 0) return;
        countdownSeconds = countdown;
        onSelfMentioned();
        // The timer is cancelled and rebuilt inside the post, so back-to-back calls leave only the
        // latest timer running.
        mainHandler.post(() -> {
            onSelfMentioned();
            countDownTimer = new KnockoutCountDown(this, countdownSeconds * 1000, 1000L);
            countDownTimer.start();
        });
    }
    
    public void addTickListener(KnockoutTickListener listener) {
        if (tickListeners == null) tickListeners = new ArrayList<>();
        // A listener that is already present is not added twice, but it still receives the current
        // seconds at once when they are known.
        if (!tickListeners.contains(listener)) tickListeners.add(listener);
        // 立刻回调秒数信息
        if (countdownSeconds != null) listener.onTick(countdownSeconds);
    }
    
    /**
     * Ticker监听
     */
    public interface KnockoutTickListener {
        void onTick(int seconds);
    }
}
