/*
 * Static shortcuts that hand out the shared MzczApiService and wrap a Subscriber into an RxJava
 * Observer through it; nothing is kept here.
 */
package com.weldalin.mzcz.mvp.model.api;

import com.sellarel.fdroid.mvp.model.api.bean.Subscriber;

import io.reactivex.Observer;

/**
 * 接口入口（旧名）：getService() 即 {@link MzczApiService}，observe(..) 即其 wrapSubscriber(..)
 */
public class RemoteApi {

    public static MzczApiService getService() {
        return MzczApiService.getInstance();
    }

    public static <T> Observer<T> observe(Subscriber<T> subscriber) {
        return MzczApiService.getInstance().wrapSubscriber(subscriber);
    }
}
