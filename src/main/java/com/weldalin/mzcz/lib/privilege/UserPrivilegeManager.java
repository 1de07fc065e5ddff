/*
 * Holds user privilege limits keyed by name, loaded from an MMKV disk cache or the remote API
 * depending on the cache's age, and swapped in as a new map. refreshPrivileges clears the
 * timestamp to force a network load, and refreshAsync runs that on a new thread. checkPrivilege
 * compares a caller's resource count with the signed-in user's limit and shows a message once that
 * limit is reached.
 */
package com.weldalin.mzcz.lib.privilege;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.weldalin.mzcz.utils.ToastUtils;

import com.sellarel.fdroid.mvp.FDActivity;
import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.UserPrivilege;
import com.weldalin.mzcz.data.type.UserType;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.widget.dialog.TextDialog;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户权限管理
 */
public class UserPrivilegeManager {
    /**
     * Holder class: the JVM creates INSTANCE when getInstance first touches it, which gives lazy,
     * thread-safe creation without locking.
     */
    private static class InstanceHolder {
        private static UserPrivilegeManager INSTANCE = new UserPrivilegeManager();
    }

    private static final String STORE_ID = "user_privilege", DATA_KEY = "data", UPDATE_TIME_KEY = "update_time";
    public static final String ERROR_MESSAGE = "配置缺失,请在APP设置里清除缓存后重试";

    /**
     * Only ever replaced by a fully built map in loadPrivileges; volatile makes each replacement
     * visible to reader threads.
     */
    private volatile Map<String, UserPrivilege> privileges = new HashMap<>();

    private List<UserPrivilege> fetchRemotePrivileges() throws Exception {
        return MzczApiService.getInstance().fetchUserPrivileges();
    }

    public static UserPrivilegeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 内部采用双重缓存，内存+磁盘，磁盘未命中时从远程获取<br/>
     * 磁盘缓存超过约20天后从远程更新<br/>
     */
    @WorkerThread
    public void loadPrivileges() throws Exception {
        MMKV kv = MMKV.mmkvWithID(STORE_ID);
        List<UserPrivilege> list;
        if (kv.containsKey(DATA_KEY)) {
            // 磁盘命中
            long updateTime = kv.decodeLong(UPDATE_TIME_KEY);
            // The age limit is in milliseconds: 1,728,048,000 ms is 1,728,048 s, just over 20 days
            // of 86,400 s. A missing timestamp decodes as 0, which always counts as expired.
            if (System.currentTimeMillis() - updateTime > 1728048000L) {
                // 缓存已过期
                list = fetchRemotePrivileges();
                // Written only after the fetch returns, so a failed request leaves the old cache
                // and timestamp in place.
                saveToCache(list, kv);
            } else {
                // 未过期直接用缓存
                String dataString = kv.decodeString(DATA_KEY, "[]");
                // The anonymous TypeToken subclass keeps the generic list type Gson needs to build
                // UserPrivilege elements.
                Type type = new TypeToken<List<UserPrivilege>>(){}.getType();
                list = JsonUtils.getInstance().getGson().fromJson(dataString, type);
            }
        } else {
            // 缓存未命中，从远程获取配置
            list = fetchRemotePrivileges();
            saveToCache(list, kv);
        }
        // Reached only after a fetch or parse succeeded, so an exception above leaves the previous
        // map untouched. Replacing the map drops names absent from the new list; a duplicate name
        // keeps the last entry.
        Map<String, UserPrivilege> map = new HashMap<>();
        for (UserPrivilege privilege : list) {
            map.put(privilege.name, privilege);
        }
        privileges = map;
    }

    @WorkerThread
    public void refreshPrivileges() throws Exception {
        MMKV kv = MMKV.mmkvWithID(STORE_ID);
        // Removing only the timestamp sends loadPrivileges down the remote path while the cached
        // list stays on disk.
        kv.remove(UPDATE_TIME_KEY);
        loadPrivileges();
    }

    public void refreshAsync() {
        new Thread() {
            @Override
            public void run() {
                // Any exception from the refresh is caught and discarded, so the previous
                // in-memory map and cache stay in use.
                try {
                    refreshPrivileges();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    public UserPrivilege getPrivilegeOrThrow(String key) throws Exception {
        UserPrivilege privilege = privileges.get(key);
        if (privilege == null) {
            throw new Exception(key);
        }
        return privilege;
    }

    @Nullable
    public UserPrivilege getPrivilege(String key) {
        return privileges.get(key);
    }

    @Nullable
    public Integer getPrivilegeValue(String key, @UserType int userType) {
        UserPrivilege privilege = privileges.get(key);
        if (privilege == null) {
            return null;
        }
        return privilege.getPrivilegeValue(userType);
    }

    /**
     * 缓存
     */
    private void saveToCache(List<UserPrivilege> list, MMKV kv) {
        String dataString = JsonUtils.getInstance().getGson().toJson(list);
        kv.encode(DATA_KEY, dataString);
        kv.encode(UPDATE_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * 校验是否允许操作功能
     *
     * @param privilegeType 权限项目类型
     * @param createdNum 权限项目类型拥有的资源数
     */
    public synchronized boolean checkPrivilege(FDActivity activity, @PrivilegeType String privilegeType, int createdNum) {
        UserPrivilege privilege = getPrivilege(privilegeType);
        if (privilege == null) {
            ToastUtils.show(activity, "配置缺失,请在APP设置里清除缓存后重试");
            return false;
        }
        // Reaching the limit blocks: with a limit of 3, a count of 3 is refused and a count of 2
        // is allowed. The user type is read from the current session.
        if (createdNum >= privilege.getPrivilegeValue(SessionManager.getSelf().userType)) {
            showLimitDialog(activity, privilege, SessionManager.getSelf().userType);
            return false;
        }
        return true;
    }

    private void showLimitDialog(FDActivity activity, UserPrivilege privilege, @UserType int userType) {
        // Only the white-list and friend-group privileges have messages; any other name gives no
        // feedback, although checkPrivilege still returns false.
        switch (privilege.name) {
            case PrivilegeType.ROOM_WHITE_SHEET:
                // User type 0 gets a dialog whose note lists the limits read for types 0, 3 and 2;
                // other types get a short snackbar.
                if (userType == 0) {
                    TextDialog.newInstance("提示",
                            "白名单数量已达上限，开通会员后支持添加更多应用。",
                            "注：普通用户" + privilege.getPrivilegeValue(0) + "个"
                                    + "，青铜和白银会员" + privilege.getPrivilegeValue(3) + "个"
                                    + "，黄金会员" + privilege.getPrivilegeValue(2) + "个",
                            "知道了")
                            .showIfAbsent(activity.getSupportFragmentManager(), "UserPrivilege");
                } else {
                    SnackbarUtils.showDefault(activity, "白名单数量已达上限");
                }
                break;
            case PrivilegeType.FRIEND_GROUP:
                SnackbarUtils.showError(activity, userType == 1 || userType == 2 ?
                        "分组数量已达上限，最多可建30个好友分组" :
                        userType == 3 ?
                                "分组已达上限，开通白银或黄金会员即可新建更多" :
                                "分组数量已达上限，开通会员即可新建更多");
                break;
            
            default:
        }
    }
}
