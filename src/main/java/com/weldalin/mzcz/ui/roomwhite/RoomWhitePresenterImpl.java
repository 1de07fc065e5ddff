/*
 * Builds a list of launchable apps shown with whitelist checkboxes and saves one app's flag.
 * Loading collects the launcher apps, drops this app and the home apps, then checks each remaining
 * app whose package has a matching entry in RoomWhiteSheetCache. Saving writes straight to the
 * cache in the calling method, with no background task and no view callback.
 */
package com.weldalin.mzcz.ui.roomwhite;

import com.weldalin.mzcz.data.bean.po.RoomWhiteSheet;
import com.weldalin.mzcz.data.bean.vo.RoomWhite;
import com.weldalin.mzcz.data.group.RoomWhiteSheetCache;
import com.weldalin.mzcz.utils.AppListUtils;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class RoomWhitePresenterImpl extends RoomWhiteContract.RoomWhitePresenter {
    @Override
    public void loadRoomWhites() {
        new BackgroundTask<List<RoomWhite>>() {
            @Override
            public List<RoomWhite> task() {
                List<RoomWhite> whites = new ArrayList<>();
                // Home apps are fetched once, before the loop, and every launcher app is checked
                // against that one list.
                List<String> homes = AppListUtils.getHomeApps(getContext());
                for (AppListUtils.AppInfo info : AppListUtils.getLauncherApps(getContext())) {
                    // Skip this app itself and home launchers
                    if (info.packageName.equals("com.weldalin.mzcz") ||
                            homes.contains(info.packageName)) {
                        continue;
                    }
                    whites.add(new RoomWhite(info));
                }
                // Every stored sheet is compared with every listed app, so 5 sheets and 40 apps
                // cost 200 comparisons. A sheet whose package is not listed matches nothing and is
                // ignored.
                for (RoomWhiteSheet whiteSheet: RoomWhiteSheetCache.getInstance().findAll()) {
                    for (RoomWhite white: whites) {
                        if (whiteSheet.pkg.equals(white.appInfo.packageName)) {
                            // check is only ever set to true here; apps with no matching sheet
                            // keep the value the RoomWhite constructor gave them.
                            white.check = true;
                        }
                    }
                }
                return whites;
            }
        }
        .runIO(new BackgroundTask.TaskCallback<List<RoomWhite>>() {
            @Override
            public void success(List<RoomWhite> result) {
                if (!isViewAttached()) return;
                view.showRoomWhites(result, null);
            }
        
            @Override
            public void fail(Throwable e) {
                if (!isViewAttached()) return;
                view.showRoomWhites(null, e.getMessage());
            }
    
            @Override
            public void start() {
                showLoading();
            }
    
            @Override
            public void stop() {
                hideLoading();
            }
        });
    }
    
    @Override
    public void saveRoomWhite(RoomWhite roomWhite) {
        // Writes the checkbox state as passed, whether true or false, for that package.
        RoomWhiteSheetCache.getInstance().setWhitelisted(roomWhite.appInfo.packageName, roomWhite.check);
    }
}
