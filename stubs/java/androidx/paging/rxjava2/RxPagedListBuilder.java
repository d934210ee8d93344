// Stand-in for androidx.paging:paging-rxjava2 (not served by the registry in any version): builds a
// PagedList from a DataSource.Factory, loading on the io scheduler and delivering on the main thread,
// and builds a new list whenever the data source is invalidated.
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
        return Observable.<PagedList<Value>>create(emitter -> {
            Runnable[] build = new Runnable[1];
            build[0] = () -> {
                DataSource<Key, Value> dataSource = dataSourceFactory.create();
                dataSource.addInvalidatedCallback(() -> { if (!emitter.isDisposed()) fetchExecutor.execute(build[0]); });
                emitter.onNext(new PagedList.Builder<>(dataSource, config)
                        .setNotifyExecutor(notifyExecutor)
                        .setFetchExecutor(fetchExecutor)
                        .build());
            };
            build[0].run();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
