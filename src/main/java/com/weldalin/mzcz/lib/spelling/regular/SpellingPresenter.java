/*
 * Drives the spelling service's floating and side windows from the events of an ExtremityRoom.
 * start binds the service to the room and registers this object as the room's listener. stop
 * reverses that and dismisses any rank dialog. refresh picks the window to show from the room's
 * current state. The room callbacks hand their window updates to the service's handler instead of
 * touching the windows directly.
 */
package com.weldalin.mzcz.lib.spelling.regular;

import android.content.Context;

import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.lib.spelling.extremity.ExtremityRoom;
import com.weldalin.mzcz.lib.spelling.extremity.SpellingExtremityListener;
import com.weldalin.mzcz.lib.spelling.service.BaseSpellingMode;
import com.weldalin.mzcz.lib.spelling.service.SpellingService;
import com.weldalin.mzcz.mvp.view.write.spelling.extremity.SpellingRankDialog;

public class SpellingPresenter extends BaseSpellingMode implements SpellingExtremityListener {
    /**
     * Room whose state refresh reads and whose events this presenter listens to; it is set once,
     * in the constructor.
     */
    private ExtremityRoom room;
    /**
     * The rank dialog most recently opened by showDialog, kept so that stop can dismiss it; it
     * stays null until showDialog runs.
     */
    private SpellingRankDialog dialog;

    public SpellingPresenter(SpellingService service, ExtremityRoom room) {
        super(service);
        this.room = room;
    }

    /**
     * Each window is hidden only if the service currently holds one; nothing is posted to the
     * handler, so this runs on the caller's thread.
     */
    @Override
    public void hideFloatingViews() {
        if (service.getFloatWindow() != null) {
            service.getFloatWindow().hide();
        }
        if (service.getSideWindow() != null) {
            service.getSideWindow().hide();
        }
    }

    @Override
    public void start() {
        // The status text is the room's mode label followed by a fixed suffix.
        service.setStatusText(room.getModeLabel() + "进行中");
        // The service is bound before the listener is added, so the room already holds the service
        // by the time its first event reaches this presenter.
        room.bindService(service);
        register();
    }

    @Override
    public void stop() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // This reverses start: the listener is removed first, then the room's service binding is
        // cleared.
        room.removeListener(this);
        room.clearService();
    }

    @Override
    public void refresh() {
        // The field is read once into a local typed as RegularSpellingRoom; if the room is null,
        // every window is left as it is.
        RegularSpellingRoom r = room;
        if (r == null) return;

        // The checks run in priority order: in-room first, then started (counting down or not); a
        // fully prepared float window is shown only when neither holds.
        if (r.isInRoom()) { // 房间状态：展示房间UI
            service.showFloatWindow();
        } else if (r.isStarted()) {
            if (r.isCountingDown()) { // 倒计时中：展示进行中UI
                service.showFloatWindow();
                // This reuses the countdown callback to post a countdown update; this
                // implementation never reads the -1.
                onSpellingCountdown(-1);
            } else { // 进行中：展示进行中侧栏UI
                service.showSideWindow();
            }
        } else if (service.getFloatWindow() != null && service.getFloatWindow().isAllPrepared()) {
            service.showFloatWindow();
        }
    }

    protected void register() {
        room.addListener(this);
    }

    @Override
    public void statusRunning() {
        // 不处理
    }

    @Override
    public void onPlaceChange(int place, Player player) {
        // Places 0 and 4 are skipped: onPlaceChange(4, p) posts nothing, while onPlaceChange(2, p)
        // posts a float-window refresh.
        if (service.getFloatWindow() != null &&
                place != 4 &&
                place != 0) {
            // The window is checked again inside the posted task because the task runs later on
            // the handler, when the service may no longer hold a float window.
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().refresh();
                }
            });
        }
    }

    @Override
    public void onBindGroupInfo(GroupBinderSpellingVo vo, String message) {
        // 不处理
    }

    @Override
    public void onRefresh() {
        if (service.getFloatWindow() != null) {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().refresh();
                }
            });
        }
    }

    @Override
    public void onSpellingBegin() {
        // Unlike the other callbacks, this posts without checking for a float window, because it
        // switches to the side window.
        service.getHandler().post(() -> service.showSideWindow());
    }

    @Override
    public void onSpellingCountdown(int second) {
        if (service.getFloatWindow() != null) {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().updateCountdown();
                }
            });
        }
    }

    /**
     * No window reacts to an abort; the code and the message are ignored.
     */
    @Override
    public void onSpellingAbort(int code, String message) {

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

    /**
     * Finish, overtime and words-range events cause no UI change in this presenter.
     */
    @Override
    public void onSpellingFinish() {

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

    @Override
    public void onSpellingKitOut() {
        if (service.getFloatWindow() != null) {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().showKickOut();
                }
            });
        }
    }

    @Override
    public void onUrgePlay() {
        if (service.getFloatWindow() != null) {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().showUrgePlay();
                }
            });
        }
    }

    @Override
    public void onSpellingOvertime() {

    }

    @Override
    public void onWordsRange() {

    }

    @Override
    public void showDialog(Context context) {
        // Each call creates a new dialog and overwrites the field, so stop can no longer reach a
        // dialog opened earlier.
        dialog = new SpellingRankDialog(context);
        dialog.show();
    }
}
