/*
 * Drives the comment detail screen: it loads one comment and its replies, posts a reply with an
 * optional picture or audio clip and mentions, likes a comment and deletes comments or replies.
 * Each action runs one request and reports to the view through the matching callback, with null as
 * the error on success, checking isViewAttached first so a detached view gets no call. The two
 * load methods share the busy flag, so only one of them runs at a time; reply, like and delete
 * calls are not gated and each shows the loading indicator for its duration.
 */
package com.weldalin.mzcz.post.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.net.Uri;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.data.bean.doo.PostAudio;
import com.weldalin.mzcz.data.bean.doo.PostLikeDto;
import com.weldalin.mzcz.data.bean.doo.PostPicture;
import com.weldalin.mzcz.data.bean.dto.PostAtDto;
import com.weldalin.mzcz.data.bean.dto.PostCommentDto;
import com.weldalin.mzcz.data.bean.dto.PostCommentReplyDto;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostCommentPresenter extends PostCommentContract.Presenter {
    /**
     * Set before either load request and cleared only in its subscriber's stop; a loadComment or
     * loadReplies call made while it is true returns without any view callback.
     */
    private boolean busy;// 评论流程共享

    @Override
    public void loadComment(int commentId, boolean isForSync) {
        // A call while busy is dropped, not queued.
        if (busy) return;
        busy = true;
        new BackgroundTask<PostCommentVo>() {
            @Override
            public PostCommentVo task() throws Exception {
                // Any exception from the network check ends task() before the comment is fetched.
                NetworkUtils.checkNetwork();
                PostCommentDto pcd = MzczApiService.getInstance().fetchPostComment(commentId);
                PostCommentVo pcv = new PostCommentVo();
                DynamicConverter.fillPostCommentVo(pcd, pcv, false);
                return pcv;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PostCommentVo>() {
            @Override
            public void start() {
                // isForSync only toggles the loading indicator; the view is notified either way.
                if (isForSync) showLoading();
            }
    
            @Override
            public void stop() {
                // If stop is never reached, busy stays true and both loaders stay blocked.
                busy = false;
                if (isForSync) hideLoading();
            }
    
            @Override
            public void onSuccess(PostCommentVo p) {
                if (isViewAttached()) {
                    view.showPostComment(p, null, null);
                }
            }

            @Override
            public boolean onApiError(ApiException e) {
                // For API code 2001 the server message goes to the view as apiErrorMsg and false
                // is returned; any other code returns true and gets no view call here.
                if (e.getCode() == 2001) {
                    if (isViewAttached()) {
                        view.showPostComment(null, null, e.getMessage());
                    }
                    return false;
                }
                return true;
            }

            @Override
            public void onError(Throwable t, String msg) {
                if (isViewAttached()) {
                    view.showPostComment(null, msg, null);
                }
            }
        }), view);
    }

    @Override
    public void loadReplies(PostCommentVo commentVo, long replyCursor, boolean isForSync) {
        // Shares the busy flag with loadComment, so a reply load is dropped while a comment load
        // runs and vice versa.
        if (busy) return;
        busy = true;
        // Requests 20 replies from replyCursor; the map step converts them before observeOn moves
        // delivery to the main thread.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchCommentReplies(commentVo.postCommentId, replyCursor, 20)))
                .map(list -> {
                    List<Object> reps;
                    if (CollectionUtils.isCollectionNotEmpty(list)) {
                        reps = new ArrayList<>(list.size());
                        for (PostCommentReplyDto r : list) {
                            PostCommentReplyVo vo = new PostCommentReplyVo();
                            // Replies are filled with the flag set to true, where loadComment
                            // passes false for the comment itself.
                            DynamicConverter.fillPostCommentReplyVo(r, vo, true);
                            reps.add(vo);
                        }
                    } else {
                        // An empty result becomes Collections.emptyList(), which is immutable, so
                        // the view must copy it before adding items.
                        reps = Collections.emptyList();
                    }
                    return reps;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<Object>>() {
                    @Override
                    public void start() {
                        if (isForSync) showLoading();
                    }
            
                    @Override
                    public void stop() {
                        busy = false;
                        if (isForSync) hideLoading();
                    }
            
                    @Override
                    public void onSuccess(List<Object> replies) {
                        if (isViewAttached()) {
                            view.showPostCommentReplies(replies, null);
                        }
                    }
            
                    @Override
                    public void onError(Throwable t, String msg) {
                        if (isViewAttached()) {
                            view.showPostCommentReplies(null, msg);
                        }
                    }
                }));
    }

    @Override
    public void replyComment(PostCommentVo commentVo, String toUserId, String content, PostPicture picture, PostAudio audio, List<UserAt> atList) {
        // No busy check here, so calling again before the first reply finishes sends a second
        // reply.
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                NetworkUtils.checkNetwork();

                PostCommentDto comment = new PostCommentDto();
                // dynamicId is set to the shown comment's post and pid to the shown comment's id,
                // tying the reply to both.
                comment.dynamicId = commentVo.postId;
                comment.pid =  commentVo.postCommentId;
                comment.toUuid = toUserId;
                comment.verbalContent = content;

                // Media is uploaded before the comment is sent so its URL can go in the same
                // request; a failed upload throws and the comment is never sent.
                attachMedia(picture, audio, comment);
                attachAtUsers(atList, comment);

                MzczApiService.getInstance().addPostComment(comment);
                return VoidResult.INSTANCE;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
            @Override
            public void start() {
                // The indicator is always shown for a reply, with no sync flag to turn it off.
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
            public void onError(Throwable t, String msg) {
                if (isViewAttached()) {
                    view.reply(msg);
                }
            }
        }), view);
    }

    @Override
    public void likeComment(PostCommentVo comment, boolean newLike) {
        // The like request carries the comment id, its author uid and the requested state.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().likePost(PostLikeDto.postComment(comment.postCommentId, comment.uid, newLike))))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void p) {
                        if (isViewAttached()) {
                            // Both outcomes pass newLike back, so the view tells success from
                            // failure by msg alone.
                            view.likeComment(comment, newLike, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (isViewAttached()) {
                            view.likeComment(comment, newLike, msg);
                        }
                    }
                }));
    }

    @Override
    public void deleteComment(PostCommentVo comment) {
        // Comments and replies are removed through the same deletePostComment call, each by its
        // own postCommentId.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().deletePostComment(comment.postCommentId)))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<Void>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Optional<Void> p) {
                        if (isViewAttached()) {
                            view.deleteComment(comment, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (isViewAttached()) {
                            view.deleteComment(comment, msg);
                        }
                    }
                }));
    }

    @Override
    public void deleteReply(PostCommentReplyVo reply) {
        bindLifecycle(applySchedulers(MzczApiService.getInstance().deletePostComment(reply.postCommentId)))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<Void>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Optional<Void> p) {
                        if (isViewAttached()) {
                            view.deleteReply(reply, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (isViewAttached()) {
                            view.deleteReply(reply, msg);
                        }
                    }
                }));
    }

    /********************************* Helper Method *********************************/

    private void attachMedia(PostPicture picture, PostAudio audio, PostCommentDto comment) throws Exception {
        // A picture wins over audio: if both are given, only the picture is uploaded. resourceType
        // is 1 for a picture, 2 for audio and 0 for none.
        if (picture != null) {
            File file = new File(picture.file);
            comment.resourceUrl = MzczApiService.getInstance().uploadImageSync(file).imageUrl;
            comment.resourceType = 1;
        } else if (audio != null) {
            File file = new File(audio.file);
            String url = MzczApiService.getInstance().uploadAudio(file).voiceUrl;
            // The clip length is added as a duration query parameter, so a duration of 12 yields
            // ?duration=12, or &duration=12 when the URL already has a query.
            url = Uri.parse(url).buildUpon().appendQueryParameter("duration", String.valueOf(audio.duration)).build().toString();
            comment.resourceUrl = url;
            comment.resourceType = 2;
        } else {
            comment.resourceType = 0;
        }
    }

    private void attachAtUsers(List<UserAt> atList, PostCommentDto comment) {
        // With no mentions, atUserList is not assigned.
        if (CollectionUtils.isCollectionNotEmpty(atList)) {
            comment.atUserList = new ArrayList<>(atList.size());
            for (UserAt at : atList) {
                PostAtDto dto = new PostAtDto();
                // Each mention keeps the user's id and display name as given.
                dto.toUuid = at.getId();
                dto.toNickName = at.getName();
                comment.atUserList.add(dto);
            }
        }
    }
}
