/*
 * Supplies the share dialog's data on a background thread: a short list of people to send to, and
 * the sending of an image file as an instant message. The contact list is filled first from
 * one-to-one conversations with known friends, then topped up from the cached friend list, and
 * ends with a more marker when there are more entries. Each callback checks that the view is still
 * attached before reporting back.
 */
package com.weldalin.mzcz.widget.dialog;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.doo.Friend;
import com.weldalin.mzcz.data.bean.doo.UserMeta;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserMoreVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserVo;
import com.weldalin.mzcz.lib.tencent_im.utils.MessageBuilder;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SharePresenterImpl extends ShareContract2.SharePresenter {
    /**
     * The number of users shown before the more marker; the loops collect one extra entry to learn
     * whether there are more.
     */
    private static final int MAX_SHARE_USERS = 6;

    @Override
    public void loadRecentContacts() {
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() {
                // A raw list, so that both user entries and the more marker can be stored and
                // returned as BizMarker items.
                List data = new ArrayList<>();
                List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
                for (int i = 0; i < conversations.size(); i++) {
                    TIMConversation conversation = conversations.get(i);
                    // Only C2C conversations count, the peer named system is skipped, and only
                    // peers that the friend cache resolves to a model are added.
                    if (conversation.getType() == TIMConversationType.C2C && !conversation.getPeer().equals("system")) {
                        // 1v1
                        UserMeta meta = FriendCache.INSTANCE.getFriendModel(conversation.getPeer());
                        if (meta != null) {
                            UserMeta v = new CommunityShareUserVo();
                            v.uid = meta.uid;
                            v.avatar = meta.avatar;
                            v.nickname = meta.nickname;
                            v.userType = meta.userType;
                            v.userVImage = meta.userVImage;
                            data.add(v);
                            // Stops at seven entries: six to show plus one that shows there are
                            // more.
                            if (data.size() >= MAX_SHARE_USERS + 1) {
                                break;
                            }
                        }
                    }
                }

                // Friends fill any remaining space. Example: 3 conversation users and 10 new
                // friends give 3 + 4 = 7 entries, which the step below trims to 6 users plus the
                // marker; with 5 entries in total nothing is trimmed and no marker is added.
                if (data.size() < MAX_SHARE_USERS + 1) {
                    List<FriendInfo> friends = FriendCache.INSTANCE.getFriends();
                    for (int i = 0; i < friends.size(); i++) {
                        FriendInfo info = friends.get(i);
                        UserMeta v = new CommunityShareUserVo();
                        v.uid = info.uid;
                        v.avatar = info.avatar;
                        v.nickname = info.nickname;
                        v.userType = info.userType;
                        v.userVImage = info.userVImage;
                        // Friends already taken from conversations are skipped, as decided by the
                        // entry class's equals.
                        if (data.contains(v)) {
                            continue;
                        }
                        data.add(v);
                        if (data.size() >= MAX_SHARE_USERS + 1) {
                            break;
                        }
                    }
                }
                // With 7 users collected the probe entry is dropped, giving 6 users plus the
                // "more" marker.
                if (data.size() >= MAX_SHARE_USERS + 1) {
                    data.remove(data.size() - 1);
                    data.add(new CommunityShareUserMoreVo());
                }
                return data;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BizMarker>>() {
            @Override
            public void success(List<BizMarker> data) {
                if (isViewAttached()) {
                    view.showShareUsers(data, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.showShareUsers(null, error.getMessage());
                }
            }
        });
    }

    @Override
    public void sendFile(File file, String uid) {
        new BackgroundTask<Friend>() {
            @Override
            public Friend task() throws Exception {
                Friend meta = FriendCache.INSTANCE.getFriendModel(uid);
                if (meta == null) {
                    // An unknown uid fails the task, and this message reaches the view through
                    // fail below.
                    throw BackgroundTask.error("用户不存在");
                } else {
                    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, meta.uid);
                    // The send result arrives through this callback, while the task returns the
                    // friend right after the call; a send error is then reported to the view
                    // separately, with the SDK's code in the text.
                    conversation.sendMessage(MessageBuilder.imageMessage(file.getAbsolutePath(), false), new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onSuccess(TIMMessage timMessage) {
                            // nothing
                        }

                        @Override
                        public void onError(int code, String desc) {
                            if (isViewAttached()) {
                                view.onShareToFriend(null, "分享失败(" + code + ")");
                            }
                        }
                    });
                    return meta;
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<Friend>() {
            @Override
            public void start() {
                // The start and stop hooks show and hide the loading indicator around the
                // background task.
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(Friend meta) {
                if (isViewAttached()) {
                    view.onShareToFriend(meta, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.onShareToFriend(null, error.getMessage());
                }

            }
        });
    }
}
