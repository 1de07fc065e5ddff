/*
 * Sends a deletePost request for a numeric id through the shared MzczApiService, but only when
 * NetworkUtils reports a network. loadById and reloadById both forward to this one private method.
 */
package com.weldalin.mzcz.utils;

import com.sellarel.fdroid.mvp.model.api.bean.DataSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

public class ApiRequestUtils {


    private static void requestById(int id) {
        // When offline the call returns without sending or queuing anything.
        if (NetworkUtils.isNetworkAvailable()) {

            MzczApiService.getInstance()
                    .deletePost(id)
                    .subscribe(MzczApiService.getInstance().wrapSubscriber(new DataSubscriber<Optional<Void>>() {
                        @Override
                        public void onError(Throwable e, String code) {
                            // A failure is only printed; the public methods return void, so no
                            // caller learns of it.
                            e.printStackTrace();
                        }
                    }));
        }
    }

    public static void loadById(int id) {
        requestById(id);
    }

    public static void reloadById(int id) {
        requestById(id);
    }
}
