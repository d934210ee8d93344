/*
 * Converts a remote task and its questions to and from database rows in a DataSet. The job id is
 * supplied by the caller on the way in and dropped on the way out. Questions are linked to their
 * task by task id.
 */
package com.zenrevex.easyshiftrx.database.translator

import com.zenrevex.easyshiftrx.api.models.remote.Task

object TaskTranslator {
    fun fromLegacy(task: Task, jobId: Long): DataSet {
        val entity = com.zenrevex.easyshiftrx.database.entity.Task(
            id = task.id,
            name = task.name,
            storeSection = task.storeSection,
            position = task.position,
            jobId = jobId
        )

        // Each question row gets the task's id as its parent, which toLegacy filters on.
        val questions =
            task.questions.map { question -> QuestionTranslator.fromLegacy(question, task.id) }

        return DataSet(
            tasks = listOf(entity),
            questions = questions
        )
    }

    fun toLegacy(taskId: Long, dataSet: DataSet): Task {
        // Throws NoSuchElementException when no task row has this id.
        val task = dataSet.tasks.first { it.id == taskId }
        val questions = dataSet.questions
            .filter { it.taskId == taskId }
        return toLegacy(task, questions)
    }

    /**
     * Questions keep the order of the given list.
     */
    fun toLegacy(
        task: com.zenrevex.easyshiftrx.database.entity.Task,
        questions: List<com.zenrevex.easyshiftrx.database.entity.Question>
    ) = Task(
        id = task.id,
        name = task.name,
        storeSection = task.storeSection,
        position = task.position,
        questions = questions.map { QuestionTranslator.toLegacy(it) }
    )
}
