/*
 * Holds the introduction texts and image data the server returns, fetched through MzczApiService.
 */
package com.weldalin.mzcz.mvp.model.biz;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.ErrorSubscriber;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;


import java.io.Serializable;

public class IntroduceSync implements Serializable {
    public String syncTitle;//标题
    public String syncInfo;//详情信息
    public String syncAgree;
    public String functionAgree;
    public String functionImages;

    /**
     * Results and errors reach the subscriber on the Android main thread, through the service's
     * wrapped subscriber.
     */
    public static void load(ErrorSubscriber<IntroduceSync> subscriber) {
        MzczApiService.getInstance()
                .fetchIntroduce()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(subscriber));
    }

}
