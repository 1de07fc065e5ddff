/*
 * Sends one recordShare request through MzczApiService, tied to the lifecycle of a BaseActivity or
 * of the activity hosting a BaseBannerFragment when either is set. Callers chain create, then
 * setActivity or setFragment, then execute. Errors end in an empty onError.
 */
package com.weldalin.mzcz.presenter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sellarel.fdroid.mvp.model.api.bean.DataSubscriber;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import io.reactivex.Observable;

public class RxRequestBuilder {
    private BaseActivity activity;
    private BaseBannerFragment fragment;

    public static RxRequestBuilder create() {
        return new RxRequestBuilder();
    }

    public RxRequestBuilder setActivity(BaseActivity activity) {
        this.activity = activity;
        return this;
    }

    public RxRequestBuilder setFragment(BaseBannerFragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * The activity takes priority when both are set. For a fragment, its host activity must be a
     * BaseActivity for the cast to hold. A fragment whose getActivity returns null leaves the
     * observable unbound.
     */
    private <S> Observable<S> bindLifecycle(@NonNull Observable<S> observable) {
        if (activity != null) {
            return observable.compose(activity.bindToLifecycle());
        }
        Fragment f = fragment;
        if (f != null) {
            FragmentActivity a = f.getActivity();
            if (a != null) {
                return observable.compose(((BaseActivity) a).bindToLifecycle());
            }
        }
        return observable;
    }

    public void execute() {
        bindLifecycle(MzczApiService.getInstance().recordShare()).subscribe(MzczApiService.getInstance().wrapSubscriber(new DataSubscriber<Void>(){

            @Override
            public void onError(Throwable e, String message) {

            }
        }));
    }

}
