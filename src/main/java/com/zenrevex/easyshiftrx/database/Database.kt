package com.zenrevex.easyshiftrx.database

import androidx.room.RoomDatabase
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

@androidx.room.Database(entities = [Shift::class, Task::class, Store::class, Survey::class, Question::class, Answer::class, DiscussionComment::class, UserProfile::class, Job::class, Photo::class], version = 1)
abstract class Database : RoomDatabase() {
    abstract fun shiftDao(): ShiftDao
    abstract fun taskDao(): TaskDao
    abstract fun storeDao(): StoreDao
    abstract fun surveyDao(): SurveyDao
    abstract fun questionDao(): QuestionDao
    abstract fun answerDao(): AnswerDao
    abstract fun discussionCommentDao(): DiscussionCommentDao
    abstract fun userProfileDao(): UserProfileDao
    abstract fun jobDao(): JobDao
    abstract fun photoDao(): PhotoDao
}
