package com.zenrevex.android.fragment

import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

abstract class QBaseFragment : Fragment() {
    open fun onBackPressed(): Boolean {
        // Return FALSE to notify the activity we're not handling back
        return false
    }

    val compositeDisposable = CompositeDisposable()

    // MARK: Fragment

    override fun onDestroyView() {
        super.onDestroyView()

        // clear() rather than dispose() keeps the container usable, so subscriptions added for a
        // recreated view still work.
        compositeDisposable.clear()
    }
}
