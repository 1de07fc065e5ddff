/*
 * Publishes a post on a background task. It builds a PostDto from the text, setting, mentions,
 * forward source, pictures, article reference, audio, circles and label, uploading media
 * synchronously as it goes, and then sends the post. After a successful publish it may comment on
 * the forwarded posts, then saves the used circles to history and marks the article. The view gets
 * create(null) on success or create(message) on failure, with a loading indicator shown around the
 * task. The publishing flag blocks overlapping calls, and only onError clears it, so after a
 * success further calls on this instance return at once.
 */
package com.weldalin.mzcz.post.presenter;

import android.net.Uri;

import androidx.annotation.Nullable;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.backup.ArticleRepository;
import com.weldalin.mzcz.data.bean.doo.PostArticle;
import com.weldalin.mzcz.data.bean.doo.PostAudio;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.doo.PostForward;
import com.weldalin.mzcz.data.bean.doo.PostPicture;
import com.weldalin.mzcz.data.bean.dto.CircleDto;
import com.weldalin.mzcz.data.bean.dto.ImageUploadDto;
import com.weldalin.mzcz.data.bean.dto.PostAtDto;
import com.weldalin.mzcz.data.bean.dto.PostCommentDto;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.group.PostLabelHistoryCache;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostPublishPresenter extends PostCreateContract.PostCreatePresenter {

    private boolean publishing;

    @Override
    public void createPost(String content, Integer setting, @Nullable List<UserAt> atUsers, PostForward forward, List<PostPicture> pictures, PostArticle article, PostAudio audio, List<PostCircle> tags, String label, Boolean syncToChat) {
        if (publishing) return;
        publishing = true;
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // Each helper below fills one part of dto. The upload helpers throw on failure,
                // which ends the task before publishPost and sends the error to onError.
                NetworkUtils.checkNetwork();
                PostDto dto = new PostDto();
                setVerbalContent(content, dto);
                setDynamicSetting(setting, dto);
                addAtUsers(atUsers, dto);
                setForwardInfo(forward, dto);
                uploadPictures(pictures, dto);
                setArticleRef(article, dto);
                uploadAudio(audio, dto);
                addTags(tags, dto);
                setDynamicTag(label, dto);
                // 发表动态
                MzczApiService.getInstance().publishPost(dto);
                // 转发动态时同时发表评论
                if (syncToChat) {
                    // This runs only after publishPost has succeeded. An exception here does not
                    // reach the failure callback, because the post was already published.
                    // When syncToChat is true, forward must be non-null.
                    try {
                        sendForwardComment(forward, content, atUsers);
                    } catch (Exception ignored) {
                        // The post itself is already published.
                    }
                }
                if (article != null) {
                    EventPoster.postSyncState(true);
                }
                // These steps run only after publishPost has returned, so a failed upload or
                // publish never records tags or marks the article.
                recordTags(tags);
                markArticleRead(article);
                return VoidResult.INSTANCE;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
            @Override
            public void start() {
                PostPublishPresenter.this.showLoading(null, false, null);
            }

            @Override
            public void stop() {
                PostPublishPresenter.this.hideLoading();
            }

            @Override
            public void onSuccess(VoidResult data) {
                if (PostPublishPresenter.this.isViewAttached()) {
                    view.create(null);
                }
            }

            @Override
            public void onError(Throwable t, String message) {
                // Clearing the flag lets the user retry after a failure.
                publishing = false;
                if (PostPublishPresenter.this.isViewAttached()) {
                    view.create(message);
                }
            }
        }), view);
    }

    private void setVerbalContent(String content,PostDto dto){
        dto.verbalContent = StringUtils3.nullToDefault(content);
    }
    private void setDynamicSetting(int setting,PostDto dto){
        // 0 is replaced by 1 and any other value is kept, e.g. 0 gives 1 and 3 gives 3.
        dto.dynamicSetting = (setting == 0) ? 1 : setting;
    }
    private void addAtUsers(List<UserAt> atUsers,PostDto dto){
        // 提到的用户
        if (CollectionUtils.isCollectionNotEmpty(atUsers)){
            // Each mention keeps its order and becomes a PostAtDto with the user's id and name. A
            // null or empty list leaves atUserList unset.
            dto.atUserList = new ArrayList<>(atUsers.size());
            for (UserAt at : atUsers) {
                PostAtDto postAtDto = new PostAtDto();
                postAtDto.toUuid = at.getId();
                postAtDto.toNickName = at.getName();
                dto.atUserList.add(postAtDto);
            }
        }
    }
    private void setForwardInfo(PostForward forward,PostDto dto){
        // 转发的动态
        if (forward != null) {
            // A source that is not itself a forward is sent with forwardDynamicId 0 and
            // referDynamicId set to its own id. A forward of a forward keeps the root post in
            // referDynamicId. Example: forwarding post 10, which forwarded post 5, gives
            // forwardDynamicId 10 and referDynamicId 5.
            if (forward.forwardPostId == null) {
                dto.forwardDynamicId = 0L;
                dto.referDynamicId = forward.postId;
            } else {
                dto.forwardDynamicId = forward.postId;
                dto.referDynamicId = forward.forwardPostId;
            }
        }
    }
    /** 图片上传 */
    private void uploadPictures(List<PostPicture> pics,PostDto dto)throws Exception{
        // 图片
        if (CollectionUtils.isCollectionNotEmpty(pics)) {
            dto.resourcesList = new ArrayList<>(pics.size());
            // Pictures are uploaded one at a time in list order, so the URLs in resourcesList
            // follow the picture order. An upload failure throws and aborts the publish, leaving
            // earlier uploads in place.
            for (PostPicture pic : pics) {
                ImageUploadDto uploadDto = MzczApiService.getInstance().uploadImageSync(new File(pic.file));
                dto.resourcesList.add(uploadDto.imageUrl);
            }
        }
    }
    private void setArticleRef(PostArticle article,PostDto dto){
        // 引用博文
        if (article != null) {
            dto.referArticleId = article.serviceId;
        }
    }
    /** 音频上传 */
    private void uploadAudio(PostAudio audio,PostDto dto)throws Exception{
        // 语音
        if (audio != null) {
            // The duration is appended to the returned voice URL as a query parameter, e.g. a URL
            // ending in voice.mp3 with duration 12 becomes voice.mp3?duration=12.
            dto.voiceUrl = Uri.parse(MzczApiService.getInstance().uploadAudio(new File(audio.file)).voiceUrl)
                    .buildUpon()
                    .appendQueryParameter("duration", String.valueOf(audio.duration))
                    .build()
                    .toString();
        }
    }
    private void addTags(List<PostCircle> tags,PostDto dto){
        // Each circle becomes a CircleDto carrying its id and name, in list order.
        if (CollectionUtils.isCollectionNotEmpty(tags)) {
            dto.userDynamicTags = new ArrayList<>(tags.size());
            for (PostCircle tag : tags) {
                CircleDto circleDto = new CircleDto();
                circleDto.tagId = tag.id;
                circleDto.tagName = tag.name;
                dto.userDynamicTags.add(circleDto);
            }
        }
    }
    private void setDynamicTag(String label,PostDto dto){
        // An empty label leaves dynamicTag untouched.
        if (StringUtils3.isNotEmpty(label)) {
            dto.dynamicTag = label;
        }
    }
    /** 同步动态评论 */
    private void sendForwardComment(PostForward forward,String content,List<UserAt> atUsers)throws Exception{
        // The same comment DTO, holding the post text and mentions, is sent first to the forwarded
        // post and its author.
        PostCommentDto commentDto = new PostCommentDto();
        commentDto.dynamicId = forward.postId;
        commentDto.toUuid = forward.uid;
        commentDto.verbalContent = content;
        if (CollectionUtils.isCollectionNotEmpty(atUsers)) {
            commentDto.atUserList = new ArrayList<>(atUsers.size());
            for (UserAt at : atUsers) {
                PostAtDto atDto = new PostAtDto();
                atDto.toUuid = at.getId();
                atDto.toNickName = at.getName();
                commentDto.atUserList.add(atDto);
            }
        }
        MzczApiService.getInstance().addPostComment(commentDto);

        // When the forwarded post was itself a forward, the DTO is reused with only the target
        // post and user changed, so the root post gets an identical comment. A failure on the
        // first call skips this one.
        if (forward.forwardPostId != null) {
            commentDto.dynamicId = forward.forwardPostId;
            commentDto.toUuid = forward.forwardUserId;
            MzczApiService.getInstance().addPostComment(commentDto);
        }
    }
    /** 标签记录 */
    private void recordTags(List<PostCircle> tags)  {
        if (CollectionUtils.isCollectionNotEmpty(tags)) {
            for (PostCircle tag : tags) {
                // Each circle used in the post is saved to the label history cache.
                PostLabelHistoryCache.getInstance().saveHistory(tag);
            }
        }
    }
    /** 标记引用的博文 */
    private void markArticleRead(PostArticle article)  {
        if (article != null) {
            // Uses articleId here, while the DTO was given serviceId.
            ArticleRepository.getInstance().markPublished(article.articleId);
        }
    }
}
