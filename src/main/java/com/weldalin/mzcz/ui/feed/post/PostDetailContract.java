/*
 * Contract for a post detail screen: the presenter loads, unfollows, deletes and likes posts. Each
 * view callback carries a message that the presenter leaves null on success and fills on failure.
 */
package com.weldalin.mzcz.ui.feed.post;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.ArticleDetailVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.type.FollowStatus;

public interface PostDetailContract {

	abstract class PostDetailBasePresenter extends NetworkBasePresenter<PostDetailView, Object> {

		/**
		 * 获取正文.
		 */
		public abstract void loadPost(int postId);

		/**
		 * 取消关注某人.
		 */
		public abstract void followUser(String uuid);

		public abstract void deletePost(PostVo post);

		public abstract void likePost(PostVo post, boolean isLiked);
	}

	interface PostDetailView extends BaseView<Object> {

		/**
		 * On success both strings are null; on failure the article is null and the messages
		 * explain why it cannot be shown.
		 */
		void showArticle(ArticleDetailVo article, String unavailableMsg, String unavailableTips);

		void showPost(PostVo post);

		void follow(@FollowStatus int status, String msg);

		void delete(PostVo post, String msg);

		void like(boolean like, String msg);
	}
}
