/*
 * Drives the SpellingService windows while a guild match runs. start() gives the service to the
 * SpellingGuildRoom and registers an inner listener with the room. stop() unregisters that
 * listener, clears the service and closes any rank dialog. refresh() chooses a window from the
 * room's status. The inner listener turns room events into float-window or side-window updates,
 * each posted through the service's handler and skipped when no float window exists.
 */
package com.weldalin.mzcz.lib.spelling.guild;

import android.content.Context;

import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.lib.spelling.service.BaseSpellingMode;
import com.weldalin.mzcz.lib.spelling.service.SpellingService;
import com.weldalin.mzcz.mvp.view.write.spelling.guild.SpellingRankGuildDialog;

public class GuildSpellingController extends BaseSpellingMode {
    private SpellingGuildRoom room;
    private GuildSpellingListener listener;
    private SpellingRankGuildDialog matchDialog;

    public GuildSpellingController(SpellingService service, SpellingGuildRoom room) {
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

    @Override
    public void start() {
        service.setStatusText("公会赛进行中");
        room.setService(service);
        // The listener is kept in a field so stop() can remove this same instance; addListener
        // ignores an instance that is already registered.
        room.addListener(listener = new GuildSpellingListener());
    }

    @Override
    public void stop() {
        // matchDialog is only set by showDialog, so it is null if no dialog was ever shown.
        if (matchDialog != null) {
            matchDialog.dismiss();
        }
        room.removeListener(listener);
        room.clearService();
    }

    @Override
    public void refresh() {
        // isInRoom covers both waiting (status 1) and matching (status 2), so those states get the
        // float window before the started check. The last branch only re-shows a float window that
        // is already visible.
        if (room.isInRoom()) {
            service.showFloatWindow();
        }else if (room.isStarted()) { // 拼字中
            service.showSideWindow();
        }else if (service.getFloatWindow() != null && service.getFloatWindow().isShowing()) {
            service.showFloatWindow();
        }
    }

    @Override
    public void showDialog(Context context) {
        matchDialog = new SpellingRankGuildDialog(context);
        matchDialog.show();
    }

    private class GuildSpellingListener extends SpellingGuildAdapter {

        @Override
        public void onMatchResult(boolean success, String error) {
            // Only a successful match updates the float window; a failed result changes nothing
            // here.
            if (success) {
                service.getHandler().post(() -> {
                    if (service.getFloatWindow() != null) {
                        service.getFloatWindow().onMatchSuccess();
                    }
                });
            }
        }

        @Override
        public void onSpellingBegin() {
            service.getHandler().post(() -> service.showSideWindow()); // 拼字开始
        }

        @Override
        public void onSpellingDissolve() {
            service.getHandler().post(() -> { // 房间解散
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().onDissolve();
                }
            });
        }

        @Override
        public void onSpellingKitOut() {
            service.getHandler().post(() -> { // 踢出房间
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().onKickOut();
                }
            });
        }

        @Override
        public void onUrgePlay() {
            service.getHandler().post(() -> { // 催拼
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().onUrgePlay();
                }
            });
        }

        @Override
        public void onPlaceChange(int type, Player player) {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().refresh();
                }
            });
        }

        @Override
        public void onRefresh() {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().refresh();
                }
            });
        }
    }
}
