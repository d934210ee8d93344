// Stand-in for androidx.paging:paging-rxjava2 (not served by the registry in any version): builds a
// PagedList from a DataSource.Factory, loading on the io scheduler and delivering on the main thread
// (its callers build one list per refresh, so invalidation is not followed).
package androidx.paging.rxjava2;

import android.os.Handler;
import android.os.Looper;

import androidx.paging.DataSource;
import androidx.paging.PagedList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public final class RxPagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final PagedList.Config config;

    public RxPagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, int pageSize) {
        this.dataSourceFactory = dataSourceFactory;
        this.config = new PagedList.Config.Builder().setPageSize(pageSize).build();
    }

    public Observable<PagedList<Value>> buildObservable() {
        Handler main = new Handler(Looper.getMainLooper());
        Executor notifyExecutor = main::post;
        Executor fetchExecutor = command -> Schedulers.io().scheduleDirect(command);
        return Observable.fromCallable(() -> new PagedList.Builder<>(dataSourceFactory.create(), config)
                        .setNotifyExecutor(notifyExecutor)
                        .setFetchExecutor(fetchExecutor)
                        .build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
