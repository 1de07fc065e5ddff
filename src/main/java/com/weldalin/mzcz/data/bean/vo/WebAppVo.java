/*
 * Builds the environment snapshot sent to web pages: app identity, API host, display metrics in
 * dp, and the session token and user data when logged in.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.content.Context;
import android.os.Build;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.dto.SelfDto;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.AppInfoUtils;
import com.weldalin.mzcz.utils.DisplayUtils;

/**
 * 网页端环境信息
 */
public class WebAppVo {

    public String appType;
    public String appChannel;
    public String appId;
    public String appKey;
    public String apiUrl;
    public String deviceType;
    public String appBundleId;
    public String appName;
    public String appVersion;
    public String appBuild;
    public String currentMode;

    public SelfDto userInfo;
    public String token;

    public Boolean isSupportFillStatusBar; // 是否支持状态条重叠
    public Integer statusHeight;           // 状态条+标题栏 高
    public Integer statusBarHeight;        // 状态条 高
    public Integer titleBarHeight;         // 标题栏 高
    public Integer screenWidth;            // 屏幕 宽
    public Integer screenHeight;           // 屏幕 高

    /**
     * 获取网页必备环境信息
     */
    public static WebAppVo in(Context context) {
        WebAppVo vo = new WebAppVo();
        vo.appType = "android";
        // The channel comes from the app initializer held by the BaseApp singleton, so it must
        // already be set up.
        vo.appChannel = BaseApp.getInstance().getAppInitializer().channel;
        vo.appId = "YOUR_APP_ID";
        vo.appKey = "YOUR_APP_KEY";
        vo.apiUrl = MzczApiService.getHost();
        vo.deviceType = "android";
        vo.appBundleId = context.getPackageName();
        vo.appName = context.getString(R.string.app_name);
        vo.appVersion = AppInfoUtils.getVersionName(context);
        vo.appBuild = String.valueOf(AppInfoUtils.getVersionCode(context));
        vo.currentMode = android.os.Build.MODEL;

        // From API 21 the page can draw under the status bar, so statusHeight is the status bar in
        // dp plus the fixed 44 dp title bar, e.g. a 24 dp bar gives 68. Below 21 only the title
        // bar counts.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // 21
            vo.statusHeight = DisplayUtils.pxToDp(DisplayUtils.getStatusBarHeight()) + 44;
            vo.isSupportFillStatusBar = true;
        } else {
            vo.statusHeight = 44;
            vo.isSupportFillStatusBar = false;
        }
        // Reported separately from statusHeight so the page can place content by the bar alone.
        vo.statusBarHeight = DisplayUtils.pxToDp(DisplayUtils.getStatusBarHeight());
        vo.titleBarHeight = 44;
        vo.screenWidth = DisplayUtils.screenWidth;
        vo.screenHeight = DisplayUtils.screenHeight;

        // When no session exists, token and userInfo stay null rather than being filled with empty
        // values.
        if (SessionManager.isLoggedIn()) {
            SelfInfo info = SessionManager.getSelf();
            vo.token = info.token;
            vo.userInfo = info.toSelfDto();
        }
        return vo;
    }

}
