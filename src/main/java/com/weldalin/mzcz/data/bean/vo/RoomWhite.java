/*
 * Pairs an app's info with a selection flag, which starts out false.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.utils.AppListUtils.AppInfo;

public class RoomWhite {
    public AppInfo appInfo;
    public boolean check;

    public RoomWhite(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
