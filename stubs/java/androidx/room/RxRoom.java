// Stand-in for androidx.room:room-rxjava2's RxRoom: the registry serves room-rxjava2 only at 2.0.0,
// which lacks createSingle, and at 2.8, which needs Room 2.8. createSingle runs the query when
// subscribed and fails with EmptyResultSetException when it finds no row, as Room's does.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.create(emitter -> {
            try {
                T result = callable.call();
                if (result == null) {
                    emitter.tryOnError(new EmptyResultSetException("Query returned empty result set"));
                } else {
                    emitter.onSuccess(result);
                }
            } catch (EmptyResultSetException e) {
                emitter.tryOnError(e);
            }
        });
    }
}
