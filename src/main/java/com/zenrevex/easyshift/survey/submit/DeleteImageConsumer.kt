package com.zenrevex.easyshift.survey.submit

import com.zenrevex.easyshiftrx.api.models.local.AnswerPhoto

import io.reactivex.z.f_2

import java.io.File

internal object DeleteImageConsumer : f_2<AnswerPhoto> {

    override fun accept(photo: AnswerPhoto) {
        i.a.a.a("Deleting Photo -> " + photo.imagePath)
        File(photo.imagePath).delete()
    }
}
