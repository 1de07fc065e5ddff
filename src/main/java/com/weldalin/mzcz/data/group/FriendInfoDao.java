/*
 * Reads and updates the FriendInfo table through one shared instance. Rows are keyed by uid, or
 * grouped by groupId. The two update methods write to the database first, then reload FriendCache
 * and post an event, so listeners see the cache only after it holds the new values. searchPage
 * runs a keyword search over remark, nickname and mz, with optional paging.
 */
package com.weldalin.mzcz.data.group;

import android.content.ContentValues;

import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.utils.StringUtils;

import java.util.List;

import org.litepal.FluentQuery;
import org.litepal.LitePal;

public class FriendInfoDao {

    private static FriendInfoDao instance;

    private FriendInfoDao() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FriendInfoDao getInstance() {
        if (instance == null) {
            instance = new FriendInfoDao();
        }
        return instance;
    }

    public List<FriendInfo> getAll() {
        return LitePal.findAll(FriendInfo.class);
    }

    public void clearAll() {
        LitePal.deleteAll(FriendInfo.class);
    }

    /**
     * 根据分组id，查询分组下好友
     */
    public List<FriendInfo> findByGroupId(Long groupId) {
        return LitePal.where("groupId = ?", StringUtils.longToString(groupId))
                .find(FriendInfo.class);
    }

    /**
     * 移动好友到指定分组
     *
     * @param uid     好友的uid
     */
    public void moveToGroup(String uid, Long groupId) {
        ContentValues values = new ContentValues();
        // The Long is stored as given. A null groupId writes a null into the column for every row
        // with this uid.
        values.put("groupId", groupId);
        LitePal.updateAll(FriendInfo.class, values, "uid = ?", StringUtils.nullToText(uid));
        // The cache is reloaded after the update so it reads the changed rows. The event carries
        // null here, while updateRemark passes the uid.
        FriendCache.INSTANCE.reloadFriends();
        EventPoster.postText(null);
    }

    /**
     * 更新备注信息
     *
     * @param uid         好友的uid
     * @param remark      备注
     * @param remarkDesc  备注简介
     */
    public void updateRemark(String uid, String remark, String remarkDesc) {
        ContentValues values = new ContentValues();
        values.put("remark", remark);
        values.put("remarkDesc", remarkDesc);
        // The remark and remarkDesc columns are both overwritten, so passing null for either one
        // clears it.
        LitePal.updateAll(FriendInfo.class, values, "uid = ?", StringUtils.nullToText(uid));
        FriendCache.INSTANCE.reloadFriends();
        EventPoster.postText(uid);
    }

    /**
     * 根据uid查询好友
     */
    public FriendInfo findByUid(String otherUuid) {
        return LitePal.where("uid = ?", StringUtils.nullToText(otherUuid))
                .findFirst(FriendInfo.class);
    }

    /**
     * 查询好友列表
     *
     * @param keyword  关键字(备注名称、昵称、MZID)
     * @param page     当前页码
     * @param pageSize 每页显示条数
     */
    public List<FriendInfo> searchPage(String keyword, int page, int pageSize) {
        // The same LIKE pattern is bound to all three placeholders, so a match in any one column
        // qualifies. Results are ordered newest id first.
        FluentQuery query = LitePal.where("remark LIKE ? or nickname LIKE ? or mz LIKE ?"
                    , StringUtils.likePattern(keyword)
                    , StringUtils.likePattern(keyword)
                    , StringUtils.likePattern(keyword)
                )
                .order("id desc");
        // Paging is 1-based. For example, page 3 with pageSize 20 gives offset 40 and limit 20. If
        // either value is 0 or negative, every match is returned.
        if (page > 0 && pageSize > 0) {
            query.offset((page - 1) * pageSize).limit(pageSize);
        }
        return query.find(FriendInfo.class);
    }
}
