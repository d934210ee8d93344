package app.work.rx.ext

import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID

/** The output data of the work with [id] once it has succeeded; an error if it fails or is cancelled. */
fun WorkManager.observeOutputData(id: UUID): Single<Data> = Single.create<Data> { emitter ->
    val liveData = getWorkInfoByIdLiveData(id)
    val observer = object : Observer<WorkInfo?> {
        override fun onChanged(info: WorkInfo?) {
            if (info == null || !info.state.isFinished) return
            liveData.removeObserver(this)
            if (info.state == WorkInfo.State.SUCCEEDED) emitter.onSuccess(info.outputData)
            else emitter.onError(IllegalStateException("Work $id ended ${info.state}"))
        }
    }
    liveData.observeForever(observer)
    emitter.setCancellable { AndroidSchedulers.mainThread().scheduleDirect { liveData.removeObserver(observer) } }
}.subscribeOn(AndroidSchedulers.mainThread())
