// Stand-in for androidx.work:work-runtime-ktx (not served by the registry): the two builders the app calls.
package androidx.work

inline fun <reified W : ListenableWorker> OneTimeWorkRequestBuilder() = OneTimeWorkRequest.Builder(W::class.java)

fun workDataOf(vararg pairs: Pair<String, Any?>): Data = Data.Builder().apply {
    for ((key, value) in pairs) put(key, value)
}.build()
