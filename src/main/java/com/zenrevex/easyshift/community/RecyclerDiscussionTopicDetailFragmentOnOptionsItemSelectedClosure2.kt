package com.zenrevex.easyshift.community

import i.a.a

import io.reactivex.z.f_2

internal object RecyclerDiscussionTopicDetailFragmentOnOptionsItemSelectedClosure2 : f_2<Throwable> {
    override fun accept(t: Throwable?) {
        a.d(t)
    }
}
