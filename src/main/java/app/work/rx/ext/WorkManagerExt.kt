/*
 * Wraps the LiveData of one WorkManager job's WorkInfo as an RxJava Single that emits once the job
 * reaches a finished state. subscribeOn runs the create block on the main thread, which
 * observeForever requires. The observer detaches itself after it emits, or when the subscriber
 * disposes.
 */
package app.work.rx.ext

import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.renmeto.rxworkmanagerobservers.exceptions.WorkCancelledException
import com.renmeto.rxworkmanagerobservers.exceptions.WorkFailedException
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID

/** The output data of the work with [id] once it has succeeded; fails when the work fails or is cancelled. */
fun WorkManager.observeOutputData(id: UUID): Single<Data> = Single.create<Data> { emitter ->
    val liveData = getWorkInfoByIdLiveData(id)
    val observer = object : Observer<WorkInfo?> {
        override fun onChanged(info: WorkInfo?) {
            // A null info and any state that is not finished return early, so the observer keeps
            // listening.
            when (info?.state) {
                WorkInfo.State.SUCCEEDED -> emitter.onSuccess(info.outputData)
                WorkInfo.State.FAILED -> emitter.onError(WorkFailedException(id))
                WorkInfo.State.CANCELLED -> emitter.onError(WorkCancelledException(id))
                else -> return
            }
            liveData.removeObserver(this)
        }
    }
    liveData.observeForever(observer)
    // Disposal can happen on any thread, so the removal is posted to the main thread.
    emitter.setCancellable { AndroidSchedulers.mainThread().scheduleDirect { liveData.removeObserver(observer) } }
}.subscribeOn(AndroidSchedulers.mainThread())
