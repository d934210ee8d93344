package com.zenrevex.easyshiftrx.database.translator

import com.zenrevex.easyshiftrx.database.entity.Answer
import com.zenrevex.easyshiftrx.database.entity.Job
import com.zenrevex.easyshiftrx.database.entity.Photo
import com.zenrevex.easyshiftrx.database.entity.Question
import com.zenrevex.easyshiftrx.database.entity.Shift
import com.zenrevex.easyshiftrx.database.entity.Store
import com.zenrevex.easyshiftrx.database.entity.Survey
import com.zenrevex.easyshiftrx.database.entity.Task

internal data class DataSet(
    val shifts: List<Shift> = listOf(),
    val jobs: List<Job> = listOf(),
    val stores: List<Store> = listOf(),
    val tasks: List<Task> = listOf(),
    val questions: List<Question> = listOf(),
    val surveys: List<Survey> = listOf(),
    val answers: List<Answer> = listOf(),
    val photos: List<Photo> = listOf()
)
