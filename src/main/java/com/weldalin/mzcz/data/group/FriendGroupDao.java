/*
 * Wraps LitePal queries on the FriendGroup table behind one shared instance. Rows are matched by
 * their groupId column. Long ids are turned into query arguments with StringUtils.longToString,
 * and String ids with StringUtils.nullToText.
 */
package com.weldalin.mzcz.data.group;

import android.content.ContentValues;

import com.weldalin.mzcz.data.bean.po.FriendGroup;
import com.weldalin.mzcz.utils.StringUtils;

import java.util.List;

import org.litepal.LitePal;

public class FriendGroupDao {

    private static FriendGroupDao instance;

    private FriendGroupDao() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FriendGroupDao getInstance() {
        if (instance == null) {
            instance = new FriendGroupDao();
        }
        return instance;
    }

    public List<FriendGroup> getAllSorted() {
        // Sorts ascending by the sort column; getAll below applies no ordering.
        return LitePal.order("sort")
                .find(FriendGroup.class);
    }

    public List<FriendGroup> getAll() {
        return LitePal.findAll(FriendGroup.class);
    }

    public void clearAll() {
        LitePal.deleteAll(FriendGroup.class);
    }

    public Long getDefaultGroupId() throws Exception {
        // Reads only the groupId column of the first row whose type is 0, so the other fields of
        // the returned object stay unset.
        FriendGroup group = LitePal.select("groupId")
                .where("type = 0")
                .findFirst(FriendGroup.class);
        // With no type-0 row this throws instead of returning null, so callers must handle the
        // exception.
        if (group == null) {
            throw new Exception("默认分组不存在");
        }
        return group.groupId;
    }

    public void save(FriendGroup group) {
        group.save();
    }

    public FriendGroup findByGroupId(Long groupId) {
        return LitePal.where("groupId = ?", StringUtils.longToString(groupId))
                .findFirst(FriendGroup.class);
    }

    public void updateByGroupId(String groupId, ContentValues values) {
        LitePal.updateAll(FriendGroup.class, values, "groupId = ?", StringUtils.nullToText(groupId));
    }

    public boolean deleteByGroupId(String groupId) {
        // Returns true when at least one row matched and was deleted, and false when none did.
        return LitePal.deleteAll(FriendGroup.class, "groupId = ?", StringUtils.nullToText(groupId)) > 0;
    }

    public boolean existsByGroupId(Long groupId) {
        return LitePal.isExist(FriendGroup.class, "groupId = ?", StringUtils.longToString(groupId));
    }
}
