/*
 * Pairs a search-suggestion view with its presenter. The presenter takes a typed fragment, or a
 * request for popular terms, and answers through the view callbacks, each carrying either a result
 * list or an error message.
 */
package com.weldalin.mzcz.ui.presenter.feature.search;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.circle.HomeSearchRealTimeVo;

import java.util.List;

public interface RealTimeWordContract {
    
    interface RealTimeWordView extends BaseView<Object> {
        
        void getRealTimeWordList(List<HomeSearchRealTimeVo> list, String error);
        
        void selPopularSearchResult(List<String> list, String error);
        
    }
    
    abstract class RealTimeWordPresenter extends NetworkBasePresenter<RealTimeWordView, Object> {
        
        public abstract void loadRealTimeWords(String content);
        
        public abstract void loadPopularSearch();
        
    }
}
