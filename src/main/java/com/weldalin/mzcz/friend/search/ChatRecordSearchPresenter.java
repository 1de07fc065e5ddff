/*
 * Searches the recent messages of every one-to-one conversation for a keyword and reports one stat
 * entry per matching text message. searchRecords filters the SDK conversation list, resets the
 * shared state and calls fetchMessages. That method fetches conversations one after another, and
 * each SDK callback appends to the shared message list and then starts the next fetch. After the
 * last conversation, the collected messages are scanned in a BackgroundTask and the result goes to
 * the view. An SDK error at any step ends the chain and reports the error description instead.
 */
package com.weldalin.mzcz.friend.search;

import android.text.TextUtils;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.doo.UserMeta;
import com.weldalin.mzcz.data.bean.vo.SearchChatRecordStatVo;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索对应个数的消息
 */

public class ChatRecordSearchPresenter extends ChatRecordSearchContract.Presenter {
    /**
     * Conversations left after filtering in searchRecords; fetchMessages walks this list by index.
     */
    private List<TIMConversation> conversations;
    /**
     * Messages from every fetched conversation, collected across callbacks and cleared at the
     * start of each search.
     */
    private List<TIMMessage> messages = new ArrayList<>();
    private int messageLimit;
    private String keyword;
    /**
     * Index of the next conversation to fetch; fetchMessages advances it before each request, so
     * it equals conversations.size() once the last request has been sent.
     */
    private int conversationIndex;

    /**
     * The parameter is the conversation to fetch now, while the field already points at the next
     * one. With three conversations, fetchMessages(0) sets the field to 1, and each success
     * fetches the next one. At the third success the field is 3, which is not below 3, so the scan
     * starts.
     */
    private void fetchMessages(final int conversationIndex) {
        this.conversationIndex++;
        final TIMConversation conversation = conversations.get(conversationIndex);
        conversation.getMessage(messageLimit, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                messages.addAll(timMessages);
                if (ChatRecordSearchPresenter.this.conversationIndex < conversations.size())
                    fetchMessages(ChatRecordSearchPresenter.this.conversationIndex);
                else {
                    final List<SearchChatRecordStatVo> result = new ArrayList<>(messages.size());
                    if (CollectionUtils.isCollectionNotEmpty(messages)) {
                        new BackgroundTask<List<SearchChatRecordStatVo>>() {
                            @Override
                            public List<SearchChatRecordStatVo> task() {
                                // Runs on an IO thread over all collected messages; only messages
                                // whose first element is text and that contain the keyword count.
                                for (TIMMessage message : messages) {
                                    if (message.getElement(0).getType() == TIMElemType.Text) {
                                        String text = ChatMessageHelper.getTextFromMessage(message);
                                        if (text.contains(keyword)) {
                                            SearchChatRecordStatVo recordVo = new SearchChatRecordStatVo();
                                            recordVo.id = message.getConversation().getPeer();
                                            // Only one-to-one conversations produce entries, and a
                                            // peer missing from FriendCache skips the message
                                            // through the loop's continue.
                                            switch (message.getConversation().getType()) {
                                                case C2C:
                                                    recordVo.type = 1;
                                                    UserMeta friend = FriendCache.INSTANCE.getFriendModel(recordVo.id);
                                                    if (friend == null)
                                                        continue;
                                                    recordVo.image = friend.avatar;
                                                    recordVo.userVImage = friend.userVImage;
                                                    recordVo.title = friend.nickname;
                                                    // Each matching message adds its own entry, so a
                                                    // friend with several matches appears several times.
                                                    result.add(recordVo);
                                                    break;
                                            }
                                        }
                                    }
                                }
                                return result;
                            }
                        }.runIO(new BackgroundTask.TaskCallback<List<SearchChatRecordStatVo>>() {
                            @Override
                            public void success(List<SearchChatRecordStatVo> data) {
                                if (isViewAttached()) view.showChatRecords(data, null);
                            }

                            @Override
                            public void fail(Throwable e) {
                                if (isViewAttached()) view.showChatRecords(null, e.getMessage());
                            }
                        }, view);
                    } else if (isViewAttached()) view.showChatRecords(Collections.emptyList(), null);
                }
            }

            // An SDK failure on any conversation stops the chain, and the messages already
            // collected stay in the list until the next search clears it.
            @Override
            public void onError(int code, String desc) {
                if (isViewAttached()) view.showChatRecords(null, desc);
            }
        });
    }

    @Override
    public void search(String value) {
        // Searches with a fetch limit of 50 messages per conversation.
        searchRecords(value, 50);
    }

    public void searchRecords(String keyword, int limit) {
        this.keyword = keyword;
        conversations = TIMManager.getInstance().getConversationList();
        // No conversations shows a null list with an empty message, the same signal used when
        // filtering leaves nothing below.
        if (CollectionUtils.isCollectionEmpty(conversations)) {
            view.showChatRecords(null, "");
            return;
        }

        // Removes conversations that are not one-to-one and those with an empty peer; removal goes
        // through the iterator, so the list can change during the walk.
        Iterator<TIMConversation> itor = conversations.iterator();
        while (itor.hasNext()) {
            TIMConversation conversation = itor.next();
            if (conversation.getType() != TIMConversationType.C2C) {
                itor.remove();
                continue;
            }
            if (TextUtils.isEmpty(conversation.getPeer()))
                itor.remove();
        }
        // 过滤后可能没有可查询的单聊会话
        if (conversations.isEmpty()) {
            view.showChatRecords(null, "");
            return;
        }
        // The state has to be reset before the first fetch, because fetchMessages reads
        // conversationIndex and appends to messages.
        conversationIndex = 0;
        messages.clear();
        messageLimit = limit;
        fetchMessages(conversationIndex);
    }
}
