package com.zenrevex.easyshiftrx.survey

import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.Task
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.IAnswerSetProvider
import com.zenrevex.easyshiftrx.database.shared.IDatabaseManager

import timber.log.Timber

/**
 * Manages the state of a [Shift]'s current survey.
 *
 * Methods in this class act as if the in-memory [answers] matches the database's storage.
 */
class SurveyManager(
    val shift: Shift,
    private val dbm: IDatabaseManager,
) : IAnswerSetProvider {
    /**
     * One answer per key; saving an answer with an existing key replaces the older one.
     */
    private var answers: MutableMap<AnswerKey, Answer> = mutableMapOf()

    /**
     * Replaces the whole map; if the list repeats a key, the last answer wins.
     */
    private fun rebuildAnswerKeyToAnswerMap(answerSet: List<Answer>) {
        answers = mutableMapOf()
        answerSet.forEach {
            answers[it.answerKey] = it
        }
    }

    /**
     * Load answers from database
     */
    private fun reloadAnswers() {
        // A null result leaves the current map untouched, which is empty at construction.
        dbm.getAnswers(shift.id)?.also { answerSet ->
            rebuildAnswerKeyToAnswerMap(answerSet)
        }
    }

    /**
     * Retrieve an answer with given [answerKey].
     * @return answer, or null if no such answer
     */
    override fun answer(answerKey: AnswerKey): Answer? = answers[answerKey]

    /**
     * Retrieve the keys that currently have answers.
     * @param matching a lambda that returns true if the key should be included in the returned list
     */
    override fun answerKeys(matching: (AnswerKey) -> Boolean): List<AnswerKey> {
        // Values are stored under their own answerKey, so this matches the map's keys.
        return answers.values
            .map { it.answerKey }
            .filter(matching)
    }

    /**
     * Returns a [Task] with the given [taskId], or null if no such [Task] exists.
     */
    fun findTask(taskId: Long): Task? {
        return getTasks().firstOrNull { it.id == taskId }
    }

    /**
     * @return The [Question] uniquely identified by [questionId], or `null` if none exist.
     */
    override fun getQuestion(questionId: Long): Question? {
        // Searches every task in order and returns the first question with that id.
        getTasks().forEach { task ->
            task.questions.forEach { question ->
                if (question.id == questionId)
                    return question
            }
        }
        return null
    }

    /**
     * Return an iterator over the answerable questions for the given [task].
     */
    fun getTaskIterator(task: Task): QuestionIterator {
        return QuestionManager(task.questions, this).iterator()
    }

    /**
     * Return a list of [Task]s in the current survey's job.
     * @throws NullPointerException if the survey is null
     */
    fun getTasks(): List<Task> {
        // Throws NullPointerException when the job has no survey.
        return shift.job.survey!!
    }

    /**
     * @return `true` if an [Answer] with matching `answerKey` exists, `false` otherwise.
     */
    override fun hasAnswer(answerKey: AnswerKey): Boolean {
        return answers.containsKey(answerKey)
    }

    /**
     * Return true if all answerable questions in [task] are answered.
     */
    fun isTaskCompleted(task: Task): Boolean {
        return QuestionManager(task.questions, this)
            .all { it.answer != null }
    }

    /**
     * Do we have enough answers to fulfill all questions in the current survey?
     */
    fun meetsRequirementsForFullSubmission(): Boolean {
        // A missing survey gives false instead of throwing; an empty survey gives true.
        return shift.job.survey?.let { survey ->
            if (survey.isEmpty()) {
                true
            } else
                survey.all {
                    isTaskCompleted(it)
                }
        } ?: false
    }

    /**
     * Construct an answer set that only contains answers that should be submitted.
     * This rejects loop questions that are not set to loop.
     */
    fun prepareAnswersForSurvey(): List<Answer> {
        val answerList = mutableListOf<Answer>()
        getTasks().forEach { task ->
            QuestionManager(task.questions, this)
                .filter {
                    // Looped questions count only if answered with willLoop; other questions pass
                    // here, and unanswered ones are dropped below.
                    if (it.question.isLooped)
                        it.answer != null && it.answer.willLoop
                    else
                        true
                }
                .mapNotNullTo(answerList) { it.answer }
        }

        // For example, 5 stored answers with 3 kept logs 2 excluded.
        Timber.d("Prepared answer set for submission, excluded %d answers", answers.size - answerList.size)
        return answerList
    }

    /**
     * Removes the answer with [answerKey] from the database and the in-memory model.
     */
    override fun removeAnswer(answerKey: AnswerKey) {
        // The database is updated first, so if it throws, memory still matches storage.
        dbm.removeAnswer(shift.id, answerKey)
        answers.remove(answerKey)
    }

    /**
     * Saves an [Answer] to the in-memory model and the database.
     */
    fun saveAnswer(answer: Answer) {
        // Database first, so a failed store leaves the in-memory model unchanged.
        dbm.storeAnswer(answer, shift.id)
        answers[answer.answerKey] = answer
    }

    /**
     * Return whether or not a survey has been started
     */
    fun surveyHasBeenStarted(): Boolean {
        // Any stored answer counts, even one later excluded from submission.
        return answers.isNotEmpty()
    }

    /**
     * Must stay below the answers declaration, or reloadAnswers would fill a map that its
     * initializer then replaces.
     */
    init {
        if (shift.isTiny())
            throw IllegalArgumentException("Cannot use a tiny shift with a survey manager! (shiftId ${shift.id})")
        reloadAnswers()
    }
}
