package common.helper.app.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: {@link #post(Object)} hands an event to everyone observing its type
 * through {@link #toObservable(Class)}.
 */
public final class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private static final List<Disposable> subscriptions = new ArrayList<>();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /** Events of the given type (and its subtypes) posted from now on. */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    /**
     * Keeps a subscription referenced while it is active; ended ones are let go on the next
     * call.
     */
    public static void addSubscription(Disposable subscription) {
        synchronized (subscriptions) {
            for (Iterator<Disposable> it = subscriptions.iterator(); it.hasNext(); ) {
                if (it.next().isDisposed()) {
                    it.remove();
                }
            }
            if (subscription != null && !subscription.isDisposed()) {
                subscriptions.add(subscription);
            }
        }
    }
}
