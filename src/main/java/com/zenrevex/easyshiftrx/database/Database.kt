/*
 * Declares the app's Room database: ten entity tables at schema version 2, fifteen type converters
 * for field types SQLite cannot store directly, and ten DAO accessors. Room supplies the
 * implementation, callers get an instance through Room's database builder, and they reach data
 * only through these DAO methods.
 */
package com.zenrevex.easyshiftrx.database

import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.zenrevex.easyshiftrx.database.converter.AnswerKeyTypeConverter
import com.zenrevex.easyshiftrx.database.converter.AnswerTypeConverter
import com.zenrevex.easyshiftrx.database.converter.CashConverter
import com.zenrevex.easyshiftrx.database.converter.CashListConverter
import com.zenrevex.easyshiftrx.database.converter.CashPatternConverter
import com.zenrevex.easyshiftrx.database.converter.DateConverter
import com.zenrevex.easyshiftrx.database.converter.DependencyTypeConverter
import com.zenrevex.easyshiftrx.database.converter.IntListTypeConverter
import com.zenrevex.easyshiftrx.database.converter.NumericUnitsTypeConverter
import com.zenrevex.easyshiftrx.database.converter.QuestionOptionListTypeConverter
import com.zenrevex.easyshiftrx.database.converter.ShiftColorConverter
import com.zenrevex.easyshiftrx.database.converter.ShiftStateConverter
import com.zenrevex.easyshiftrx.database.converter.StringListTypeConverter
import com.zenrevex.easyshiftrx.database.converter.SurveyExceptionTypeConverter
import com.zenrevex.easyshiftrx.database.converter.UploadStatusTypeConverter
import com.zenrevex.easyshiftrx.database.dao.AnswerDao
import com.zenrevex.easyshiftrx.database.dao.DiscussionCommentDao
import com.zenrevex.easyshiftrx.database.dao.JobDao
import com.zenrevex.easyshiftrx.database.dao.PhotoDao
import com.zenrevex.easyshiftrx.database.dao.QuestionDao
import com.zenrevex.easyshiftrx.database.dao.ShiftDao
import com.zenrevex.easyshiftrx.database.dao.StoreDao
import com.zenrevex.easyshiftrx.database.dao.SurveyDao
import com.zenrevex.easyshiftrx.database.dao.TaskDao
import com.zenrevex.easyshiftrx.database.dao.UserProfileDao
import com.zenrevex.easyshiftrx.database.entity.Answer
import com.zenrevex.easyshiftrx.database.entity.DiscussionComment
import com.zenrevex.easyshiftrx.database.entity.Job
import com.zenrevex.easyshiftrx.database.entity.Photo
import com.zenrevex.easyshiftrx.database.entity.Question
import com.zenrevex.easyshiftrx.database.entity.Shift
import com.zenrevex.easyshiftrx.database.entity.Store
import com.zenrevex.easyshiftrx.database.entity.Survey
import com.zenrevex.easyshiftrx.database.entity.Task
import com.zenrevex.easyshiftrx.database.entity.UserProfile

/**
 * Changing any listed entity's columns requires raising the version and giving Room a migration or
 * a destructive fallback, or opening an existing database fails; an entity left off this list gets
 * no table. Converters declared on the class apply to every entity and DAO of this database.
 */
@androidx.room.Database(entities = [Shift::class, Task::class, Store::class, Survey::class, Question::class, Answer::class, DiscussionComment::class, UserProfile::class, Job::class, Photo::class], version = 2)
@TypeConverters(AnswerKeyTypeConverter::class, AnswerTypeConverter::class, CashConverter::class, CashListConverter::class, CashPatternConverter::class, DateConverter::class, DependencyTypeConverter::class, IntListTypeConverter::class, NumericUnitsTypeConverter::class, QuestionOptionListTypeConverter::class, ShiftColorConverter::class, ShiftStateConverter::class, StringListTypeConverter::class, SurveyExceptionTypeConverter::class, UploadStatusTypeConverter::class)
abstract class Database : RoomDatabase() {
    /**
     * Each accessor is abstract and Room returns its own implementation, so these are called on a
     * built instance, never overridden.
     */
    abstract fun shiftDao(): ShiftDao
    abstract fun taskDao(): TaskDao
    abstract fun storeDao(): StoreDao
    abstract fun surveyDao(): SurveyDao
    abstract fun questionDao(): QuestionDao
    /**
     * Queries in any of these DAOs can reach only the tables of entities listed in the annotation
     * above.
     */
    abstract fun answerDao(): AnswerDao
    abstract fun discussionCommentDao(): DiscussionCommentDao
    abstract fun userProfileDao(): UserProfileDao
    abstract fun jobDao(): JobDao
    /**
     * A new DAO is added as another abstract method here, and Room supplies its implementation
     * alongside the others.
     */
    abstract fun photoDao(): PhotoDao
}
