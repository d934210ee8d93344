/*
 * Holds groups of database entities, one list per entity kind. Translators build these sets step
 * by step with + and merge them with distinct. Every operator returns a new DataSet and leaves its
 * operands unchanged.
 */
package com.zenrevex.easyshiftrx.database.translator

import com.zenrevex.easyshiftrx.database.entity.Answer
import com.zenrevex.easyshiftrx.database.entity.Job
import com.zenrevex.easyshiftrx.database.entity.Photo
import com.zenrevex.easyshiftrx.database.entity.Question
import com.zenrevex.easyshiftrx.database.entity.Shift
import com.zenrevex.easyshiftrx.database.entity.Store
import com.zenrevex.easyshiftrx.database.entity.Survey
import com.zenrevex.easyshiftrx.database.entity.Task

/**
 * Each list defaults to empty, so DataSet() is the starting value that fromLegacy adds to.
 */
data class DataSet(
    val shifts: List<Shift> = listOf(),
    val jobs: List<Job> = listOf(),
    val stores: List<Store> = listOf(),
    val tasks: List<Task> = listOf(),
    val questions: List<Question> = listOf(),
    val surveys: List<Survey> = listOf(),
    val answers: List<Answer> = listOf(),
    val photos: List<Photo> = listOf()
)

/**
 * Removes duplicates within each list, using each entity's equals and keeping first occurrences.
 */
fun DataSet.distinct() = DataSet(
    shifts.distinct(),
    jobs.distinct(),
    stores.distinct(),
    tasks.distinct(),
    questions.distinct(),
    surveys.distinct(),
    answers.distinct(),
    photos.distinct()
)

/**
 * Joins the lists kind by kind, left items first, keeping duplicates. For example, 2 answers plus
 * 1 answer gives 3. A null right side returns this unchanged.
 */
operator fun DataSet.plus(rhs: DataSet?): DataSet {
    return rhs?.let {
        DataSet(
            this.shifts + rhs.shifts,
            this.jobs + rhs.jobs,
            this.stores + rhs.stores,
            this.tasks + rhs.tasks,
            this.questions + rhs.questions,
            this.surveys + rhs.surveys,
            this.answers + rhs.answers,
            this.photos + rhs.photos
        )
    } ?: this
}

/**
 * The single-entity overloads append one item to the matching list. A null item is ignored.
 */
operator fun DataSet.plus(rhs: Shift?): DataSet {
    return rhs?.let {
        this.copy(shifts = shifts + it)
    } ?: this
}

operator fun DataSet.plus(rhs: Job?): DataSet {
    return rhs?.let {
        this.copy(jobs = jobs + it)
    } ?: this
}

operator fun DataSet.plus(rhs: Store?): DataSet {
    return rhs?.let {
        this.copy(stores = stores + it)
    } ?: this
}

operator fun DataSet.plus(rhs: Task?): DataSet {
    return rhs?.let {
        this.copy(tasks = tasks + it)
    } ?: this
}

operator fun DataSet.plus(rhs: Question?): DataSet {
    return rhs?.let {
        this.copy(questions = questions + it)
    } ?: this
}

operator fun DataSet.plus(rhs: Survey?): DataSet {
    return rhs?.let {
        this.copy(surveys = surveys + it)
    } ?: this
}

operator fun DataSet.plus(rhs: Answer?): DataSet {
    return rhs?.let {
        this.copy(answers = answers + it)
    } ?: this
}

operator fun DataSet.plus(rhs: Photo?): DataSet {
    return rhs?.let {
        this.copy(photos = photos + it)
    } ?: this
}

/**
 * Appends a whole photo list. Chosen when the argument is typed List<Photo>?, as with newPhotos'
 * result.
 */
operator fun DataSet.plus(rhs: List<Photo>?): DataSet {
    return rhs?.let {
        this.copy(photos = photos + it)
    } ?: this
}
