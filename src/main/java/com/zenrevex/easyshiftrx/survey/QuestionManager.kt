/*
 * Holds a survey's questions in display order and answers structural questions for
 * QuestionIterator: which question follows another, how deep a question's parent sits, and whether
 * a question instance's dependency holds. Questions are found by id through a map built once at
 * construction; answers are read and removed through the IAnswerSetProvider.
 */
package com.zenrevex.easyshiftrx.survey

import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.IAnswerSetProvider

class QuestionManager(
    val orderedQuestions: List<Question>,
    val answerSetProvider: IAnswerSetProvider
) : Iterable<QuestionIterationItem> {

    /**
     * With duplicate ids the later question wins, as associateBy keeps the last.
     */
    private val questionsById = orderedQuestions.associateBy { it.id }

    val count: Int
        get() = orderedQuestions.size


    fun answer(answerKey: AnswerKey) = answerSetProvider.answer(answerKey)
    /**
     * A failed dependency also deletes the stored answer for that key, so answers to questions
     * that become unreachable are dropped as iteration passes them.
     */
    fun dependencyMet(question: Question, answerKey: AnswerKey): Boolean {
        return if (question.dependency == null) {
            true
        } else {
            val depMet = question.dependenciesMet(
                answerSetProvider,
                if (question.isLooped) answerKey.parentIndex else answerKey.index
            )
            if (!depMet) {
                answerSetProvider.removeAnswer(answerKey)
            }
            depMet
        }
    }
    fun hasAnswer(answerKey: AnswerKey): Boolean {
        return answerSetProvider.hasAnswer(answerKey)
    }
    /**
     * Returns -1 for no question and 0 when the parent id is not a known question; the iterator
     * compares these values to choose a direction.
     */
    fun parentQuestionPosition(question: Question?): Int {
        return if (question == null) {
            -1
        } else {
            questionsById[question.parentQuestionId]?.position ?: 0
        }
    }
    fun question(id: Long) = questionsById[id]
    /**
     * Throws NullPointerException for a key whose question id is unknown.
     */
    fun question(answerKey: AnswerKey) = questionsById[answerKey.questionId]!!
    /**
     * Example with [A, L looped, C1 and C2 children of L, B]: from A, L; from L, C1 when looping,
     * else B, skipping L's children; from C1, sibling C2; from C2, B is no sibling and C2 is not
     * looped, so L again. An unknown parent id gives null, ending iteration. A null question gives
     * the first one and throws on an empty list.
     */
    fun questionAfter(question: Question?, shouldLoop: Boolean): Question? {
        return when (question) {
            null -> orderedQuestions[0]
            else -> {
                for (i in (orderedQuestions.indexOf(question) + 1)..orderedQuestions.lastIndex) {  // possibly empty
                    val next = orderedQuestions[i]
                    // A sibling on the same level is the next question
                    if (next.parentQuestionId == question.parentQuestionId) return next
                    // we're in loop and looping again, so the loop goes on
                    if (question.isLooped && shouldLoop) return next
                    // Outside a loop only the question right after is looked at
                    if (!question.isLooped) break
                }
                // go back to parent question
                questionsById[question.parentQuestionId]
            }
        }
    }


    override fun iterator() = QuestionIterator(this)
}

/**
 * True only for a Looped answer whose value is the Boolean true; any other value counts as false.
 */
val Answer.willLoop: Boolean
    get() {
        return type == AnswerType.Looped && value as? Boolean == true
    }

val Question.isLooped: Boolean
    get() {
        return this.type == AnswerType.Looped
    }

fun Question.dependenciesMet(answerSetProvider: IAnswerSetProvider, loopIndex: Int?): Boolean {
    if (dependency == null) return true
    // A null resolve result counts as not met.
    return dependency?.resolve(answerSetProvider, loopIndex) as Boolean? ?: false
}

/**
 * Runs block only when the receiver is true, otherwise gives null.
 */
fun <T> Boolean.then(block: () -> T): T? =
    if (this) block() else null
