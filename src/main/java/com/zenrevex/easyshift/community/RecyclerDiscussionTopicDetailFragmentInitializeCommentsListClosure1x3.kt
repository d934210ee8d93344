package com.zenrevex.easyshift.community

import io.reactivex.functions.Consumer

internal object RecyclerDiscussionTopicDetailFragmentInitializeCommentsListClosure1x3 : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
