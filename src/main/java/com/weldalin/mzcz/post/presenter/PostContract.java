package com.weldalin.mzcz.post.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.PostVo;

import java.util.List;

/**
 * 帖子列表基类
 */
public interface PostContract {
    /**
     * Every callback gets a null error on success or a message on failure. On failure the data
     * argument may be null.
     */
    interface View2 extends BaseView<Object> {
        /**
         * 显示帖子列表（分页）
         *
         * @param posts 数据
         * @param error 错误信息
         */
        void showPosts(List<PostVo> posts, String error);
        
        /**
         * 删除帖子
         *
         * @param post  数据
         * @param error 错误信息
         */
        void delete(PostVo post, String error);
        
        /**
         * 点赞帖子
         *
         * @param post  数据
         * @param like  点赞/取消
         * @param error 错误信息
         */
        void like(PostVo post, boolean like, String error);
        
        void showFollowResult(PostVo post, boolean followed, String error);
    }
    
    /**
     * Paging state in the implementations here resets when page 1 is requested. Later pages
     * continue from it.
     */
    abstract class Presenter<V extends View2> extends NetworkBasePresenter<V, Object> {
        /**
         * 加载帖子列表数据（分页）
         *
         * @param page 页数
         */
        public abstract void loadPosts(int page);
        
        
        /**
         * 删除帖子
         *
         * @param post 帖子数据
         */
        public abstract void deletePost(PostVo post);
        
        /**
         * 点赞帖子
         *
         * @param post  帖子数据
         * @param like  点赞/取消
         */
        public abstract void likePost(PostVo post, boolean like);
        
        /**
         * 关注用户
         *
         * @param post  帖子数据
         */
        public abstract void followUser(PostVo post);
    }
}
