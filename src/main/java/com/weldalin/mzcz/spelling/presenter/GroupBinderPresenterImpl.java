/*
 * Lists the user's group chat conversations and binds a chosen group to a spelling room, running
 * both jobs as background tasks through runIO. Group details for each matching conversation come
 * from GroupInfoRepository and are copied into view objects. Results reach the view only while it
 * is attached. A bind reports through binderGroupSuccess in both outcomes, with a null message on
 * success.
 */
package com.weldalin.mzcz.spelling.presenter;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupInviteVo;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

public class GroupBinderPresenterImpl extends GroupBinderContract.GroupBinderPresenter {

    @Override
    public void loadGroupChats() {
        BackgroundTask<List<GroupBinderSpellingVo>> loadTask = new BackgroundTask<List<GroupBinderSpellingVo>>() {
            @Override
            public List<GroupBinderSpellingVo> task() throws Exception {
                // Read inside task(), so this SDK call and the repository lookups below run under
                // runIO.
                List<TIMConversation> timConversations = TIMManager.getInstance().getConversationList();
                List<GroupBinderSpellingVo> groups = new ArrayList<>();
                for (TIMConversation timConversation : timConversations) {
                    // Only group conversations are kept, and their peer id is used as the group
                    // id.
                    if (timConversation.getType() == TIMConversationType.Group) {
                        String groupId = timConversation.getPeer();
                        // Groups whose id lacks the chat_group_ marker are skipped and never reach
                        // the list.
                        if (!groupId.contains("chat_group_")) {
                            continue;
                        }
                        // Only five fields are copied from the repository's invite data, and the
                        // conversation order is kept.
                        GroupInviteVo groupChat = GroupInfoRepository.getInstance().getInvite(groupId);
                        GroupBinderSpellingVo group = new GroupBinderSpellingVo();
                        group.groupIcon = groupChat.groupIcon;
                        group.groupId = groupChat.groupId;
                        group.groupName = groupChat.groupName;
                        group.memberCnt = groupChat.memberCnt;
                        group.role = groupChat.role;
                        groups.add(group);
                    }
                }
                return groups;
            }
        };
        loadTask.runIO(new BackgroundTask.TaskCallback<List<GroupBinderSpellingVo>>() {
            @Override
            public void success(List<GroupBinderSpellingVo> data) {
                if (isViewAttached()) {
                    view.getGroupChat(data, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                // The base callback's fail runs first, then the view receives a null list with the
                // exception message.
                super.fail(e);
                if (isViewAttached()) {
                    view.getGroupChat(null, e.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void bindGroup(String groupId, String spellingRoomNum) {
        BackgroundTask<Void> bindTask = new BackgroundTask<Void>() {
            @Override
            public Void task() throws Exception {
                // The service takes the room number before the group id, the reverse of this
                // method's parameter order.
                return MzczApiService.getInstance().bindGroupCode(spellingRoomNum, groupId);
            }
        };
        bindTask.runIO(new BackgroundTask.TaskCallback<Void>() {
            // Only the bind shows a loading indicator; loadGroupChats overrides no start or stop.
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(Void data) {
                if (isViewAttached()) {
                    view.binderGroupSuccess(null);
                }
            }

            @Override
            public void fail(Throwable e) {
                super.fail(e);
                if (isViewAttached()) {
                    // The failure goes to the same callback as success, so the view must read a
                    // non-null message as failure.
                    view.binderGroupSuccess(e.getMessage());
                }
            }
        }, view);

    }

}
