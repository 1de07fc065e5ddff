/*
 * Feeds the share sheet. It builds a list of at most six people to share with, then sends either
 * an image file or a custom link message to one chosen user over a one-to-one IM conversation.
 * Each operation runs its work in a BackgroundTask through runIO and reports to the attached view
 * through showFriends or showShareResult, where a null error means success. For the two sends, the
 * task's start and stop callbacks wrap the work in the loading indicator.
 */
package com.weldalin.mzcz.widget.dialog;

import com.weldalin.mzcz.data.bean.doo.ChatLinkActivityAttachment;
import com.weldalin.mzcz.data.bean.doo.UserMeta;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserMoreVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserVo;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.async.BlockingCallback;
import com.weldalin.mzcz.lib.tencent_im.utils.MessageBuilder;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

public class ChatSharePresenter extends ShareContract.Presenter {

    /**
     * This many real users are shown at most. Both loops fill up to SHARE_LIMIT + 1 so that one
     * extra entry can show that more people exist.
     */
    private static final int SHARE_LIMIT = 6;
    
    @Override
    public void reset() {
        // Recent C2C chat partners who are cached friends come first, in conversation-list order.
        // Other cached friends then fill any slots that remain.
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() {
                List<BizMarker> list = new ArrayList<>();
                
                // 从最近聊天中找出
                List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
                // 1. 聊天记录
                for (int i = 0; i < conversations.size(); i++) {
                    TIMConversation timConversation = conversations.get(i);
                    if (timConversation.getType() != TIMConversationType.C2C) continue; // 1. 忽略群消息
                    if (timConversation.getPeer().equals("system")) continue; // 2. 忽略官方消息
                    
                    // 查找好友
                    UserMeta friend = FriendCache.INSTANCE.getFriendModel(timConversation.getPeer());
                    // A peer missing from FriendCache is skipped, so chats with non-friends never
                    // add an entry.
                    if (friend != null) {
                        CommunityShareUserVo marker = new CommunityShareUserVo();
                        marker.uid = friend.uid;
                        marker.avatar = friend.avatar;
                        marker.nickname = friend.nickname;
                        marker.userType = friend.userType;
                        marker.userVImage = friend.userVImage;
                        list.add(marker);
                        // 达到限额
                        if (list.size() >= SHARE_LIMIT + 1) {
                            // With SHARE_LIMIT 6, the loop stops as soon as the seventh chat
                            // friend is added.
                            break;
                        }
                    }
                }

                // 2. 好友列表
                if (list.size() < SHARE_LIMIT + 1) {
                    // Reached only when chats gave fewer than seven. For example, 2 chat friends
                    // leave room for 5 more from the friend list.
                    List<FriendInfo> friends = FriendCache.INSTANCE.getFriends();
                    for (int i = 0; i < friends.size(); i++) {
                        FriendInfo friend = friends.get(i);
                        CommunityShareUserVo marker = new CommunityShareUserVo();
                        marker.uid = friend.uid;
                        marker.avatar = friend.avatar;
                        marker.nickname = friend.nickname;
                        marker.userType = friend.userType;
                        marker.userVImage = friend.userVImage;
                        // contains compares with equals, so a friend already taken from a chat is
                        // skipped only insofar as CommunityShareUserVo.equals treats the two
                        // copies as equal.
                        if (!list.contains(marker)) {
                            list.add(marker);
                            if (list.size() >= SHARE_LIMIT + 1) {
                                break;
                            }
                        }
                    }
                }

                // 3. 更多
                if (list.size() >= SHARE_LIMIT + 1) {
                    // Added only when the limit was hit, in place of the probe user, so it is
                    // always last. Example: 3 chat friends and 10 more friends give 6 users plus
                    // this entry, 7 items in all.
                    list.remove(list.size() - 1);
                    list.add(new CommunityShareUserMoreVo());
                }
                return list;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BizMarker>>() {
            @Override
            public void success(List<BizMarker> result) {
                // The view may detach while the task runs; the result is then dropped rather than
                // delivered.
                if (isViewAttached()) {
                    view.showFriends(result, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    // On failure the list is null and the exception message becomes the error
                    // text.
                    view.showFriends(null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void shareFile(File file, String uid) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // 构建消息
                TIMMessage message = MessageBuilder.imageMessage(file.getAbsolutePath(), false);
                // 发送
                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, uid);
                // Inside the anonymous task, this refers to the BackgroundTask, not the presenter.
                // ChatFileSendCallback feeds the IM send outcome into the callback that
                // BlockingCallback.runOrThrow supplies, and a failure arrives as an Exception
                // built from the error code.
                BlockingCallback.runOrThrow(callback -> conversation.sendMessage(message, new ChatFileSendCallback(this, callback)));
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void start() {
                // start and stop bracket the task, so the loading indicator spans the whole send
                // whether it succeeds or fails.
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    // A null error tells the view that the share succeeded.
                    view.showShareResult(null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showShareResult(e.getMessage());
                }
            }
        });
    }

    @Override
    public void shareLink(String title, String content, String imgUrl, String uid) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // 构建自定义消息
                String data = new ChatLinkActivityAttachment(title, content, "", imgUrl).toString();
                TIMMessage message = MessageBuilder.customMessage(data);
                // 发送
                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, uid);
                // Same send-and-report flow as shareFile, routed through ChatLinkSendCallback.
                BlockingCallback.runOrThrow(callback -> conversation.sendMessage(message, new ChatLinkSendCallback(this, callback)));
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.showShareResult(null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    // The exception message, possibly built from the IM error code, is what the
                    // view shows.
                    view.showShareResult(e.getMessage());
                }
            }
        });
    }
}
