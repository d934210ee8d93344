/*
 * Maps a photo list to its size, turning a stream of lists into a stream of counts.
 */
package com.zenrevex.easyshift.survey.submit

import com.zenrevex.easyshiftrx.api.models.local.PhotoList

import io.reactivex.functions.Function

internal object PhotoCountMapper : Function<PhotoList, Int> {

    override fun apply(photoList: PhotoList): Int {
        return photoList.size
    }
}
