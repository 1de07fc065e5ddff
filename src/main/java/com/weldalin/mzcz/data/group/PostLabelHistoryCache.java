/*
 * Stores the post labels a user picks, one new row per saveHistory call, so picking the same label
 * twice leaves two rows. findRecent returns up to the ten rows with the highest ids, newest first.
 * The single instance lives in a holder class and is created on the first getInstance call.
 */
package com.weldalin.mzcz.data.group;

import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.po.PostLabelHistory;

import java.util.List;

import org.litepal.LitePal;

/**
 * 帖子标签历史表
 */
public class PostLabelHistoryCache {
    public static PostLabelHistoryCache getInstance() {
        return PostLabelCacheHolder.INSTANCE;
    }

    private PostLabelHistoryCache() {

    }

    /**
     * 保存发帖标签历史数据
     */
    public void saveHistory(PostCircle postCircle) {
        PostLabelHistory postLabelHistory = new PostLabelHistory();
        postLabelHistory.labelId = postCircle.id;
        postLabelHistory.label = postCircle.name;
        postLabelHistory.save();
    }

    /**
     * 清空发帖标签历史数据
     */
    public void clearHistory() {
        LitePal.deleteAll(PostLabelHistory.class);
    }

    /**
     * 查找最近使用的十个标签数据
     *
     * @return 最近使用的数据十条
     */
    public List<PostLabelHistory> findRecent() {
        // Ordering by id descending treats the latest insert as most recent. Fewer than ten rows
        // simply returns them all.
        return LitePal.order("id desc").limit(10).find(PostLabelHistory.class);
    }

    private static class PostLabelCacheHolder {
        private static final PostLabelHistoryCache INSTANCE = new PostLabelHistoryCache();
    }
}
