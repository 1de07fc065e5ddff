/*
 * Connects a RegularSpellingRoom to the overlay windows of SpellingService. start sets the
 * notification title, binds the service into the room and registers this presenter as a room
 * listener. stop dismisses the rank dialog and undoes that binding. Room callbacks that change the
 * UI are posted to the service handler rather than run where they are delivered. refresh decides,
 * from the room state, whether the float panel or the side bubble should be visible.
 */
package com.weldalin.mzcz.lib.spelling.regular;

import android.content.Context;

import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.lib.spelling.service.BaseSpellingMode;
import com.weldalin.mzcz.lib.spelling.service.SpellingService;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRankDialog;

/**
 * 拼字模式
 */
public class RegularSpellingPresenter extends BaseSpellingMode implements RegularSpellingListener {
    /**
     * Null until showDialog first runs. Each showDialog call replaces it, so stop dismisses only
     * the most recent dialog.
     */
    private SpellingRankDialog dialog;

    private RegularSpellingRoom room;

    public RegularSpellingPresenter(SpellingService service, RegularSpellingRoom room) {
        super(service);
        this.room = room;
    }

    @Override
    public void hideFloatingViews() {
        if (service.getFloatWindow() != null) {
            service.getFloatWindow().hide();
        }
        if (service.getSideWindow() != null) {
            service.getSideWindow().hide();
        }
    }

    /**
     * SpellingService.onStartCommand calls this once it has picked this mode, right after
     * preparing any existing float panel.
     */
    @Override
    public void start() {
        // 设置状态文字
        service.setStatusText(room.getModeLabel() + "进行中");

        // 启动
        room.bindService(service);

        // 注册拼字事件监听器
        registerListener();
    }

    @Override
    public void stop() {
        // 隐藏拼字弹框
        if (dialog != null) {
            dialog.dismiss();
        }

        // 清理拼字Room
        room.removeListener(this);
        // The listener is removed before the service is cleared, so no further room callbacks
        // reach this presenter after stop.
        room.clearService();
    }

    /**
     * Uses this order of cases: in a room shows the float panel; started and counting down shows
     * the panel and its countdown; started otherwise shows the side bubble; not started re-shows
     * the panel only if one is still active. Showing either window removes the other.
     */
    @Override
    public void refresh() {
        if (room == null) return;
        if (room.isInRoom()) {
            // 房间中
            service.showFloatWindow();
        } else if (room.isStarted()) {
            if (room.isCountingDown()) {
                service.showFloatWindow();
                // onSpellingCountdown ignores its argument, so -1 only makes the panel show its
                // countdown.
                onSpellingCountdown(-1);
            } else {
                service.showSideWindow();
            }
        } else if (service.getFloatWindow() != null && service.getFloatWindow().isActive()) {
            service.showFloatWindow();
        }
    }

    protected void registerListener() {
        room.addListener(this);
    }

    @Override
    public void statusRunning() {
        // do nothing
    }

    @Override
    public void onBindGroupInfo(GroupBinderSpellingVo groupBinderSpellingVo, String message) {
        // do nothing
    }

    @Override
    public void onSpellingOvertime() {
        // do nothing
    }

    @Override
    public void onSpellingFinish() {
        // do nothing
    }

    @Override
    public void onSpellingAbort(int reason, String log) {
        // do nothing
    }

    @Override
    public void onSpellingBegin() {
        // showSideWindow takes the float panel's x and y before removing it, so the bubble appears
        // where the panel was.
        service.getHandler().post(() -> {
            // 开始拼字，显示拼字窗口
            service.showSideWindow();
        });
    }

    @Override
    public void onSpellingCountdown(int turn) {
        if (service.getFloatWindow() != null) {
            // The outer check skips posting when no panel exists. The inner check is needed
            // because the service can remove the panel before the posted task runs, for example in
            // showSideWindow or addWindowSafely.
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().showCountdown();
                }
            });
        }
    }

    @Override
    public void onSpellingDissolve() {
        if (service.getFloatWindow() != null) {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().showDissolved();
                }
            });
        }
    }

    @Override
    public void onSpellingKitOut() {
        if (service.getFloatWindow() != null) {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().showKickedOut();
                }
            });
        }
    }

    @Override
    public void onPlaceChange(int place, Player player) {
        if (service.getFloatWindow() != null) {
            // 位置 0 和 4 不刷新
            if (place == 4 || place == 0) {
                return;
            }
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().refreshPlayers();
                }
            });
        }
    }

    @Override
    public void onUrgePlay() {
        if (service.getFloatWindow() != null) {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().showUrge();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        if (service.getFloatWindow() != null) {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().refreshPlayers();
                }
            });
        }
    }

    @Override
    public void onSpellingInfoChange() {
        if (service.getFloatWindow() != null) {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().updateInfo();
                }
            });
        }
    }

    /**
     * The service passes itself as the context, so the dialog is created from a Service context.
     */
    @Override
    public void showDialog(Context context) {
        dialog = new SpellingRankDialog(context);
        dialog.show();
    }
}
