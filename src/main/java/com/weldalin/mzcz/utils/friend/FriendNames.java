package com.weldalin.mzcz.utils.friend;

import android.text.TextUtils;

import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.vo.FriendCardVo;
import com.weldalin.mzcz.store.social.cache.FriendCache;

import io.reactivex.functions.Consumer;

/**
 * How a friend is named, and keeping the local friend list in step with a relation change.
 */
public class FriendNames {

    /** The remark the user gave a friend, or the friend's nickname when there is none. */
    public static String chooseName(String nickname, String remark) {
        return TextUtils.isEmpty(remark) ? nickname : remark;
    }

    public static String displayName(FriendCardVo card) {
        return chooseName(card.nickname, card.remark);
    }

    /**
     * For a request that answers with the user's friend info after a follow or unfollow: the
     * local friend list keeps the user while the answer holds the info, and drops the user when
     * it is empty.
     */
    public static Consumer<Optional<FriendInfoDto>> fetchFriendInfo(String uid) {
        return response -> {
            FriendInfoDto info = response == null ? null : response.getOrNull();
            if (info != null) {
                FriendCache.INSTANCE.saveFriend(info);
            } else {
                FriendCache.INSTANCE.removeFriend(uid);
            }
        };
    }
}
