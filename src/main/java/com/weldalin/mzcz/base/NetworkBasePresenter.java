/*
 * Presenter that calls the empty onLoadStart hook before each data load, then defers to
 * CorePresenter. When withoutNetwork is called it ignores its params and shows a
 * network-unavailable message on the presenter's activity.
 */
package com.weldalin.mzcz.base;

import androidx.annotation.Nullable;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.core.base.CorePresenter;
import com.weldalin.mzcz.util.collection.NetworkToasts;

public class NetworkBasePresenter<V extends BaseView<D>, D> extends CorePresenter<V, D> implements FDPresenter.NoNetworkListener {
	@Nullable
	@Override
	protected D loadData(boolean refresh) throws Exception {
		onLoadStart();

		return super.loadData(refresh);
	}

	public void onLoadStart()  {

	}

	/**无网络时显示提示*/
	@Override
	public void withoutNetwork(Object params) {
		// 提示
		NetworkToasts.showNetworkUnavailable(getActivity());
	}

}
