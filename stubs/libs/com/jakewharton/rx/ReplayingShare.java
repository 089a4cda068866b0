// Stand-in for RxReplayingShare 2.x (ReplayingShare): shares one upstream subscription among subscribers and hands
// each new subscriber the last value seen first; not the real library.
package com.jakewharton.rx;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import java.util.concurrent.atomic.AtomicReference;
import org.reactivestreams.Publisher;

public final class ReplayingShare<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T> {
    private static final ReplayingShare<Object> INSTANCE = new ReplayingShare<>();

    private ReplayingShare() {}

    @SuppressWarnings("unchecked")
    public static <T> ReplayingShare<T> instance() { return (ReplayingShare<T>) INSTANCE; }

    @Override public Observable<T> apply(Observable<T> upstream) {
        AtomicReference<T> last = new AtomicReference<>();
        Observable<T> shared = upstream.doOnNext(last::set).share();
        return Observable.defer(() -> {
            T value = last.get();
            return value == null ? shared : shared.startWith(value);
        });
    }

    @Override public Publisher<T> apply(Flowable<T> upstream) {
        AtomicReference<T> last = new AtomicReference<>();
        Flowable<T> shared = upstream.doOnNext(last::set).share();
        return Flowable.defer(() -> {
            T value = last.get();
            return value == null ? shared : shared.startWith(value);
        });
    }
}
