/*
 * Collects the instruction image URLs from every question of the shift's job survey, which the
 * details screen prefetches.
 */
@file:JvmName("ShiftDetailsActivityKt")

package com.zenrevex.easyshift.shift.details

import com.zenrevex.easyshift.survey.question.extractInstructionsSections
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import timber.log.Timber

internal val Shift.photoUrls: List<String>
    get() {
        // Throws if the job has no survey.
        val allQuestions = job.survey!!
            .flatMap {
                it.questions
            }
        // Sections without an "image" entry are dropped, and duplicate URLs are kept.
        val photoUrls = allQuestions
            .flatMap {
                it.extractInstructionsSections()
            }
            .mapNotNull { it["image"] }
        Timber.e("${photoUrls.size} photoUrls found")

        return photoUrls.toList()
    }
