package com.zenrevex.easyshift.community

import timber.log.Timber

import io.reactivex.functions.Consumer

internal object RecyclerDiscussionTopicDetailFragmentOnOptionsItemSelectedClosure2 : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Timber.e(t)
    }
}
