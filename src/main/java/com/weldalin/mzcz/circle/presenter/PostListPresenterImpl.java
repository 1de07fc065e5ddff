/*
 * Fetches a circle's posts with a parameter map built by the caller. The view gets both the
 * converted PostVo list and the raw PostDto list.
 */
package com.weldalin.mzcz.circle.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 帖子列表
 */
public class PostListPresenterImpl extends PostListContract.PostListPresenter {

    @Override
    public void queryPostList(Map<String,Object> params,int queryType) {
        // The params map goes to fetchCirclePosts unchanged, and start and stop are empty, so no
        // loading indicator is shown.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchCirclePosts(params)))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<List<PostDto>>() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void stop() {
                    }

                    @Override
                    public void onSuccess(List<PostDto> data) {
                        // The inherited toPostVoList converts the data before the attached check,
                        // so the conversion runs even when the view is gone.
                        List<PostVo> list = toPostVoList(data);
                        if (isViewAttached()) {
                            view.showPostList(list, data, null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String error) {
                        if (isViewAttached()) {
                            // Failures are reported through showPosts, inherited from
                            // PostContract.View2, with null data and the error message.
                            view.showPosts(null, error);
                        }
                    }
                }));
    }
}
