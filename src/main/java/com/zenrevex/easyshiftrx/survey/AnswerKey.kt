/*
 * A sortable key locating an answer by question id, index and parent index, usable in a Bundle and
 * with kotlinx.serialization.
 */
package com.zenrevex.easyshiftrx.survey

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class AnswerKey(
    val questionId: Long = 0L,
    val index: Int? = null,
    val parentIndex: Int? = null
) : Parcelable, Comparable<AnswerKey> {
    /**
     * Orders by question id, then index, then parent index. A null own value returns 1, while a
     * null other value compares as 1, so index 0 against null gives -1.
     */
    override fun compareTo(other: AnswerKey) =
        questionId.compareTo(other.questionId).let {
            if (it != 0) return@let it
            (index?.compareTo(other.index ?: 1) ?: 1).let {
                if (it != 0) return@let it
                parentIndex?.compareTo(other.parentIndex ?: 1) ?: 1
            }
        }
}
