package com.weldalin.mzcz.utils;

import android.content.SharedPreferences;

import common.helper.app.util.RxBus;

import com.weldalin.mzcz.data.bean.doo.NoticeStatus;
import com.weldalin.mzcz.event.NoticeStatusEvent;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.storage.CacheStore;

import org.joda.time.DateTime;

/**
 * Unread notice counters kept in CacheStore under fixed keys. Every getter returns 0 for a key
 * that was never written. getPersonalCount and postStatus read the same keys straight from
 * SharedPreferences, so a renamed key must change in all of these places.
 */
public class NoticeUtils {
    
    /**
     * 获取所有未读通知
     */
    public static int getAll() {
        // 小助手消息
        int helper = ChatMessageHelper.getUnreadCount();
        // 个人相关通知
        int personal = getPersonalCount();
        // 群组通知
        int group = getGroupCount();
        // 关注通知
        int follow = getFollowCount();
        // The system count is not part of this total. Follow is counted here, but getPersonalCount
        // leaves it out.
        return personal + (helper + group + follow);
    }
    
    
    /**
     * 获取个人相关未读通知（@、评论、点赞）
     */
    public static int getPersonalCount() {
        // Reads the preferences directly, so these key names must match the ones written by addAt,
        // addComment and addLike.
        SharedPreferences sp = CacheStore.getInstance().getPreferences();
        return sp.getInt("NOTICE_AT_COUNT", 0) + sp.getInt("NOTICE_COMMENT_COUNT", 0)
                + sp.getInt("NOTICE_LIKE_COUNT", 0);
    }
    
    //-----------------------------------------------------------------------------------------------
    // 系统通知
    //-----------------------------------------------------------------------------------------------
    public static void addSystem(String title) {
        // Only the count is bumped, and the newest title replaces the previous one. clearSystem
        // resets the count but keeps this title.
        CacheStore.getInstance().putInt2("NOTICE_SYSTEM_COUNT", getSystemCount() + 1);
        CacheStore.getInstance().putString2("NOTICE_SYSTEM_TITLE", title);
    }
    
    public static int getSystemCount() {
        return CacheStore.getInstance().getInt("NOTICE_SYSTEM_COUNT", 0);
    }
    
    
    /**
     * 从未读改变到已读，清除数量，但保留未读时间（最后未读内容也不能清除）
     */
    public static void clearSystem() {
        // NOTICE_SYSTEM_TITLE is left as it is.
        CacheStore.getInstance().putInt2("NOTICE_SYSTEM_COUNT", 0);
    }
    
    //-----------------------------------------------------------------------------------------------
    // 群组
    //-----------------------------------------------------------------------------------------------
    public static void setGroupContent(String content) {
        CacheStore.getInstance().putString2("NOTICE_GROUP_CONTENT", content);
    }
    
    public static int getGroupCount() {
        return CacheStore.getInstance().getInt("NOTICE_GROUP_MSG_COUNT", 0);
    }
    
    /**
     * 从未读改变到已读，清除数量，但保留未读时间（最后未读内容也不能清除）
     */
    public static void clearGroupCount() {
        CacheStore.getInstance().putInt2("NOTICE_GROUP_MSG_COUNT", 0);
    }
    
    /**
     * The display form is fixed when the value is saved. A time on today's date is stored as HH:mm
     * and anything else as yyyy-MM-dd, so a value saved yesterday still shows only a time of day.
     */
    public static void setGroupTime(long time) {
        DateTime groupTime = new DateTime(time);
        String pattern = DateUtils2.isSameDay(DateTime.now(), groupTime) ? "HH:mm" : "yyyy-MM-dd";
        CacheStore.getInstance().putString2("NOTICE_GROUP_TIME", DateUtils2.formatDateTime(groupTime, pattern));
    }
    
    public static String getGroupTime() {
        // Empty string when no group time was ever saved.
        return CacheStore.getInstance().getString("NOTICE_GROUP_TIME", "");
    }
    
    
    //--------------------------------------------------------------------------------------------
    // 个人通知相关
    //--------------------------------------------------------------------------------------------
    public static void addAt() {
        CacheStore.getInstance().putInt2("NOTICE_AT_COUNT", getAtCount() + 1);
    }
    
    public static void addComment() {
        CacheStore.getInstance().putInt2("NOTICE_COMMENT_COUNT", getCommentCount() + 1);
    }
    
    
    public static void addFollow() {
        CacheStore.getInstance().putInt2("NOTICE_FOLLOW_COUNT", getFollowCount() + 1);
    }
    
    public static void addLike() {
        CacheStore.getInstance().putInt2("NOTICE_LIKE_COUNT", getLikeCount() + 1);
    }
    
    //--------------------------------------------------------------------------------------------
    // 获取未读
    //--------------------------------------------------------------------------------------------
    public static int getAtCount() {
        return CacheStore.getInstance().getInt("NOTICE_AT_COUNT", 0);
    }
    
    public static int getCommentCount() {
        return CacheStore.getInstance().getInt("NOTICE_COMMENT_COUNT", 0);
    }
    
    public static int getFollowCount() {
        return CacheStore.getInstance().getInt("NOTICE_FOLLOW_COUNT", 0);
    }
    
    public static int getLikeCount() {
        return CacheStore.getInstance().getInt("NOTICE_LIKE_COUNT", 0);
    }
    
    ////---------------------------------------------------------------------------------------------------
    ////   设置未读数量（不小于 0）
    ////---------------------------------------------------------------------------------------------------
    public static void setLikeCount(int count) {
        // Negative counts are stored as 0, so with 1 unread like, setLikeCount(getLikeCount() - 3)
        // leaves 0.
        CacheStore.getInstance().putInt2("NOTICE_LIKE_COUNT", Math.max(0, count));
    }
    
    public static void setFollowCount(int count) {
        CacheStore.getInstance().putInt2("NOTICE_FOLLOW_COUNT", Math.max(0, count));
    }
    
    public static void setCommentCount(int count) {
        CacheStore.getInstance().putInt2("NOTICE_COMMENT_COUNT", Math.max(0, count));
    }
    
    public static void setAtCount(int count) {
        CacheStore.getInstance().putInt2("NOTICE_AT_COUNT", Math.max(0, count));
    }
    
    ////---------------------------------------------------------------------------------------------------
    ////  发送通知状态
    ////---------------------------------------------------------------------------------------------------
    public static void postStatus() {
        // Unlike getPersonalCount, the follow count is included here. The event carries a
        // snapshot, so later counter changes need another post.
        SharedPreferences sp = CacheStore.getInstance().getPreferences();
        int atCount = sp.getInt("NOTICE_AT_COUNT", 0);
        int commentCount = sp.getInt("NOTICE_COMMENT_COUNT", 0);
        int likeCount = sp.getInt("NOTICE_LIKE_COUNT", 0);
        int followCount = sp.getInt("NOTICE_FOLLOW_COUNT", 0);
        RxBus.getDefault().post(new NoticeStatusEvent(new NoticeStatus(atCount, commentCount, likeCount, followCount)));
    }
    
}
