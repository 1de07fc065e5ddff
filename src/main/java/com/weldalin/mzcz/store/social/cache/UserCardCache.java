/*
 * Finds a user's card in a 50-entry in-memory LRU first, then in locally stored user info, then
 * through the friend-info API, caching each hit on the way. Cards from the network and from
 * profiles are also written to local storage, while local hits are cached only in memory. evict
 * and clearCache remove cards from both layers.
 */
package com.weldalin.mzcz.store.social.cache;

import android.util.LruCache;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.UserProfileDto;
import com.weldalin.mzcz.data.bean.po.UserInfo;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.data.group.UserInfoCache;

/**
  查找顺序：
  1. 内存缓存
  2. 本地存储的用户信息
  3. 还找不到，从网络获取
 */
public class UserCardCache {

    public static final UserCardCache INSTANCE = new UserCardCache();

    private LruCache<String, UserCard> cards;

    private UserCardCache() {
        // sizeOf returns 1, so the limit of 50 counts cards rather than bytes.
        this.cards = new LruCache<String, UserCard>(50) {
            @Override
            protected int sizeOf(String key, UserCard value) {
                return 1;
            }
        };
    }

    @Nullable
    @WorkerThread
    public UserCard getCard(String uid) {
        // The "admin" uid always yields null without any lookup.
        if ("admin".equals(uid)) {
            return null;
        }
        UserCard card = null;
        // An exception from any layer is printed, and the card found so far, possibly null, is
        // returned.
        try {
            // 查找缓存数据
            card = cards.get(uid);
            // 查找本地数据
            if (card == null) {
                UserInfo user = UserInfoCache.getInstance().findByUid(uid);
                if (user != null) {
                    card = new UserCard(user);
                    // The card is already stored locally, so only memory is filled.
                    putCard(card, false);
                }
            }
            // 本地没有数据，从网络查找
            if (card == null) {
                FriendInfoDto friend = MzczApiService.getInstance().fetchFriendInfo(uid);
                if (friend != null) {
                    card = new UserCard(friend);
                    putCard(card, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return card;
    }

    public void evict(String uid) {
        cards.remove(uid);
        UserInfoCache.getInstance().deleteByUid(uid);
    }

    @Nullable
    @WorkerThread
    public UserCard getCardRefreshable(String uid, boolean reload) {
        if (!reload) {
            evict(uid);
        }
        return getCard(uid);
    }

    public void putProfile(UserProfileDto dto) {
        // Profiles of the current session's user are ignored and not cached.
        if (SessionManager.isCurrentUser(dto.uuid)) {
            return;
        }
        UserCard card = new UserCard(dto);
        // 存入内存并持久化
        putCard(card, true);
    }

    private void putCard(UserCard card, boolean persist) {
        // When persist is true, the card is written to local storage before memory.
        if (persist) {// 持久化存储
            UserInfoCache.getInstance().saveCard(card);
        }
        // 存入内存
        cards.put(card.uid, card);
    }

    public void clearCache() {
        cards.evictAll();
        // 清理数据库
        UserInfoCache.getInstance().clearAll();
    }
}
