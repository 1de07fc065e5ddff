/*
 * Declares the contract for creating a post. The presenter takes every piece a post may carry, and
 * the view receives a single result callback with an error string.
 */
package com.weldalin.mzcz.post.presenter;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.PostArticle;
import com.weldalin.mzcz.data.bean.doo.PostAudio;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.doo.PostForward;
import com.weldalin.mzcz.data.bean.doo.PostPicture;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.util.List;

public interface PostCreateContract {

    interface PostCreateView extends BaseView<Object> {
        /** 创建动态结果 */
        void create(String error);
    }

    abstract class PostCreatePresenter extends NetworkBasePresenter<PostCreateView, Object> {

        /**
         * Only atUsers is marked Nullable, so implementations must accept null for a post without
         * mentions. circleId and visible are boxed types, so they too can arrive as null.
         */
        public abstract void createPost(String content, Integer circleId, @Nullable List<UserAt> atUsers,
                                        PostForward forward, List<PostPicture> pictures, PostArticle article,
                                        PostAudio audio, List<PostCircle> labels, String address, Boolean visible);

    }

}
