/*
 * Stores shifts, surveys, answers, photos, the user profile and discussion comment ids in a Room
 * database, and converts between the legacy API models and database entities through translator
 * objects and a DataSet bundle. Reads run DAO queries and block on the results, then rebuild
 * legacy models by loading related rows such as jobs, stores, tasks, questions and photos. Writes
 * translate legacy models into a DataSet and pass it to the upsert extension, which writes each
 * entity kind in a fixed order inside one transaction. The settings pack and the PayPal flag are
 * kept in preference classes, not in the database. open() must run before any database call.
 */
package com.zenrevex.easyshiftrx.database

import android.content.Context

import androidx.room.Room

import com.zenrevex.easyshift.preferences.ApplicationPreferences
import com.zenrevex.easyshift.preferences.RemotePreferences
import com.zenrevex.easyshift.settings.SettingsPack
import com.zenrevex.easyshiftrx.api.models.enums.ShiftState
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.local.PhotoList
import com.zenrevex.easyshiftrx.api.models.local.Survey
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.UserProfile
import com.zenrevex.easyshiftrx.database.entity.DiscussionComment
import com.zenrevex.easyshiftrx.database.entity.Answer as AnswerEntity
import com.zenrevex.easyshiftrx.database.entity.Shift as ShiftEntity
import com.zenrevex.easyshiftrx.api.models.local.Answer as LegacyAnswer
import com.zenrevex.easyshiftrx.api.models.remote.Shift as LegacyShift
import com.zenrevex.easyshiftrx.database.entity.Photo
import com.zenrevex.easyshiftrx.database.migration.Migration_1_2
import com.zenrevex.easyshiftrx.database.shared.DatabaseManagerConfiguration
import com.zenrevex.easyshiftrx.database.shared.IDatabaseManager
import com.zenrevex.easyshiftrx.database.translator.AnswerTranslator
import com.zenrevex.easyshiftrx.database.translator.DataSet
import com.zenrevex.easyshiftrx.database.translator.PhotoTranslator
import com.zenrevex.easyshiftrx.database.translator.ShiftTranslator
import com.zenrevex.easyshiftrx.database.translator.SurveyTranslator
import com.zenrevex.easyshiftrx.database.translator.UserProfileTranslator
import com.zenrevex.easyshiftrx.database.translator.distinct
import com.zenrevex.easyshiftrx.database.translator.plus
import com.zenrevex.easyshiftrx.survey.AnswerKey

import timber.log.Timber

class DatabaseManager(private val applicationContext: Context, private val configuration: DatabaseManagerConfiguration) : IDatabaseManager {
    /**
     * Assigned only in open(), so any DAO call before that throws
     * UninitializedPropertyAccessException; close() leaves it pointing at the closed database.
     */
    private lateinit var db: Database

    override fun getAnswer(shiftId: Long, answerKey: AnswerKey): Answer? {
        return db.answerDao().answer(shiftId, answerKey).blockingGet()?.let { db.constructLegacyAnswer(it) }
    }

    override fun getAnswers(shiftId: Long): List<Answer>? {
        // Answers whose legacy form comes back null are dropped, and an empty result becomes null
        // rather than an empty list.
        return db.answerDao().answers(shiftId).blockingGet().mapNotNull { db.constructLegacyAnswer(it) }.ifEmpty { null }
    }

    override fun getAnywhereShifts(): List<Shift> {
        return db.shiftDao().anywhereShifts().blockingGet().let { db.constructLegacyShifts(it) }
    }

    override fun getDiscussionCommentId(discussionId: Long): Long? {
        return db.discussionCommentDao().lastCommentId(discussionId).blockingGet()
    }

    override fun getReservedShifts(): List<Shift> {
        // Both Reserved and Submitted shifts count as reserved here, matching the states that
        // storeReservedShifts replaces.
        return db.shiftDao().shifts(listOf(ShiftState.Reserved, ShiftState.Submitted)).blockingGet().let { db.constructLegacyShifts(it) }
    }

    override fun getSettingsPack(): SettingsPack? {
        val preferences = RemotePreferences()

        // hasBeenPopulated becomes true only in storeSettingsPack, so this returns null until a
        // pack has been stored once.
        return if (preferences.hasBeenPopulated) SettingsPack(
            preferences.minBuildNumberWarning,
            preferences.minBuildNumberCutoff,
            preferences.mapRefreshThrottleSeconds,
            preferences.newPhotoUploaderEnabled
        ) else null
    }

