/*
 * Supplies search suggestions to the view. Live suggestions are built in memory from the typed
 * text, while popular terms come from the API and reach the view through one callback on both
 * success and failure.
 */
package com.weldalin.mzcz.ui.presenter.feature.search;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.vo.circle.HomeSearchRealTimeVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.util.ArrayList;
import java.util.List;

public class RealTimeWordPresenterImpl extends RealTimeWordContract.RealTimeWordPresenter {
    
    @Override
    public void loadRealTimeWords(String content) {
        // Builds ten suggestions without any request by appending the digits 0 to 9, so "ab" gives
        // "ab0" through "ab9"; a null content yields "null0" to "null9" through string
        // concatenation.
        List<HomeSearchRealTimeVo> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            HomeSearchRealTimeVo homeSearchRealTimeVo = new HomeSearchRealTimeVo(content + "" + i);
            list.add(homeSearchRealTimeVo);
        }
        
        // Delivered synchronously on the calling thread, with a null error.
        view.getRealTimeWordList(list, null);
    }
    
    @Override
    public void loadPopularSearch() {
        // bindLifecycle ties the request to the presenter's lifecycle; on failure the view gets a
        // null list together with the message.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchPopularSearches())).subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<List<String>>() {
            @Override
            public void start() {}
    
            @Override
            public void stop() {}
    
            @Override
            public void onSuccess(List<String> list) {
                view.selPopularSearchResult(list, null);
            }
            
            @Override
            public void onError(Throwable e, String message) {
                view.selPopularSearchResult(null, message);
            }
        }));
    }
}
