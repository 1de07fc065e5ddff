/*
 * Contract for the search screen. The presenter runs a combined search, a paged search and a
 * follow cancellation, and each view callback gets either a result or an error message.
 */
package com.weldalin.mzcz.ui.presenter.feature.search;

import com.weldalin.mzcz.data.bean.vo.user.HomeSearchAllVo;
import com.weldalin.mzcz.post.presenter.BasePostPresenter;
import com.weldalin.mzcz.post.presenter.PostContract;

public interface SearchContract {
    interface SearchView extends PostContract.View2 {
        void showSearchResult(String bodyJson, String error);
        
        void showHomeSearchAll(HomeSearchAllVo vo, String error);
        
        void cancelFollow(String error);
    }
    
    abstract class SearchPresenter extends BasePostPresenter<SearchView> {
    
        public abstract void cancelFollow(String friendUserId);
        
        public abstract void loadHomeSearchAll(String keyword);
        
        /**
         * In the implementation, page and refresh decide whether a request is made at all or the
         * last result is replayed.
         */
        public abstract void search(int page, int pageSize, boolean refresh, String keyword, String tab);
    }
}
