package com.zenrevex.easyshift.community

import io.reactivex.z.f_2

internal object RecyclerDiscussionTopicDetailFragmentInitializeCommentsListClosure1x3 : f_2<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
