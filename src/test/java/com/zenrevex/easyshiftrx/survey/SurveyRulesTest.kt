/*
 * Checks the survey rules against answers kept in memory behind IAnswerSetProvider. Dependency
 * trees of operator, question and constant nodes resolve against those answers, QuestionManager
 * walks only the questions their conditions allow, and the app's database stores answers of each
 * type and reads them back. An AnswerKey holds a question id plus optional loop and parent-loop
 * indexes. The database test uses the application's shared database manager and writes under shift
 * ids 38 and 39.
 */
package com.zenrevex.easyshiftrx.survey

import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.survey.question.extractInstructionsSections
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.ConstantNode
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.Dependency
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.IAnswerSetProvider
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.OperatorNode
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.OperatorNode.OperatorKind
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.QuestionNode
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.network.gson.ComparableList
import com.zenrevex.easyshiftrx.api.network.gson.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules a survey rests on: dependencies, iteration over loops, and answers kept in the database. */
@RunWith(RobolectricTestRunner::class)
class SurveyRulesTest {
    /** Answers in memory, as SurveyManager keeps them. */
    private class Answers(val questions: List<Question>) : IAnswerSetProvider {
        /**
         * Keyed by the full AnswerKey, so the same question under different loop indexes holds
         * separate answers, and put on an existing key replaces its answer.
         */
        val answers = mutableMapOf<AnswerKey, Answer>()
        override fun hasAnswer(answerKey: AnswerKey) = answers.containsKey(answerKey)
        override fun removeAnswer(answerKey: AnswerKey) { answers.remove(answerKey) }
        override fun answer(answerKey: AnswerKey) = answers[answerKey]
        /**
         * Returns null for an id that is not in the list.
         */
        override fun getQuestion(questionId: Long) = questions.firstOrNull { it.id == questionId }
        /**
         * Lets the code under test search existing keys, for example all keys of a question across
         * loop indexes.
         */
        override fun answerKeys(matching: (AnswerKey) -> Boolean) = answers.keys.filter(matching)
        fun put(key: AnswerKey, type: AnswerType, value: Comparable<*>) {
            // The key's index and parentIndex are copied into the Answer, so a later lookup with
            // that key matches it.
            answers[key] = Answer(questionId = key.questionId, type = type, value = value, loopIndex = key.index, parentLoopIndex = key.parentIndex)
        }
    }

    /**
     * Builds a Question by position; only the id, type, dependency, the "q" + id text, position
     * and loop parent differ between questions.
     */
    private fun question(id: Long, type: AnswerType, position: Int, dependency: Dependency? = null, parent: Long? = null) =
        Question(id, type, dependency, "", "q$id", position, 0, 0, null, null, null, null, null, parent)

    private fun op(kind: OperatorKind, vararg children: Dependency) = OperatorNode(kind, children.toList())

