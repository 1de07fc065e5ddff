/*
 * Caches user profiles from UserCard objects in a LitePal table keyed by uid. saveCard always
 * deletes existing rows for the uid before inserting, so each save replaces the profile instead of
 * merging it. clearAll and clearCache both delete every row.
 */
package com.weldalin.mzcz.data.group;

import com.weldalin.mzcz.data.bean.po.UserInfo;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.utils.StringUtils;

import java.util.List;

import org.litepal.LitePal;

public class UserInfoCache {

    private UserInfoCache() {
    }

    public static UserInfoCache getInstance() {
        // The instance is created lazily on the first call and reused afterwards.
        if (instance == null) {
            instance = new UserInfoCache();
        }
        return instance;
    }

    private static UserInfoCache instance;

    /**
     * 全部
     */
    public List<UserInfo> findAll() {
        return LitePal.findAll(UserInfo.class);
    }

    public UserInfo findByUid(String uid) {
        // Returns null when no profile is cached for the uid; a null uid goes through nullToText
        // first.
        return LitePal.where("uid = ?",
                StringUtils.nullToText(uid)).findFirst(UserInfo.class);
    }

    public void clearAll() {
        LitePal.deleteAll(UserInfo.class);
    }

    /**
     * 保存缓存
     */
    public void saveCard(UserCard card) {
        // Deleting first means a uid never has more than one row written through this method, and
        // any field missing from the new card is not kept from the old row.
        deleteByUid(card.uid);
        UserInfo userInfo = new UserInfo();
        userInfo.uid = card.uid;
        userInfo.mz = card.mzOpenId;
        userInfo.avatar = card.avatar;
        userInfo.background = card.background;
        userInfo.nickname = card.nickname;
        userInfo.signature = card.signature;
        userInfo.userType = card.userType;
        userInfo.userVImage = card.userVImage;
        userInfo.level = card.level;
        userInfo.levelImage = card.levelImage;
        userInfo.gender = card.gender;
        userInfo.followCnt = card.followCnt;
        userInfo.fansCnt = card.fansCnt;
        userInfo.userHot = card.userHot;
        userInfo.followStatus = card.followStatus;
        userInfo.hasBlacklist = card.hasBlacklist;
        userInfo.guildName = card.guildName;
        userInfo.guildRole = card.guildRole;
        // Inserts a fresh row, so the cached profile gets a new id each time it is saved.
        userInfo.save();
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        LitePal.deleteAll(UserInfo.class);
    }

    /**
     * 根据UID来删除
     */
    public void deleteByUid(String uid) {
        // Deletes every row for the uid; nothing happens if none exist.
        LitePal.deleteAll(UserInfo.class, "uid = ?", StringUtils.nullToText(uid));
    }
}
