package com.zenrevex.easyshift.survey.submit

import com.zenrevex.easyshiftrx.api.models.local.PhotoList

import io.reactivex.z.i_2

internal object PhotoCountMapper : i_2<PhotoList, Int> {

    override fun apply(photoList: PhotoList): Int {
        return photoList.size()
    }
}