    @Test
    fun dependenciesCompareAnswersWithConstants() {
        val q1 = question(1, AnswerType.YesNo, 1)
        val q2 = question(2, AnswerType.MultipleSelect, 2)
        val q3 = question(3, AnswerType.Numeric, 3, op(OperatorKind.Equals, QuestionNode(1), ConstantNode(true)))
        val answers = Answers(listOf(q1, q2, q3))
        val shelf = op(OperatorKind.Equals, QuestionNode(1), ConstantNode(false))

        // Unanswered: the condition isn't met
        assertEquals(false, shelf.resolve(answers, null))
        answers.put(AnswerKey(1), AnswerType.YesNo, false)
        assertEquals(true, shelf.resolve(answers, null))
        assertEquals(false, op(OperatorKind.Not, shelf).resolve(answers, null))

        answers.put(AnswerKey(2), AnswerType.MultipleSelect, ComparableList(listOf(0, 2)))
        // True here because the two lists share 2; false with [1], which shares nothing with [0,
        // 2].
        assertEquals(true, op(OperatorKind.Includes, QuestionNode(2), ConstantNode(ComparableList(listOf(2, 5)))).resolve(answers, null))
        assertEquals(false, op(OperatorKind.Includes, QuestionNode(2), ConstantNode(ComparableList(listOf(1)))).resolve(answers, null))
        // In takes the constant first: 2 is an element of the answer [0, 2].
        assertEquals(true, op(OperatorKind.In, ConstantNode(2), QuestionNode(2)).resolve(answers, null))
        // Or is true because shelf is true now that question 1 is answered false; And is false
        // because 1 is not in [0, 2].
        assertEquals(true, op(OperatorKind.Or, shelf, op(OperatorKind.In, ConstantNode(1), QuestionNode(2))).resolve(answers, null))
        assertEquals(false, op(OperatorKind.And, shelf, op(OperatorKind.In, ConstantNode(1), QuestionNode(2))).resolve(answers, null))

        // A question whose own condition isn't met has no value, even with an old answer
        answers.put(AnswerKey(3), AnswerType.Numeric, 250.0)
        // Question 3 requires question 1 to be true, but it is false, so the stored 250.0 resolves
        // to null.
        assertNull(QuestionNode(3).resolve(answers, null))
        answers.put(AnswerKey(1), AnswerType.YesNo, true)
        // With question 1 now true, the 250.0 counts: 250 > 100 is true and 250 <= 100 is false.
        assertEquals(true, op(OperatorKind.GreaterThan, QuestionNode(3), ConstantNode(100.0)).resolve(answers, null))
        assertEquals(false, op(OperatorKind.LessThanOrEqualTo, QuestionNode(3), ConstantNode(100.0)).resolve(answers, null))
        assertEquals(0, answers.answer(AnswerKey(3))!!.compareTo(250.0)) // an answer compares equal to its value

        // Malformed trees are refused
        assertTrue(runCatching { op(OperatorKind.Equals, QuestionNode(1)).resolve(answers, null) }.exceptionOrNull() is IllegalArgumentException)
        assertTrue(runCatching { op(OperatorKind.And, QuestionNode(1), QuestionNode(2)).resolve(answers, null) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun iterationSkipsUnmetQuestionsAndRepeatsLoops() {
        val stocked = question(1, AnswerType.YesNo, 1)
        val missing = question(2, AnswerType.OpenEnded, 2, op(OperatorKind.Equals, QuestionNode(1), ConstantNode(false)))
        val another = question(3, AnswerType.Looped, 3)
        val where = question(4, AnswerType.OpenEnded, 4, parent = 3)
        val answers = Answers(listOf(stocked, missing, another, where))
        val manager = QuestionManager(listOf(stocked, missing, another, where), answers)
        // keys() walks the manager again on every call, so each call reflects the current answers.
        fun keys() = manager.map { it.answerKey }

        answers.put(AnswerKey(1), AnswerType.YesNo, true)
        // With "yes", question 2's condition is not met; the loop question 3 is asked, but its
        // child 4 is not until the loop is answered.
        assertEquals(listOf(1L, 3L), keys().map { it.questionId })
        // An answer for question 2 stored while it is hidden, so that it can be shown to be
        // removed later.
        answers.put(AnswerKey(2, null, null), AnswerType.OpenEnded, "stale")
        answers.put(AnswerKey(1), AnswerType.YesNo, false)
        assertEquals(listOf(1L, 2L, 3L), keys().map { it.questionId })

        // Each "yes" to the loop asks its questions once more, under the next loop index
        val first = keys().last()
        answers.put(first, AnswerType.Looped, true)
        val afterOne = keys()
        // After "yes", the tail reads 3, 4, 3: the child under the loop's index, then the loop
        // question again under a higher index.
        assertEquals(listOf(3L, 4L, 3L), afterOne.drop(2).map { it.questionId })
        assertEquals(first.index, afterOne[3].index) // the loop's own questions carry its index
        assertTrue(afterOne[4].index!! > first.index!!)
        answers.put(afterOne[4], AnswerType.Looped, false)
        // Answering "no" to the second pass ends the loop, which leaves 5 keys: 1, 2, 3, 4, 3.
        assertEquals(5, keys().size)
        // Keys order by question, then by loop index
        assertEquals(listOf(first, afterOne[4], afterOne[3]), listOf(afterOne[3], afterOne[4], first).sorted())

        // Answering "yes" to the stocked question again drops the answer its condition no longer allows
        answers.put(AnswerKey(1), AnswerType.YesNo, true)
        assertFalse(keys().any { it.questionId == 2L })
        // The stale answer is removed by the keys() walk in the line above, so this check depends
        // on that call coming first.
        assertFalse(answers.hasAnswer(AnswerKey(2)))
    }

    @Test
    fun promptsSplitIntoTextsAndImages() {
        val question = question(1, AnswerType.YesNo, 1).copy(promptHtml = "<p>Shelf</p><img src=\"a.png\"> then <img src='b.png'/> done")
        // Image tags with double or single quotes, self-closing or not, split the text; the text
        // between them keeps its surrounding spaces.
        assertEquals(listOf(mapOf("text" to "<p>Shelf</p>"), mapOf("image" to "a.png"), mapOf("text" to " then "), mapOf("image" to "b.png"), mapOf("text" to " done")),
            question.extractInstructionsSections())
    }

    @Test
    fun answersOfEveryKindSurviveTheDatabase() {
        val db = EasyShiftApplication.application.databaseManager
        val day = Date.fromDay("2027-3-14")!!
        // One value for each answer type, including a day parsed from a month written without zero
        // padding.
        val values = mapOf<AnswerType, Comparable<*>>(
            AnswerType.YesNo to true, AnswerType.OpenEnded to "Milk", AnswerType.Date to day,
            AnswerType.Numeric to 250.0, AnswerType.Scalar to 4.0, AnswerType.Looped to false,
            AnswerType.MultipleChoice to 1.0, AnswerType.MultipleSelect to ComparableList(listOf(0, 2)))
        ApiProvider.dropDeprecatedApi()
        // Question ids 100 + i keep the answers apart, all under shift 38.
        values.entries.forEachIndexed { i, (type, value) ->
            db.storeAnswer(Answer(questionId = 100L + i, type = type, value = value, loopIndex = null, parentLoopIndex = null), 38)
        }
        val stored = db.getAnswers(38)!!.associate { it.type to it.value }
        assertEquals(values.keys, stored.keys)
        // Compared by their text form, with the type as the failure message.
        for ((type, value) in values) assertEquals(type.toString(), value.toString(), stored[type].toString())
        // Formatting pads the single-digit month with a zero.
        assertEquals("2027-03-14", (stored[AnswerType.Date] as Date).format())

        // The v5.3 client keeps choices as their texts
        com.zenrevex.easyshift.preferences.DefaultPreferences().currentApiVersion = ApiProvider.deprecatedVersionString
        // Shift 39 keeps this answer apart from the ones above, so single() sees only this one.
        db.storeAnswer(Answer(questionId = 200, type = AnswerType.MultipleSelect, value = ComparableList(listOf("Small", "Large")), loopIndex = null, parentLoopIndex = null), 39)
        assertEquals("[Small, Large]", db.getAnswers(39)!!.single().value.toString())
    }
}
