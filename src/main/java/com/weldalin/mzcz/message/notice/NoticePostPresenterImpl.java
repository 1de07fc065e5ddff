/*
 * Loads one page of post notices of a given type, turns each server record into a display item,
 * and hands the list to the view. The noMorePages field carries paging state between calls: page 1
 * clears it, each response sets it from hasNextPage, and once it is set a later page returns an
 * empty list without a request. Loading page 1 also zeroes the matching locally stored unread
 * counter, and broadcasts the new status when that counter was nonzero.
 */
package com.weldalin.mzcz.message.notice;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.PostAtDto;
import com.weldalin.mzcz.data.bean.vo.NoticePostDto;
import com.weldalin.mzcz.data.bean.vo.NoticePostVo;
import com.weldalin.mzcz.data.type.NoticePostType;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.discuss.UserAt;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoticePostPresenterImpl extends NoticePostContract.NoticePostPresenter {
    /**
     * Written when a response arrives, not when a request is sent, so a request still in flight
     * has not yet updated it; read only by calls for pages other than 1.
     */
    private boolean noMorePages;

    @Override
    public void loadNoticePosts(@NoticePostType String type, int page) {
        // 检查是否无更多
        if (page == 1) {
            noMorePages = false;
        }
        else if (noMorePages) {
            // An empty list with a null error tells the view that paging has ended, without a
            // network call.
            view.showNotices(Collections.emptyList(), null);
            return;
        }
        // 请求
        Observable<PageList<NoticePostDto>> request = bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchNoticePosts(type, page, 20)));
        // 转换
        Observable<List<NoticePostVo>> result = request.map(list -> {
            // 检查无更多
            noMorePages = !list.hasNextPage;
            // 数据转换
            List<NoticePostVo> vos = new ArrayList<>(list.list.size());
            int unreadCount = 0;
            for (NoticePostDto dto : list.list) {
                NoticePostVo vo = new NoticePostVo();
                vo.forbid = dto.hasBlacklist;
                vo.postCommentId = dto.mid;
                vo.postId = dto.postsId;
                vo.action = dto.intro;
                // 图片
                if (dto.hasImage) {
                    vo.pictureUrl = dto.imageList.get(0);
                }
                // 语音
                else if (dto.hasVoice) {
                    vo.pictureRes = R.drawable.icon_notice_post_audio;
                }
                // 文章
                else if (dto.hasArticle) {
                    vo.pictureRes = R.drawable.icon_notice_post_article;
                }
                // 是否动态被删除
                else if (dto.hasPostsDelete) {
                    vo.title = "该动态已删除";
                }
                // 文字
                else {
                    vo.title = dto.text;
                }
                // 评论是否被删除
                if (dto.hasCommentDelete) {
                    vo.content = null;
                } else if (StringUtils3.isNotEmpty(dto.content)) {
                    vo.content = dto.content;
                } else if (dto.hasImage) {
                    vo.content = "[图片]";
                } else if (dto.hasVoice) {
                    vo.content = "[语音]";
                }
                vo.avatar = dto.userImageUrl;
                vo.nickname = dto.nickName;
                vo.uid = dto.userUuid;
                vo.userVImage = dto.authenticationImage;
                vo.userType = dto.userType;
                vo.time = DateTimeUtils.formatRecentTime(dto.createTime);
                if (CollectionUtils.isCollectionNotEmpty(dto.atUserList)) {
                    vo.ats = new UserAt[dto.atUserList.size()];
                    for (int i = 0; i < dto.atUserList.size(); i++) {
                        PostAtDto item = dto.atUserList.get(i);
                        vo.ats[i] = new UserAt(item.toUuid, item.toNickName);
                    }
                }
                
                // Counts unread entries across the whole page to place the divider below.
                if (!dto.hasRead) {
                    unreadCount++;
                }
                vos.add(vo);
            }
            // 添加未读分割线
            if (unreadCount > 0) vos.add(unreadCount, new NoticePostVo.Divider());
            // 请求到第一页清除对应消息
            if (page == 1) {
                int count = 0;
                switch (type) {
                    case "at":
                        count = NoticeUtils.getAtCount();
                        if (count > 0) NoticeUtils.setAtCount(0);
                        break;
                    case "comment":
                        count = NoticeUtils.getCommentCount();
                        if (count > 0) NoticeUtils.setCommentCount(0);
                        break;
                    case "like":
                        count = NoticeUtils.getLikeCount();
                        if (count > 0) NoticeUtils.setLikeCount(0);
                        break;
                }
                if (count > 0) {
                    NoticeUtils.postStatus();
                }
            }
            return vos;
        });
        // 显示
        result.observeOn(AndroidSchedulers.mainThread())
              .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<NoticePostVo>>() {
                  @Override
                  public void onSuccess(List<NoticePostVo> data) {
                      if (isViewAttached()) {
                          view.showNotices(data, null);
                      }
                  }
                  
                  @Override
                  public void onError(Throwable t, String error) {
                      if (isViewAttached()) {
                          view.showNotices(null, error);
                      }
                  }
              }));
    }
}
