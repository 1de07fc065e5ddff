/*
 * Foreground service that shows the spelling game overlay. onStartCommand picks a BaseSpellingMode
 * for SpellingController's play type and starts it, or stops the service if no game is running. At
 * most one of two overlay windows is attached at a time: the FloatPanel for room states or the
 * DragBubble during play. showFloatWindow and showSideWindow swap between them. Activity lifecycle
 * callbacks hide the overlay while SpellingActivity or ImageActivity is started and ask the mode
 * to refresh it otherwise. Clicks on the windows lead to leaving the room, showing a dialog or
 * stopping the service.
 */
package com.weldalin.mzcz.lib.spelling.service;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import common.helper.app.util.ActivityStack;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.lib.spelling.extremity.ExtremityRoom;
import com.weldalin.mzcz.lib.spelling.guild.GuildSpellingController;
import com.weldalin.mzcz.lib.spelling.guild.SpellingGuildRoom;
import com.weldalin.mzcz.lib.spelling.knockout.KnockoutPlayerSpelling;
import com.weldalin.mzcz.lib.spelling.knockout.KnockoutSpelling;
import com.weldalin.mzcz.lib.spelling.qualifying.QualifyingPresenter;
import com.weldalin.mzcz.lib.spelling.qualifying.SpellingQualifyingRoom;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingPresenter;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.lib.spelling.regular.SpellingPresenter;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.weldalin.mzcz.service.BaseService;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.DragBubble;
import com.weldalin.mzcz.widget.DragView;
import com.weldalin.mzcz.widget.FloatPanel;
import com.weldalin.mzcz.widget.dialog.TipsDialog;

import net.moyokoo.diooto.ImageActivity;

/**
 * 拼字模式启动
 */
