/*
 * Extends the shared post view and presenter with total count, delete and self-top results, plus
 * presenter methods for paging, liking, self-top lookup and reading the current post.
 */
package com.weldalin.mzcz.circle;

import com.weldalin.mzcz.post.presenter.BasePostPresenter;
import com.weldalin.mzcz.data.bean.dto.user.SelSeTopDynamicInfoDto;
import com.weldalin.mzcz.data.bean.vo.PostVo;

public interface PostContract {

    /**
     * The parent has the same simple name as this interface, so it is written fully qualified.
     */
    interface View2 extends com.weldalin.mzcz.post.presenter.PostContract.View2 {

        void showTotal(int total);

        /**
         * 删除结果
         */
        void showDeleteResult(String error);

        /**
         * 显示置顶结果
         */
        void showSelfTopResult(int position, SelSeTopDynamicInfoDto result, String msg);
    }

    abstract class Presenter extends BasePostPresenter<View2> {

        public abstract void setLiked(PostVo post, boolean liked);

        public abstract void loadPosts(String keyword, int page);

        public abstract void loadSelfTopInfo(String uuid);

        public abstract PostVo getPost();
    }
}