    override fun getShift(shiftId: Long): Shift? {
        // The single entity is wrapped in a list so it can reuse the batch lookups in
        // constructLegacyShifts; the first legacy shift is returned.
        return db.shiftDao().shift(shiftId).blockingGet()?.let { db.constructLegacyShifts(listOf(it)) }?.firstOrNull()
    }

    override fun getSurveyForShift(shiftId: Long): Survey? {
        // Photos, answers and the note are all loaded before the survey row is checked; if there
        // is no survey row they are discarded and null is returned.
        val photoList = PhotoList(db.photoDao().exceptionPhotos(shiftId).blockingGet().map(PhotoTranslator::toLegacy))
        val answers = db.answerDao().answersForSurvey(shiftId).blockingGet().mapNotNull { db.constructLegacyAnswer(it) }
        val note = db.answerDao().note(shiftId).blockingGet()?.let { db.constructLegacyAnswer(it) }

        return db.surveyDao().survey(shiftId).blockingGet()?.let { SurveyTranslator.toLegacy(it, answers, photoList, note) }
    }

    override fun getUserProfile(): UserProfile? {
        return db.userProfileDao().userProfile().blockingGet()?.let(UserProfileTranslator::toLegacy)
    }

    override fun hasAnswer(shiftId: Long, answerKey: AnswerKey): Boolean {
        // Any count above zero is true, so duplicate rows for the same key still give true.
        return db.answerDao().count(shiftId, answerKey) > 0
    }

    override fun hasSettingsPack(): Boolean {
        return RemotePreferences().hasBeenPopulated
    }

    override fun hasShift(shiftId: Long): Boolean {
        return db.shiftDao().count(shiftId) > 0
    }

    override fun hasSurveyForShift(shiftId: Long): Boolean {
        return db.surveyDao().count(shiftId) > 0
    }

    override fun isPaypalAddressUnverified(): Boolean {
        // The flag is stored as "verified" and inverted here; putPaypalAddressUnverified writes
        // false and removePaypalAddressUnverified writes true.
        return !ApplicationPreferences().isPayPalAddressVerified
    }

    override fun open() {
        Timber.d("Opening database: ${configuration.name} ${Thread.currentThread()}")

        // Main-thread queries are allowed because every read here is synchronous via blockingGet,
        // and Room would otherwise throw when queried on the main thread.
        db = Room.databaseBuilder(applicationContext, Database::class.java, configuration.name)
            .addMigrations(
                Migration_1_2
            )
            .allowMainThreadQueries()
            .build()
    }

    override fun putPaypalAddressUnverified() {
        ApplicationPreferences().isPayPalAddressVerified = false
    }

    override fun removeAnswer(shiftId: Long, answerKey: AnswerKey) {
        db.answerDao().delete(shiftId, answerKey)
    }

    override fun removeDiscussionCommentId(discussionId: Long) {
        db.discussionCommentDao().delete(discussionId)
    }

    override fun removePaypalAddressUnverified() {
        ApplicationPreferences().isPayPalAddressVerified = true
    }

    override fun removeSurveyForShift(shiftId: Long) {
        db.surveyDao().delete(shiftId)
    }

    override fun removeUserProfile() {
        db.userProfileDao().delete()
    }

    override fun storeAnswer(answer: Answer, shiftId: Long) {
        val dataset = AnswerTranslator.fromLegacy(answer, shiftId)

        // Photos for this answer key and shift are deleted before the upsert, with the image ids
        // of the incoming photos passed to the delete; the upsert then writes the incoming photos.
        db.photoDao().delete(
            answer.answerKey,
            shiftId,
            dataset.photos.map(Photo::imageId)
        )

        db.upsert(dataset)
    }

    override fun storeAnywhereShifts(shifts: List<Shift>) {
        db.runInTransaction {
            // The delete and the upsert share one transaction, so readers never see the anywhere
            // list half replaced; upsert's own runInTransaction nests inside it.
            db.shiftDao().deleteAnywhereShifts(shifts.map(Shift::id))
            // Merges the translated data sets and drops duplicates before writing
            db.upsert(shifts.map(ShiftTranslator::fromLegacy).fold(DataSet()) { acc, set -> acc.plus(set) }.distinct())
        }
    }

    override fun storeDiscussionCommentId(commentId: Long, discussionId: Long) {
        db.discussionCommentDao().upsert(
            DiscussionComment(discussionId, commentId)
        )
    }

