/*
 * Resolves to the stored answer for one question id, or to null when the question is unknown,
 * hidden by its own dependency, or unanswered. resolve checks the question's dependency first. It
 * then reads answers either for a looped question, reduced to one Boolean, or for a regular
 * question, taking the first match.
 */
package com.zenrevex.easyshiftrx.api.models.remote.dependencies

import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.survey.AnswerKey
import com.zenrevex.easyshiftrx.survey.isLooped

/**
 * Question leaf of a dependency tree. Resolves to the value of the
 * answer for the question id represented.
 */
data class QuestionNode(
    val questionId: Long = -1
) : Dependency(Type.Question) {
    override fun toString(): String {
        return "q$questionId"
    }

    /**
     * Photo answers resolve to their photo count as a Double, so three photos give 3.0 and can be
     * compared with numeric constants; other answers pass their value through as a Comparable.
     */
    private fun answerValue(answerSetProvider: IAnswerSetProvider, answerKey: AnswerKey): Comparable<*>? {
        val answer = answerSetProvider.answer(answerKey)

        return answer?.let {
            when (it.type) {
                AnswerType.Photo -> (it.value as Collection<*>).size.toDouble()
                else -> it.value as Comparable<*>?
            }
        }
    }

    /**
     * Collects every answer whose parentIndex equals loopIndex and is true when any of them is
     * true.
     */
    private fun resolveLooped(resolver: IAnswerSetProvider, loopIndex: Int?): Boolean {
        return resolver
            .answerKeys { it.questionId == questionId && it.parentIndex == loopIndex }
            .map { answerValue(resolver, it) }
            .any { it as Boolean }
    }

    /**
     * Takes the first answer whose own index equals loopIndex.
     */
    private fun resolveRegular(resolver: IAnswerSetProvider, loopIndex: Int?): Comparable<*>? {
        return resolver
            .answerKeys { it.questionId == questionId && it.index == loopIndex }
            .map { answerValue(resolver, it) }
            .firstOrNull()
    }

    override fun resolve(
        resolver: IAnswerSetProvider,
        loopIndex: Int?,
    ): Comparable<*>? {
        val question = resolver.getQuestion(questionId) ?: return null
        val dependency = question.dependency

        // The question's own dependency is resolved with the same loop index, recursing through
        // the tree; a false result makes the question count as unanswered.
        dependency?.let {
            val resolved: Boolean = it.resolve(resolver, loopIndex) as Boolean
            if (!resolved) return null
        }

        return if (question.isLooped)
            resolveLooped(resolver, loopIndex)
        else
            resolveRegular(resolver, loopIndex)
    }
}
