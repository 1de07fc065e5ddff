package com.weldalin.mzcz.utils.async;

/**
 * The outcome of an asynchronous call: a value or an error.
 */
public interface Callback<T> {
    void onSuccess(T value);

    void onError(Throwable error);
}
