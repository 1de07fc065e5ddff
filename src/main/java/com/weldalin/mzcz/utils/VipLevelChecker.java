/*
 * Checks the signed-in user's level access through SessionManager.getSelf. For levels up to 6, VIP
 * or yearly VIP status grants access outright; otherwise SelfInfo.checkLevel decides.
 */
package com.weldalin.mzcz.utils;

import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.account.SessionManager;

public class VipLevelChecker {

    /**
     * 检查是否达到所需等级，会员在6级及以下直接通过
     */
    public static boolean canAccessLevel(int need) {
        SelfInfo self = SessionManager.getSelf();
        if (need <= 6 && self.isVip()) { // VIP会员有0-6级访问权限
            return true;
        }
        return self.checkLevel(need);
    }

    public static boolean canAccessLevelAsYearVip(int need) {
        SelfInfo self = SessionManager.getSelf();
        if (need <= 6 && self.isYearVip()) { // 年费会员有0-6级访问权限
            return true;
        }
        return self.checkLevel(need);
    }

}
