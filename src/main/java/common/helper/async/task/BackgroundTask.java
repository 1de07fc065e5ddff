package common.helper.async.task;

import android.os.Looper;
import android.util.Log;

import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * A piece of work run off the main thread: a subclass writes {@link #task()}, then
 * {@code runIO(..)} runs it on the IO scheduler (or {@code runCalc(..)} on the computation
 * scheduler) and hands the result or the failure to an observer on the main thread, usually a
 * {@link TaskCallback}. A null result is delivered as null.
 */
public abstract class BackgroundTask<T> {

    private static final String TAG = "BackgroundTask";

    /** The work itself; runs on a background thread. */
    public abstract T task() throws Exception;

    /** Runs the task on the IO scheduler; its result is dropped and a failure is only logged. */
    public void runIO() {
        run(Schedulers.io(), new TaskCallback<T>() {
        }, null);
    }

    public void runIO(Observer<? super T> callback) {
        run(Schedulers.io(), callback, null);
    }

    /**
     * @param lifecycle a {@link LifecycleProvider} (activity, fragment, or a view implemented by
     *                  one) or a transformer such as {@code bindToLifecycle()}: the callback is
     *                  not called once that lifecycle has ended.
     */
    public void runIO(Observer<? super T> callback, Object lifecycle) {
        run(Schedulers.io(), callback, lifecycle);
    }

    public void runCalc(Observer<? super T> callback) {
        run(Schedulers.computation(), callback, null);
    }

    public void runCalc(Observer<? super T> callback, Object lifecycle) {
        run(Schedulers.computation(), callback, lifecycle);
    }

    /** The failure to throw from {@link #task()}; its message is what the callback shows. */
    public static RuntimeException error(String message) {
        return new RuntimeException(message);
    }

    /** A notice rather than a failure: a {@link TaskCallback} gets it in {@link TaskCallback#info}. */
    public static RuntimeException info(String message) {
        return new InfoException(message);
    }

    private void run(Scheduler scheduler, final Observer<? super T> callback, Object lifecycle) {
        final Observable<Result<T>> source = bind(
                Observable.fromCallable(() -> new Result<>(task()))
                        .subscribeOn(scheduler)
                        .observeOn(AndroidSchedulers.mainThread()),
                lifecycle);
        // Subscribing on the main thread, so that start() is called there too.
        Runnable subscribe = () -> source.subscribe(new Observer<Result<T>>() {
            @Override
            public void onSubscribe(Disposable d) {
                callback.onSubscribe(d);
            }

            @Override
            public void onNext(Result<T> result) {
                callback.onNext(result.value);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
        if (Looper.myLooper() == Looper.getMainLooper()) {
            subscribe.run();
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(subscribe);
        }
    }

    @SuppressWarnings("unchecked")
    private static <R> Observable<R> bind(Observable<R> source, Object lifecycle) {
        if (lifecycle instanceof LifecycleProvider) {
            return source.compose(((LifecycleProvider<?>) lifecycle).<R>bindToLifecycle());
        }
        if (lifecycle instanceof ObservableTransformer) {
            return source.compose((ObservableTransformer<R, R>) lifecycle);
        }
        return source;
    }

    /** Carries the task's result, which may be null, through the stream. */
    private static final class Result<T> {
        final T value;

        Result(T value) {
            this.value = value;
        }
    }

    /** Thrown through {@link #info(String)}. */
    public static class InfoException extends RuntimeException {
        public InfoException(String message) {
            super(message);
        }
    }

    /**
     * Receives a task's (or any observable's) outcome: {@code start()}, then {@code success(..)},
     * {@code fail(..)} or {@code info(..)}, then {@code stop()}.
     */
    public abstract static class TaskCallback<T> implements Observer<T> {

        private static Predicate<Throwable> failHook;

        /**
         * Sets a check that every failure passes before it reaches {@link #fail}: when it
         * returns false, fail is not called.
         */
        public static void onFail(Predicate<Throwable> hook) {
            failHook = hook;
        }

        public void start() {
        }

        public void success(T result) {
        }

        public void fail(Throwable error) {
            Log.w(TAG, "task failed", error);
        }

        public void info(String message) {
        }

        public void stop() {
        }

        @Override
        public final void onSubscribe(Disposable d) {
            start();
        }

        @Override
        public final void onNext(T t) {
            success(t);
        }

        @Override
        public final void onError(Throwable e) {
            try {
                if (e instanceof InfoException) {
                    info(e.getMessage());
                } else if (passesHook(e)) {
                    fail(e);
                }
            } finally {
                stop();
            }
        }

        @Override
        public final void onComplete() {
            stop();
        }

        private static boolean passesHook(Throwable e) {
            Predicate<Throwable> hook = failHook;
            if (hook == null) {
                return true;
            }
            try {
                return hook.test(e);
            } catch (Exception hookError) {
                Log.w(TAG, "fail hook threw", hookError);
                return true;
            }
        }
    }

    /** Two results of one task. */
    public static final class ResultPair<A, B> {
        private final A first;
        private final B second;

        private ResultPair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        public static <A, B> ResultPair<A, B> of(A first, B second) {
            return new ResultPair<>(first, second);
        }

        public A first() {
            return first;
        }

        public B second() {
            return second;
        }
    }
}
