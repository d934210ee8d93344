/*
 * Deletes the image file at a photo's path after logging it; File.delete returns false rather than
 * throwing, and that result is ignored.
 */
package com.zenrevex.easyshift.survey.submit

import com.zenrevex.easyshiftrx.api.models.local.AnswerPhoto

import io.reactivex.functions.Consumer

import java.io.File

internal object DeleteImageConsumer : Consumer<AnswerPhoto> {

    override fun accept(photo: AnswerPhoto) {
        timber.log.Timber.d("Deleting Photo -> " + photo.imagePath)
        File(photo.imagePath).delete()
    }
}
