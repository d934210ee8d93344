/*
 * Converts jobs between the remote API job model and the database Job entity, carrying the job's
 * tasks along. fromLegacy builds a DataSet from the job and from every task that TaskTranslator
 * derives from its survey. toLegacy finds the job in a DataSet by id, rebuilds each of its tasks
 * through TaskTranslator and attaches them as the survey. Only the reward field names differ:
 * cashReward maps to reward, and maxIncentiveCashReward maps to maxIncentiveReward.
 */
package com.zenrevex.easyshiftrx.database.translator

import com.zenrevex.easyshiftrx.api.models.remote.Task
import com.zenrevex.easyshiftrx.database.entity.Job
import com.zenrevex.easyshiftrx.api.models.remote.Job as LegacyJob

object JobTranslator {
    /**
     * Copies the scalar fields one to one and leaves out the survey, which newTasks handles
     * separately.
     */
    private fun newJob(job: LegacyJob): Job {
        return Job(
            id = job.id,
            name = job.name,
            description = job.description,
            maxReservationHours = job.maxReservationHours,
            reward = job.cashReward,
            rewardPoints = job.rewardPoints,
            maxIncentiveReward = job.maxIncentiveCashReward,
            startsAt = job.startsAt,
            endsAt = job.endsAt,
            isAnywhere = job.isAnywhere,
            discussionId = job.discussionId,
            questionsCount = job.questionsCount,
            photoQuestionsCount = job.photoQuestionsCount,
            updatedAt = job.updatedAt,
            payScalePattern = job.payScalePattern,
            estimatedCompletionSeconds = job.estimatedCompletionSeconds
        )
    }

    /**
     * Returns null when the job has no survey, and fromLegacy passes that null straight to plus;
     * an empty survey folds to a fresh, empty DataSet.
     */
    private fun newTasks(legacyJob: LegacyJob): DataSet? {
        // Each task translates into its own data set; merge them all into one.
        return legacyJob.survey?.map {
            TaskTranslator.fromLegacy(it, legacyJob.id)
        }?.fold(DataSet()) { acc, taskSet ->
            acc.plus(taskSet)
        }
    }

    fun fromLegacy(legacyJob: LegacyJob): DataSet {
        return DataSet()
            .plus(newJob(legacyJob))
            .plus(newTasks(legacyJob))
    }

    /**
     * Throws NoSuchElementException if no job in dataSet has jobId, and takes the first match if
     * ids repeat; tasks are chosen by their jobId, so a job with no tasks gets an empty survey.
     */
    fun toLegacy(jobId: Long, dataSet: DataSet): LegacyJob {
        return dataSet.jobs.first { job -> job.id == jobId }.let { job ->
            toLegacy(
                job,
                dataSet.tasks
                    .filter { it.jobId == job.id }
                    .map { TaskTranslator.toLegacy(it.id, dataSet) }
            )
        }
    }

    fun toLegacy(job: Job, tasks: List<Task>): LegacyJob {
        return LegacyJob(
            id = job.id,
            name = job.name,
            description = job.description,
            maxReservationHours = job.maxReservationHours,
            cashReward = job.reward,
            rewardPoints = job.rewardPoints,
            maxIncentiveCashReward = job.maxIncentiveReward,
            startsAt = job.startsAt,
            endsAt = job.endsAt,
            isAnywhere = job.isAnywhere,
            discussionId = job.discussionId,
            questionsCount = job.questionsCount,
            photoQuestionsCount = job.photoQuestionsCount,
            updatedAt = job.updatedAt,
            payScalePattern = job.payScalePattern,
            estimatedCompletionSeconds = job.estimatedCompletionSeconds,
            survey = tasks
        )
    }
}
