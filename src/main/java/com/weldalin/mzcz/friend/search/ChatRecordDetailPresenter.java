/*
 * Searches the latest messages of one conversation for a keyword and turns each matching text
 * message into a highlighted record for the view. The work runs in a BackgroundTask on an IO
 * thread, which blocks on the IM SDK fetch through BlockingCallback and ChatDetailCallback. The
 * conversation is picked by the stat's id and type, while the first argument is used only as the
 * search text. Results or the failure message reach the view only while it is attached.
 */
package com.weldalin.mzcz.friend.search;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.vo.SearchChatRecordStatVo;
import com.weldalin.mzcz.data.bean.vo.SearchChatRecordVo;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.async.BlockingCallback;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 根据对应的联系人和群聊来分页搜索
 */
public class ChatRecordDetailPresenter extends ChatRecordDetailContract.Presenter {
    @Override
    public void loadChatRecords(final String keyword, final SearchChatRecordStatVo stat, final int page) {
        new BackgroundTask<List<SearchChatRecordVo>>() {
            @Override
            public List<SearchChatRecordVo> task() throws Exception {
                // Any page above 1 returns an empty list, so all records come from the single
                // fetch made for page 1 or below.
                if (page > 1) return Collections.emptyList();
                // Type 1 selects a one-to-one conversation, and any other value is treated as a
                // group, which matches the type codes set in SearchAllPresenter.
                TIMConversation conversation = TIMManager.getInstance().getConversation(
                        stat.type == 1 ? TIMConversationType.C2C : TIMConversationType.Group,
                        stat.id);
                // Blocks this worker thread until the SDK answers with up to 20 messages;
                // ChatDetailCallback hands an SDK error on as an exception.
                List<TIMMessage> list = BlockingCallback.runOrThrow(callback -> conversation.getMessage(20, null, new ChatDetailCallback(this, callback)));
                List<SearchChatRecordVo> result = new ArrayList<>();
                for (TIMMessage message : list) {
                    // Only messages whose first element is text are searched, and the match is a
                    // plain, case-sensitive substring test.
                    if (message.getElement(0).getType() == TIMElemType.Text) {
                        String temp = ChatMessageHelper.getTextFromMessage(message);
                        if (temp.contains(keyword)) {
                            // Title and avatar come from the sender's cached card, while id is the
                            // conversation peer; a sender missing from the cache drops the
                            // message.
                            UserCard card = UserCardCache.INSTANCE.getCard(message.getSender());
                            if (card == null) continue;
                            SearchChatRecordVo recordVo = new SearchChatRecordVo();
                            recordVo.type = stat.type;
                            recordVo.id = conversation.getPeer();
                            recordVo.image = card.avatar;
                            recordVo.title = card.nickname;
                            recordVo.value = temp;
                            // The timestamp is read as seconds and widened to long before it is
                            // scaled to milliseconds.
                            recordVo.time = DateUtils2.formatMillis(((long) message.timestamp()) * 1000);
                            // Only the first occurrence is highlighted, as a start-inclusive,
                            // end-exclusive range: for text "see you soon" and keyword "you",
                            // start is 4 and end is 7.
                            int start = temp.indexOf(keyword);
                            int end = keyword.length() + start;
                            recordVo.highlight = new ArrayList<>(1);
                            recordVo.highlight.add(new Integer[]{start, end});
                            result.add(recordVo);
                        }
                    }
                }
                return result;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<SearchChatRecordVo>>() {
            @Override
            public void success(List<SearchChatRecordVo> searchChatRecordVos) {
                if (isViewAttached()) view.showChatDetails(searchChatRecordVos, null);
            }

            @Override
            public void fail(Throwable e) {
                // Failure sends a null list with the exception message, so the view can tell the
                // two cases apart by which argument is null.
                if (isViewAttached()) view.showChatDetails(null, e.getMessage());
            }
        }, view);
    }
}
