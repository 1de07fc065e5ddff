package com.weldalin.mzcz.core.base;

import com.weldalin.mzcz.util.collection.NetworkToasts;

/**
 * Presenter基类
 */
public class CorePresenter<V extends CoreView<D>, D> extends com.sellarel.fdroid.mvp.FDPresenter<V, D>
        implements com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener {

    /**
     * Shows the shared network-unavailable toast in the view's activity.
     */
    @Override
    public void withoutNetwork(Object oBaseView) {
        NetworkToasts.showNetworkUnavailable(getActivity());
    }

}
