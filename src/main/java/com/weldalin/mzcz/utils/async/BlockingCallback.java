package com.weldalin.mzcz.utils.async;

import java.util.concurrent.CountDownLatch;

/**
 * Runs an asynchronous call on the calling (worker) thread and waits for its callback.
 */
public final class BlockingCallback<T> implements Callback<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private T value;
    private Throwable error;

    /** Starts the call, handing it the callback to report to. */
    public interface Call<T> {
        void start(Callback<T> callback) throws Exception;
    }

    private BlockingCallback() {
    }

    @Override
    public void onSuccess(T value) {
        this.value = value;
        latch.countDown();
    }

    @Override
    public void onError(Throwable error) {
        this.error = error;
        latch.countDown();
    }

    /** The call's value; its error is thrown. */
    public static <T> T runOrThrow(Call<T> call) throws Exception {
        BlockingCallback<T> callback = new BlockingCallback<>();
        call.start(callback);
        callback.latch.await();
        if (callback.error instanceof Exception) throw (Exception) callback.error;
        if (callback.error != null) throw new Exception(callback.error);
        return callback.value;
    }

    /** The call's value, or null if it failed. */
    public static <T> T runAndAwait(Call<T> call) {
        try {
            return runOrThrow(call);
        } catch (Exception e) {
            return null;
        }
    }
}
