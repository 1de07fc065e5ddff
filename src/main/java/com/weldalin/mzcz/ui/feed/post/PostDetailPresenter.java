/*
 * Drives a post detail screen. loadPost fetches a post and then its article in one background task
 * and merges them into view objects, with specific API error codes mapped to unavailable notices.
 * The like, unfollow and delete calls are Rx requests bound to the presenter lifecycle. Every
 * result goes to the view only while the view is attached, and a failure always carries a non-null
 * message.
 */
package com.weldalin.mzcz.ui.feed.post;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.data.bean.doo.PostLikeDto;
import com.weldalin.mzcz.data.bean.dto.ArticleDto;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.vo.ArticleDetailVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;
import com.weldalin.mzcz.utils.friend.FriendNames;


public class PostDetailPresenter extends PostDetailContract.PostDetailBasePresenter {

	@Override
	public void likePost(PostVo post, boolean isLiked) {
		// The view receives the requested like state on both success and failure; only the message
		// tells the two apart.
		bindLifecycle(MzczApiService.getInstance().likePost(PostLikeDto.post(post.postId, post.uid, isLiked)))
				.subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<Void>() {
			@Override
			public void onSuccess(Void result) {
				if (isViewAttached()) {
					view.like(isLiked, null);
				}
			}

			@Override
			public void onError(Throwable throwable, String message) {
				if (isViewAttached()) {
					// Falls back to the throwable's text so a failure never reaches the view with
					// a null message, which would look like success.
					view.like(isLiked, message != null ? message : String.valueOf(throwable));
				}
			}
		}));
	}

	@Override
	public void loadPost(int postId) {
		new BackgroundTask<BackgroundTask.ResultPair<ArticleDetailVo, PostVo>>() {
			@Override
			public BackgroundTask.ResultPair<ArticleDetailVo, PostVo> task() throws Exception {
				// The network is checked before any call, and both fetches run in sequence inside
				// this one task.
				NetworkUtils.checkNetwork();
				final PostDto postDto = MzczApiService.getInstance().getPost(postId);
				PostVo postVo = new PostVo();
				DynamicConverter.fillPostVo(postDto, postVo);

				ArticleDetailVo articleDetailVo = new ArticleDetailVo();
				articleDetailVo.uid = postDto.authorUuid;
				articleDetailVo.avatar = postDto.userImageUrl;
				articleDetailVo.nickname = postDto.nickName;
				articleDetailVo.mz = postDto.userMzOpenId;
				articleDetailVo.userType = postDto.userType;
				articleDetailVo.levelUrl = postDto.userLevelImage;
				// detail
				final ArticleDto articleDto = MzczApiService.getInstance().getArticle(postVo.article.articleId);
				articleDetailVo.serverId = articleDto.id;
				articleDetailVo.postId = articleDto.dynamicId;
				articleDetailVo.articleId = articleDto.articleUuid;
				articleDetailVo.title = articleDto.title;
				articleDetailVo.summary = articleDto.intro;
				articleDetailVo.coverUrl = articleDto.imageUrl;
				articleDetailVo.content = articleDto.content;
				articleDetailVo.modify = false;
				articleDetailVo.time = articleDto.updateTime;
				articleDetailVo.authenticationImage = postDto.authenticationImage;
				// With focusStatus 0, addStatus 1 gives 2 and anything else gives 0; with any
				// other focusStatus, a post status of 2 becomes 1 and other values pass through
				// unchanged.
				if (postDto.focusStatus == 0) {
					articleDetailVo.followStatus = postDto.addStatus == 1 ? 2 : 0;
				} else {
					articleDetailVo.followStatus = postVo.followStatus == 2 ? 1 : postVo.followStatus;
				}

				return BackgroundTask.ResultPair.of(articleDetailVo, postVo);
			}
		}.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<BackgroundTask.ResultPair<ArticleDetailVo, PostVo>>() {

			@Override
			public void start() {
				showLoading();
			}

			@Override
			public void stop() {
				hideLoading();
			}

			@Override
			public void onSuccess(BackgroundTask.ResultPair<ArticleDetailVo, PostVo> response) {
				if (isViewAttached()) {
					view.showPost(response.second());
					view.showArticle(response.first(), null, null);
				}
			}

			@Override
			public boolean onApiError(ApiException e) {
				// Codes 400, 2001, 2002 and 2003 each show an unavailable article with a tip and
				// return false; any other code returns true, and what that triggers is up to
				// wrapSubscriber.
				if (e.getCode() == 400 || e.getCode() == 2001) {
					if (isViewAttached()) {
						view.showArticle(null, null, e.getMessage());
					}
					return false;
				} else if (e.getCode() == 2002) {
					if (isViewAttached()) {
						view.showArticle(null, "您已屏蔽TA的动态", e.getMessage());
					}
					return false;
				} else if (e.getCode() == 2003) {
					if (isViewAttached()) {
						view.showArticle(null, "没有浏览权限", e.getMessage());
					}
					return false;
				} else {
					return true;
				}
			}

			@Override
			public void onError(Throwable throwable, String message) {
				if (isViewAttached()) {
					// Generic failures put the text in the unavailable-message slot, whereas code
					// 400 and 2001 put it in the tips slot.
					view.showArticle(null, message != null ? message : String.valueOf(throwable), null);
				}
			}
		}), view);
	}

	@Override
	public void followUser(String uuid) {
		// Sends an unfollow request and fetches the friend's info as a side effect before
		// switching to the main thread; status 0 is reported on both success and failure.
		bindLifecycle(MzczApiService.getInstance().cancelFollow(uuid))
				.doOnNext(FriendNames.fetchFriendInfo(uuid))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<Optional<FriendInfoDto>>() {

					@Override
					public void start() {
						showLoading();
					}

					@Override
					public void stop() {
						hideLoading();
					}

					@Override
					public void onSuccess(Optional<FriendInfoDto> response) {
						if (isViewAttached()) {
							view.follow(0, null);
						}
					}

					@Override
					public void onError(Throwable throwable, String message) {
						if (isViewAttached()) {
							view.follow(0, message != null ? message : String.valueOf(throwable));
						}
					}
				}));
	}

	@Override
	public void deletePost(final PostVo post) {
		// The original post object goes back to the view either way, so it can find the matching
		// item.
		bindLifecycle(MzczApiService.getInstance().deletePost(post.postId))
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
			public void onSuccess(Optional<Void> response) {
				if (isViewAttached()) {
					view.delete(post, null);
				}
			}

			@Override
			public void onError(Throwable throwable, String message) {
				if (isViewAttached()) {
					view.delete(post, message != null ? message : String.valueOf(throwable));
				}
			}
		}));
	}
}
