package com.zenrevex.easyshiftrx.database

import com.zenrevex.easyshiftrx.database.entity.Answer
import com.zenrevex.easyshiftrx.database.entity.Shift
import com.zenrevex.easyshiftrx.database.translator.AnswerTranslator
import com.zenrevex.easyshiftrx.database.translator.DataSet
import com.zenrevex.easyshiftrx.database.translator.ShiftTranslator
import com.zenrevex.easyshiftrx.database.translator.plus
import com.zenrevex.easyshiftrx.api.models.local.Answer as LegacyAnswer
import com.zenrevex.easyshiftrx.api.models.remote.Shift as LegacyShift

fun Database.upsert(dataSet: DataSet) {
    runInTransaction {
        val storeDao = storeDao()
        dataSet.stores.forEach { storeDao.upsert(it) }
        val jobDao = jobDao()
        dataSet.jobs.forEach { jobDao.upsert(it) }
        val shiftDao = shiftDao()
        dataSet.shifts.forEach { shiftDao.upsert(it) }
        val taskDao = taskDao()
        dataSet.tasks.forEach { taskDao.upsert(it) }
        val questionDao = questionDao()
        dataSet.questions.forEach { questionDao.upsert(it) }
        val surveyDao = surveyDao()
        dataSet.surveys.forEach { surveyDao.upsert(it) }
        val answerDao = answerDao()
        dataSet.answers.forEach { answerDao.upsert(it) }
        val photoDao = photoDao()
        dataSet.photos.forEach { photoDao.upsert(it) }
    }
}

fun Database.constructLegacyShifts(shifts: List<Shift>): List<LegacyShift> {
    val jobs = jobDao().jobs(shifts.map { it.jobId }).d()
    val stores = storeDao().stores(shifts.mapNotNull { it.storeId }).d()
    val tasks = taskDao().tasksByJobIds(jobs.map { it.id }).d()
    val questions = questionDao().questionsByTaskIds(tasks.map { it.id }).d()

    val dataSet = DataSet(
        shifts = shifts,
        jobs = jobs,
        stores = stores,
        tasks = tasks,
        questions = questions
    )

    return ShiftTranslator.toLegacy(dataSet)
}

fun Database.constructLegacyAnswer(answer: Answer): LegacyAnswer {
    val photos = photoDao().photos(answer.id).d()
    return AnswerTranslator.toLegacy(
        mainId = answer.id,
        dataSet = DataSet() + answer + photos
    )
}
