/*
 * Drives the floating UI for the qualifying mode on top of a shared SpellingService. start hands
 * the service to the SpellingQualifyingRoom host and registers an inner listener; stop dismisses
 * any rank dialog, then undoes both. Room callbacks reach the listener and are re-posted through
 * the service handler to update the float or side window. refresh picks which window to show from
 * the host's room and started state.
 */
package com.weldalin.mzcz.lib.spelling.qualifying;

import android.content.Context;

import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.lib.spelling.service.BaseSpellingMode;
import com.weldalin.mzcz.lib.spelling.service.SpellingService;
import com.weldalin.mzcz.mvp.view.write.spelling.qualifying.QualifyingRankDialog;

public class QualifyingPresenter extends BaseSpellingMode {
    private SpellingQualifyingRoom host;
    /**
     * Assigned only in start; stop removes whatever value this field holds at that time.
     */
    private MatchListener listener;
    /**
     * Holds only the most recent dialog created by showDialog, and stop dismisses that one if it
     * exists.
     */
    private QualifyingRankDialog dialog;

    public QualifyingPresenter(SpellingService service, SpellingQualifyingRoom host) {
        super(service);
        this.host = host;
    }

    @Override
    public void start() {
        service.setStatusText("排位赛进行中");
        host.setService(service);
        // The instance is kept in the field so stop can unregister exactly this listener.
        host.addListener(listener = new MatchListener());
    }

    @Override
    public void stop() {
        if (dialog != null) {
            dialog.dismiss();
        }
        host.removeListener(listener);
        host.clearService();
    }

    @Override
    public void refresh() {
        // The checks run in priority order. Inside a room the float panel wins even if the match
        // has started. A started match outside a room gets the side window. Otherwise the float
        // panel is redrawn only if it is already visible, so a refresh never opens it.
        if (host.isInRoom()) {
            service.showFloatWindow();
        } else if (host.isStarted()) {
            service.showSideWindow();
        } else if (service.getFloatWindow() != null && service.getFloatWindow().isShowing()) {
            // 排位赛仅当面板已显示才刷新
            service.showFloatWindow();
        }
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
    public void showDialog(Context context) {
        // Each call builds a new dialog and overwrites the field, so an earlier dialog left open
        // can no longer be reached by stop.
        dialog = new QualifyingRankDialog(context);
        dialog.show();
    }

    private class MatchListener extends QualifyingListenerAdapter {
        @Override
        public void onRefresh() {
            // Posting through the service handler runs the window update on that handler's thread
            // rather than the caller's. The null check skips the update when no float window
            // exists yet.
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().refresh();
                }
            });
        }

        @Override
        public void onMatchResult(boolean success, String msg) {
            // 匹配成功再刷新界面
            if (success) {
                // A false first argument is ignored, so a failed match leaves the panel unchanged.
                service.getHandler().post(() -> {
                    if (service.getFloatWindow() != null) {
                        service.getFloatWindow().onMatchSuccess();
                    }
                });
            }
        }

        @Override
        public void onSpellingBegin() {
            service.getHandler().post(() -> service.showSideWindow());
        }

        @Override
        public void onPlaceChange(int reason, Player player) {
            // Both arguments are ignored; any place change triggers a full panel refresh.
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().refresh();
                }
            });
        }

        @Override
        public void onSpellingDissolve() {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().onDissolve();
                }
            });
        }

        @Override
        public void onSpellingKitOut() {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().onKickOut();
                }
            });
        }

        @Override
        public void onUrgePlay() {
            service.getHandler().post(() -> {
                if (service.getFloatWindow() != null) {
                    service.getFloatWindow().onUrgePlay();
                }
            });
        }
    }
}
