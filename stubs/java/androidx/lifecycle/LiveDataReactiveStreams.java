// Stand-in for androidx.lifecycle:lifecycle-reactivestreams (the registry serves only a version
// built for much newer AndroidX). fromPublisher: a LiveData that subscribes to the publisher while
// it has active observers and posts each item it emits.
package androidx.lifecycle;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public final class LiveDataReactiveStreams {
    private LiveDataReactiveStreams() {
    }

    public static <T> LiveData<T> fromPublisher(final Publisher<T> publisher) {
        return new PublisherLiveData<>(publisher);
    }

    private static class PublisherLiveData<T> extends LiveData<T> {
        private final Publisher<T> publisher;
        private final AtomicReference<Subscription> subscription = new AtomicReference<>();

        PublisherLiveData(Publisher<T> publisher) {
            this.publisher = publisher;
        }

        @Override
        protected void onActive() {
            publisher.subscribe(new Subscriber<T>() {
                @Override
                public void onSubscribe(Subscription s) {
                    if (subscription.compareAndSet(null, s)) {
                        s.request(Long.MAX_VALUE);
                    } else {
                        s.cancel();
                    }
                }

                @Override
                public void onNext(T item) {
                    postValue(item);
                }

                @Override
                public void onError(Throwable t) {
                    subscription.set(null);
                    // This stub throws on whichever thread the publisher signals its error. The
                    // library's version posts the RuntimeException to the main thread instead.
                    throw new RuntimeException("LiveData does not handle errors. Errors from publishers should be handled upstream and propagated as state", t);
                }

                @Override
                public void onComplete() {
                    subscription.set(null);
                }
            });
        }

        @Override
        protected void onInactive() {
            Subscription s = subscription.getAndSet(null);
            if (s != null) {
                s.cancel();
            }
        }
    }
}
