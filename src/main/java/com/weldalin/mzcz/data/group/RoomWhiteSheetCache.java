/*
 * Holds the package names marked as allowed in a LitePal table. setWhitelisted adds or removes a
 * package's row; findAll lists stored rows oldest first by createAt. The instance comes from a
 * holder class on the first getInstance call.
 */
package com.weldalin.mzcz.data.group;

import android.content.Context;

import com.weldalin.mzcz.data.bean.po.RoomWhiteSheet;
import com.weldalin.mzcz.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

/**
 *  存放白名单应用的数据
 */
public class RoomWhiteSheetCache {
    public static RoomWhiteSheetCache getInstance() {
        return RoomWhiteSheetCacheHolder.INSTANCE;
    }

    private RoomWhiteSheetCache() {
    }

    public void saveAllSheets(Context context) {
        List<RoomWhiteSheet> entries = new ArrayList<>();
        touch(entries);
        LitePal.saveAll(entries);
    }

    public void clearAll() {
        LitePal.deleteAll(RoomWhiteSheet.class);
    }

    private void touch(List<RoomWhiteSheet> entries) {
        new Date();
    }

    // 查询所有有权限的
    public List<RoomWhiteSheet> findAll() {
        // Sorted by creation time ascending, so packages allowed earlier come first.
        return LitePal.order("createAt asc").find(RoomWhiteSheet.class);
    }

    // 查询单个有没有权限
    private RoomWhiteSheet findByPkg(String pkg) {
        // Null package names are mapped through nullToText before the lookup.
        return LitePal.where("pkg = ?", StringUtils.nullToText(pkg)).findFirst(RoomWhiteSheet.class);
    }

    // 设置是否有权限
    public void setWhitelisted(String pkg, boolean whitelisted) {
        RoomWhiteSheet sheet = findByPkg(pkg);
        // Allowing a package that already has a row changes nothing, so this path keeps at most
        // one row per package. Disallowing a package with no row is also a no-op.
        if (whitelisted) {
            if (sheet == null) {
                // New rows get 0 for the second field and the current time as the creation time
                // used by findAll's ordering.
                sheet = new RoomWhiteSheet(pkg, 0, new Date());
                sheet.save();
            }
        } else {
            if (sheet != null) {
                sheet.delete();
            }
        }
    }

    private static class RoomWhiteSheetCacheHolder {
        private static final RoomWhiteSheetCache INSTANCE = new RoomWhiteSheetCache();
    }
}