    override fun storeReservedShifts(shifts: List<Shift>) {
        db.runInTransaction {
            // Only shifts in the Reserved or Submitted states are targeted, with the incoming ids
            // passed along; shifts in other states are not passed to this delete.
            db.shiftDao().delete(listOf(ShiftState.Reserved, ShiftState.Submitted), shifts.map(Shift::id))
            // The fold starts from an empty DataSet, so an empty shifts list upserts nothing while
            // the delete above still runs.
            db.upsert(shifts.map(ShiftTranslator::fromLegacy).fold(DataSet()) { acc, set -> acc.plus(set) }.distinct())
        }
    }

    override fun storeSettingsPack(settingsPack: SettingsPack) {
        RemotePreferences().also {
            it.minBuildNumberWarning = settingsPack.minBuildNumberWarning
            it.minBuildNumberCutoff = settingsPack.minBuildNumberCutoff
            it.mapRefreshThrottleSeconds = settingsPack.mapRefreshThrottleSeconds
            it.newPhotoUploaderEnabled = settingsPack.newPhotoUploaderEnabled
            // Set last, after the four values, because it is the flag that getSettingsPack and
            // hasSettingsPack check.
            it.hasBeenPopulated = true
        }
    }

    override fun storeShift(shift: Shift) {
        // Unlike the list stores, no delete runs first; the shift and its related rows are only
        // upserted.
        db.upsert(ShiftTranslator.fromLegacy(shift))
    }

    override fun storeSurveyForShift(shiftId: Long, survey: Survey) {
        val dataset = SurveyTranslator.fromLegacy(survey, shiftId)

        // Photos are deleted by survey first, then answers by survey using the incoming answer
        // ids, and only then is the new data set upserted.
        db.photoDao().deleteBySurvey(shiftId, dataset.photos.map(Photo::imageId))
        db.answerDao().deleteBySurvey(shiftId, dataset.answers.map(com.zenrevex.easyshiftrx.database.entity.Answer::id))
        db.upsert(dataset)
    }

    override fun storeUserProfile(userProfile: UserProfile) {
        db.userProfileDao().upsert(
            UserProfileTranslator.fromLegacy(userProfile)
        )
    }

    override fun close() {
        Timber.d("Closing database: ${configuration.name} ${Thread.currentThread()}")
        db.close()

        // The database is closed before its file is removed, so the delete does not run against an
        // open connection.
        if (configuration.deleteOnClose) {
            destroy()
        }
    }

    override fun destroy() {
        // The path comes from the open helper's database name, so this still works after close but
        // needs open() to have run at least once.
        applicationContext.getDatabasePath(db.openHelper.databaseName).apply {
            if (exists()) {
                Timber.d("Removing database: $this")
                delete()
            }
        }
    }
}

/**
 * Entity kinds are written so that rows others refer to come first: stores and jobs before shifts
 * (which hold jobId and storeId), tasks before questions, answers before photos. A failure in any
 * upsert rolls back the whole data set.
 */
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

/**
 * Related rows are fetched in four chained queries: jobs by the shifts' jobIds, stores by their
 * non-null storeIds, tasks by job ids, questions by task ids. For example, two shifts with the
 * same job and one with no store pass two identical job ids and a single store id.
 */
fun Database.constructLegacyShifts(shifts: List<ShiftEntity>): List<LegacyShift> {
    val jobs = jobDao().jobs(shifts.map { it.jobId }).blockingGet()
    val stores = storeDao().stores(shifts.mapNotNull { it.storeId }).blockingGet()
    val tasks = taskDao().tasksByJobIds(jobs.map { it.id }).blockingGet()
    val questions = questionDao().questionsByTaskIds(tasks.map { it.id }).blockingGet()

    val dataSet = DataSet(
        shifts = shifts,
        jobs = jobs,
        stores = stores,
        tasks = tasks,
        questions = questions
    )

    return ShiftTranslator.toLegacy(dataSet)
}

/**
 * The answer's id serves as the answer key, and its photos are loaded by that id; the translator
 * may return null, which callers such as getAnswers drop.
 */
fun Database.constructLegacyAnswer(answer: AnswerEntity): LegacyAnswer? {
    val photos = photoDao().photos(answer.id).blockingGet()
    return AnswerTranslator.toLegacy(
        answerKey = answer.id,
        dataSet = DataSet() + answer + photos
    )
}
