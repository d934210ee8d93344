/*
 * On long press, asks the adapter's fragment to confirm deleting this photo; returning false
 * leaves the long press unconsumed.
 */
package com.zenrevex.easyshift.survey.submit

import android.view.View

import com.zenrevex.easyshiftrx.api.models.local.AnswerPhoto

internal class PhotoLongClickListener(private val adapter: ShiftExceptionFragment.PhotoAdapter, private val photo: AnswerPhoto) : View.OnLongClickListener {


    override fun onLongClick(view: View): Boolean {
        adapter.fragment.confirmDeleteImage(photo)
        return false;
    }
}
