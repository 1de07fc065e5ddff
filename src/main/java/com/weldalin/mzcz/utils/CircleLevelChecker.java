/*
 * Decides whether the current user may create a circle and, if not, shows a dialog offering a
 * membership purchase or the level page. Both public overloads go through showLevelDialog with
 * exactly one non-null host, which supplies the context for routing and the fragment manager for
 * the dialog.
 */
package com.weldalin.mzcz.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

/**
 *  创建圈子的等级检测
 */
public class CircleLevelChecker {
    /**
     * {@link FragmentActivity}
     */
    public static boolean checkCreateCircleLevel(FragmentActivity activity) {
        return showLevelDialog(activity, null);
    }

    /**
     * {@link Fragment}
     */
    public static boolean checkCreateCircleLevel(Fragment fragment) {
        return showLevelDialog(null, fragment);
    }

    /**
     * Returns true when creation is blocked and the dialog was shown, false when the caller may
     * proceed. Only users whose userType is 0 are checked; a parsed level of 4 blocks, 5 passes.
     */
    private static boolean showLevelDialog(FragmentActivity activity, Fragment fragment) {
        SelfInfo self = SessionManager.getSelf();
        if (self.userType == 0 && ChineseNumberUtils.parseInt(self.level) < 5) {
            // 等级不足5级时无法创建圈子
            ConfirmDialog.newInstanceWithButtons("等级不足","您的等级不足5级，暂时无法申请创建圈儿，您可以通过完成任务升级，也可以通过充值会员快速获取申请建圈儿资格。", "开通会员", "任务升级")
                    .setListener((which, data) -> {
                        if (which) {
                            // 开通会员
                            WebRouter.openRoute(activity == null ? fragment.getContext() : activity, "/personal/buyVip");
                        } else {
                            // 任务升级
                            WebRouter.openRoute(activity == null ? fragment.getContext() : activity, "/personal/level");
                        }
                    })
                    .show(activity == null ? fragment.getFragmentManager() : activity.getSupportFragmentManager());
            return true;
        }
        return false;
    }
}
