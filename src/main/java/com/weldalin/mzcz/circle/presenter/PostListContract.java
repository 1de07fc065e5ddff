/*
 * Declares the post list contract. The view extends PostContract.View2 and receives both
 * display-ready PostVo items and the raw PostDto list, and the presenter builds on
 * BasePostPresenter to run a post query from a parameter map.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.post.presenter.BasePostPresenter;
import com.weldalin.mzcz.post.presenter.PostContract;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 帖子列表接口
 */
public interface PostListContract {

    interface PostListView extends PostContract.View2 {
        void showPostList(List<PostVo> list, List<PostDto> rawData, String msg);
    }

    abstract class PostListPresenter extends BasePostPresenter<PostListView> {
        /**
         * 获取帖子列表
         */
        public abstract void queryPostList(Map<String,Object> params,int queryType);

    }
}