public class SpellingService extends BaseService implements
        View.OnClickListener,
        Application.ActivityLifecycleCallbacks,
        DragView.OnMoveListener {
    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the service. Posted window updates run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Null until onStartCommand runs while a game is started. It is reassigned on every such
     * command.
     */
    private BaseSpellingMode mode;
    private FloatPanel floatWindow;
    private DragBubble sideWindow;
    /**
     * Time at which SpellingActivity or ImageActivity last started. onActivityStopped uses it to
     * ignore stops that follow a hide too quickly.
     */
    private long lastStartedAt;
    /**
     * Pending task that dims the bubble. It is kept so that onMove can cancel it while the bubble
     * is dragged.
     */
    private Runnable fadeRunnable;
    
    /**
     * Fills in the notification fields that BaseService uses for the foreground notification.
     */
    public SpellingService() {
        channelId = "Spelling";
        channelName = "拼字模式";
        notificationId = 2;
        contentTitle = "拼字中";
        contentText = "~(ง •_•)ง 加油";
    }

    private void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * 隐藏窗口    
     * <p>
     * 当指定页面的 onActivityStart 触发后隐藏
     */
    private void hideOverlay() {
        if (mode != null) {
            mode.hideFloatingViews();
        }
    }

    /**
     * 显示窗口，如果有需要的话
     * <p>
     * 当指定页面的 onActivityStopped 触发后显示
     */
    public void refresh() {
        if (mode != null) {
            mode.refresh();
        }
    }

    /**
     * Assumes mode is set. Its only caller is the side bubble click, after checking that the game
     * has started.
     */
    private void startSpellingIfOnline() {
        if (NetworkUtils.isNetworkAvailable()) {
            mode.showDialog(this);
        } else {
            showToast(getString(R.string.network_unavailable));
        }
    }

    private void leaveRoom() {
        // 离开
        SpellingRoomManager.sendRoomPendingIntent(this);
    }

    /**
     * Replaces the notification title and posts the foreground notification again so the new text
     * shows.
     */
    public void setStatusText(String text) {
        this.contentTitle = text;
        showForegroundNotification();
    }

    /**
     * Closes the panel but keeps the reference, unlike showSideWindow, which removes the view and
     * clears the field.
     */
    public void hideFloatWindow() {
        if (this.floatWindow != null) {
            this.floatWindow.close();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public FloatPanel getFloatWindow() {
        return floatWindow;
    }

    public DragBubble getSideWindow() {
        return sideWindow;
    }

    /**
     * Cancels any pending fade so the bubble stays fully opaque while it moves. If it is not
     * activated, it is restored to full alpha.
     */
    @Override
    public void onMove(float x, float y) {
        // 取消任务
        if (fadeRunnable != null) {
            handler.removeCallbacks(fadeRunnable);
            fadeRunnable = null;
        }
        if (!sideWindow.isActivated()) {
            FrameLayout v = sideWindow;
            if (v == null) return;
            v.setActivated(true);
            v.setAlpha(1f);
        }
    }

    /**
     * The fade task is created once and reused. Each call schedules it again, so if a drag ends at
     * time t, the bubble drops to 30% alpha at t + 2000 ms unless onMove cancels it first.
     */
    @Override
    public void onMoveEnd() {
        if (fadeRunnable == null) {
            fadeRunnable = () -> {
                FrameLayout v = sideWindow;
                if (v == null) return;
                v.setActivated(false);
                v.animate().alpha(.3f).start();
            };
        }
        handler.postDelayed(fadeRunnable, 2000);
    }

    /**
     * 房间有新消息（被@时同样）：刷新侧边气泡
     */
    public void onRoomMessage() {
        this.handler.post(() -> {
            if (this.sideWindow != null) {
                this.sideWindow.refresh();
            }
        });
    }

    /**
     * A mention needs the same bubble refresh as any room message.
     */
    public void onMentioned() {
        onRoomMessage();
    }

    public void refreshFloatWindow() {
        if (this.floatWindow != null) {
            this.handler.post(() -> {
                if (this.floatWindow != null) {
                    this.floatWindow.refresh();
                }
            });
        }
    }

    public void resetFloatWindow() {
        if (this.floatWindow != null) {
            this.handler.post(() -> {
                if (this.floatWindow != null) {
                    this.floatWindow.reset();
                }
            });
        }
    }

    /**
     * Removes the side bubble first so only one overlay stays attached. A new panel opens at the
     * left edge, one third down the screen; an existing panel is only snapped back to the edge.
     */
    public void showFloatWindow() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (sideWindow != null) {
            wm.removeViewImmediate(sideWindow);
            sideWindow = null;
        }
        if (floatWindow == null) {
            floatWindow = new FloatPanel(this);
            floatWindow.setOnClickListener(this);
            floatWindow.setWindowManager(wm);

            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Type 2038 is required from Android O onward. Older versions use the system alert
            // type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // TYPE_APPLICATION_OVERLAY
                params.type = 2038;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // Not focusable, so key input still goes to the app beneath. Not touch modal, so
            // touches outside the window reach other windows.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.RGBA_8888;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = 0;
            // For example, a screen height of 1920 gives y = 640.
            params.y = DisplayUtils.screenHeight / 3;
            addWindowSafely(wm, floatWindow, params);
        } else {
            // 已存在时复位到边缘
            floatWindow.attachToEdge();
        }
    }

    /**
     * Carries the float panel's position over to the new bubble before removing the panel. Without
     * a panel it falls back to x = 0 and y = screenHeight / 3.
     */
    public void showSideWindow() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Integer x = null;
        Integer y = null;
        if (floatWindow != null) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatWindow.getLayoutParams();
            x = lp.x;
            y = lp.y;
            wm.removeViewImmediate(floatWindow);
            floatWindow = null;
        }
        if (sideWindow == null) {
            sideWindow = new DragBubble(this);
            sideWindow.setOnMoveListener(this);
            sideWindow.setOnClickListener(this);
            sideWindow.setWindowManager(wm);

            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // TYPE_APPLICATION_OVERLAY
                params.type = 2038;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.RGBA_8888;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = x == null ? 0 : x;
            params.y = y == null ? DisplayUtils.screenHeight / 3 : y;
            addWindowSafely(wm, sideWindow, params);
        } else {
            // attachToEdge returns true when the bubble moved, and the fade timer is then started
            // again. A fade task already queued is not removed here.
            if (sideWindow.attachToEdge()) {
                // 位置有变化，需要重置动画
                onMoveEnd();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * Starting SpellingActivity or ImageActivity hides the overlay and records the time. Starting
     * any other activity asks the mode to re-show it.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof SpellingActivity || activity instanceof ImageActivity) {
            hideOverlay();

            lastStartedAt = System.currentTimeMillis();
        } else {
            refresh();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * Re-shows the overlay only when the stop comes well after the hiding start: more than 1000
     * ms, or more than 2000 ms for ImageActivity. For example, a start at 10000 and a stop at
     * 10600 gives 600, so nothing is refreshed. Stops of other activities are ignored, because
     * their starts already refreshed.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof SpellingActivity || activity instanceof LockActivity) {
            if (System.currentTimeMillis() - lastStartedAt > 1000) {
                refresh();
            }
        } else if (activity instanceof ImageActivity) {
            if (System.currentTimeMillis() - lastStartedAt > 2000) {
                refresh();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * The service is only started, never bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Repeated fast clicks are dropped first. On the panel, a game that has not started stops the
     * service. Inside a room, the click leaves it. Otherwise it tells the user, on the top
     * activity, whether they were kicked out or the room was dissolved, then stops. On the bubble,
     * onMove followed by onMoveEnd brightens it and restarts the fade before opening the dialog.
     * For any other view, only the room id leaves.
     */
    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (v == floatWindow) {
            if (!SpellingController.getInstance().isStarted()) {
                stopSelf();
                return;
            }

            // 悬浮窗
            if (floatWindow.isInRoom()) {
                // 房间中状态
                leaveRoom();
            } else {
                FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
                if (activity != null) {
                    TipsDialog.newInstanceDefault("温馨提示", floatWindow.isKickedOut() ? "您被房主踢出了房间" : "拼字房间已解散")
                            .show(activity.getSupportFragmentManager(), "SpellingWindow");
                }
                stopSelf();
            }
        } else if (v == sideWindow) {
            if (!SpellingController.getInstance().isStarted()) {
                return;
            }
            onMove(0, 0);
            onMoveEnd();
            // 侧边栏
            startSpellingIfOnline();
        } else {
            int id = v.getId();
            if (id != R.id.cancel && id == R.id.room) {
                leaveRoom();
            }
        }
    }

    /**
     * Paired with the unregister call in onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        getApplication().registerActivityLifecycleCallbacks(this);
    }

    /**
     * An existing panel is prepared before the new mode starts, since start may go on to show or
     * reuse it. START_STICKY is returned only when a game is running. Otherwise the service stops
     * itself with START_NOT_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SpellingController controller = SpellingController.getInstance();
        if (controller.isStarted()) {
            SpellingRoomController t = controller.getGame();
            switch (controller.getPlayType()) {
                case REGULAR:
                case TEAM:
                    mode = new RegularSpellingPresenter(this, (RegularSpellingRoom) t);
                    break;
                case KNOCKOUT:
                    mode = new KnockoutPlayerSpelling(this, (KnockoutSpelling) t);
                    break;
                case GUILD:
                    mode = new GuildSpellingController(this, (SpellingGuildRoom) t);
                    break;
                case QUALIFY:
                    mode = new QualifyingPresenter(this, (SpellingQualifyingRoom) t);
                    break;
                case SURVIVAL:
                case PK:
                    mode = new SpellingPresenter(this, (ExtremityRoom) t);
                    break;
            }
            if (floatWindow != null) {
                floatWindow.prepare();
            }
            mode.start();
        } else {
            // 拼字未开始
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    /**
     * Pending handler tasks are removed first, so no queued window update runs after the views are
     * detached below.
     */
    @Override
    public void onDestroy() {
        // 清理任务
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        getApplication().unregisterActivityLifecycleCallbacks(this);

        super.onDestroy();

        if (mode != null) {
            mode.stop();
        }

        // 停止后需要移除悬浮窗口
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (floatWindow != null) {
            wm.removeViewImmediate(floatWindow);
        }
        if (sideWindow != null) {
            wm.removeViewImmediate(sideWindow);
        }
        fadeRunnable = null;
    }

    /**
     * If addView throws BadTokenException, the field holding the view is cleared so that a later
     * show call creates a new one. A toast then asks the user to enable the floating window
     * permission.
     */
    private void addWindowSafely(WindowManager wm, View view, WindowManager.LayoutParams params) {
        try {
            wm.addView(view, params);
        } catch (WindowManager.BadTokenException e) {
            if (view == floatWindow) {
                floatWindow = null;
            }
            if (view == sideWindow) {
                sideWindow = null;
            }
            ToastUtils.showError(this, "请打开悬浮窗权限");
        }
    }
}
