package com.weldalin.mzcz.utils;

import io.reactivex.disposables.Disposable;

public final class RxUtils {

    private RxUtils() {
    }

    /** Ends the subscription if there is one still running. */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
