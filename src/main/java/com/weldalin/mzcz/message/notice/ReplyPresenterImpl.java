/*
 * Sends a reply comment on a post off the main thread and reports the outcome to the view.
 * sendReply copies its arguments into a comment, adds an at-entry for each mentioned user, and
 * submits it in one server call, with loading shown for the task's duration. The view gets null on
 * success or the error text on failure, and nothing once it has detached.
 */
package com.weldalin.mzcz.message.notice;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.PostAtDto;
import com.weldalin.mzcz.data.bean.dto.PostCommentDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

public class ReplyPresenterImpl extends ReplyContract.ReplyPresenter {
    
    @Override
    public void sendReply(int dynamicId, int pid, String toUuid, String verbalContent, List<UserAt> atUsers) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // Checking the network first makes an offline attempt fail before any object is
                // built. The thrown exception ends up in onError.
                NetworkUtils.checkNetwork();

                PostCommentDto comment = new PostCommentDto();
                comment.dynamicId = dynamicId;
                comment.pid = pid;
                comment.toUuid = toUuid;
                comment.verbalContent = verbalContent;
                // Mentions are attached before submission, so they travel in the same request as
                // the text.
                attachAtUsers(atUsers, comment);
                MzczApiService.getInstance().addPostComment(comment);
                return VoidResult.INSTANCE;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
            @Override
            public void start() {
                showLoading();
            }
    
            @Override
            public void stop() {
                hideLoading();
            }
    
            @Override
            public void onSuccess(VoidResult result) {
                if (isViewAttached()) {
                    view.reply(null);
                }
            }
    
            @Override
            public void onError(Throwable t, String error) {
                if (isViewAttached()) {
                    view.reply(error);
                }
            }
        }), view);
    }
    
    /**
     * Copies each mention's id and name into a PostAtDto, keeping input order. For a null or empty
     * list, atUserList is never assigned and keeps whatever PostCommentDto gives it by default.
     */
    private void attachAtUsers(List<UserAt> atUsers, PostCommentDto comment) {
        if (CollectionUtils.isCollectionNotEmpty(atUsers)) {
            comment.atUserList = new ArrayList<>(atUsers.size());
            for (UserAt atUser : atUsers) {
                PostAtDto item = new PostAtDto();
                item.toUuid = atUser.getId();
                item.toNickName = atUser.getName();
                comment.atUserList.add(item);
            }
        }
    }
}
