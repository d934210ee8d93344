/*
 * Defines the SQLite schema of the app's local store and hands out one data-access object per
 * entity. createOpenHelper gives Room a callback that creates the ten tables and their indexes on
 * a new file, drops them on destructive rebuilds, and on each open starts the invalidation tracker
 * before user callbacks run. createInvalidationTracker names the same ten tables, so writes to
 * them notify observers. Each DAO getter builds its DAO on first use and shares that instance
 * afterwards. clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.zenrevex.easyshiftrx.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import com.zenrevex.easyshiftrx.database.dao.AnswerDao;
import com.zenrevex.easyshiftrx.database.dao.AnswerDao_Impl;
import com.zenrevex.easyshiftrx.database.dao.DiscussionCommentDao;
import com.zenrevex.easyshiftrx.database.dao.DiscussionCommentDao_Impl;
import com.zenrevex.easyshiftrx.database.dao.JobDao;
import com.zenrevex.easyshiftrx.database.dao.JobDao_Impl;
import com.zenrevex.easyshiftrx.database.dao.PhotoDao;
import com.zenrevex.easyshiftrx.database.dao.PhotoDao_Impl;
import com.zenrevex.easyshiftrx.database.dao.QuestionDao;
import com.zenrevex.easyshiftrx.database.dao.QuestionDao_Impl;
import com.zenrevex.easyshiftrx.database.dao.ShiftDao;
import com.zenrevex.easyshiftrx.database.dao.ShiftDao_Impl;
import com.zenrevex.easyshiftrx.database.dao.StoreDao;
import com.zenrevex.easyshiftrx.database.dao.StoreDao_Impl;
import com.zenrevex.easyshiftrx.database.dao.SurveyDao;
import com.zenrevex.easyshiftrx.database.dao.SurveyDao_Impl;
import com.zenrevex.easyshiftrx.database.dao.TaskDao;
import com.zenrevex.easyshiftrx.database.dao.TaskDao_Impl;
import com.zenrevex.easyshiftrx.database.dao.UserProfileDao;
import com.zenrevex.easyshiftrx.database.dao.UserProfileDao_Impl;

import java.lang.Override;
import java.lang.String;
import java.util.HashMap;
import java.util.Set;

/**
 * Each DAO receives this database and runs its queries and transactions through it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  // volatile lets the unlocked first check in each getter see a DAO only after another thread has
  // finished building it.
  private volatile ShiftDao _shiftDao;

  private volatile TaskDao _taskDao;

  private volatile StoreDao _storeDao;

  private volatile SurveyDao _surveyDao;

  private volatile QuestionDao _questionDao;

  private volatile AnswerDao _answerDao;

  private volatile DiscussionCommentDao _discussionCommentDao;

  private volatile UserProfileDao _userProfileDao;

  private volatile JobDao _jobDao;

  private volatile PhotoDao _photoDao;

  // Builds the open helper Room uses for its connections. Table creation, destructive rebuilds and
  // open-time setup all pass through the delegate below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // This is schema version 2. The same identity hash is given for both checks, and it matches
    // the one createAllTables writes, so the helper recognizes a file created here on later opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Money fields such as reward are TEXT because Cash values are stored as JSON, as
        // JobDao_Impl's binding shows. Dates are INTEGER timestamps.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Shift` (`id` INTEGER NOT NULL, `state` TEXT, `jobId` INTEGER NOT NULL, `storeId` INTEGER, `reward` TEXT, `expectedIncentiveReward` TEXT, `approvedIncentiveReward` TEXT, `points` INTEGER NOT NULL, `expiresAt` INTEGER, `updatedAt` INTEGER, `color` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Task` (`id` INTEGER NOT NULL, `name` TEXT, `storeSection` TEXT, `position` INTEGER NOT NULL, `jobId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Store` (`id` INTEGER NOT NULL, `retailerName` TEXT, `streetAddress` TEXT, `city` TEXT, `region` TEXT, `postalCode` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `updatedAt` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Survey` (`id` INTEGER NOT NULL, `deviceType` TEXT NOT NULL, `submissionAttempts` INTEGER NOT NULL, `exceptionType` TEXT, PRIMARY KEY(`id`))");
        // A question may sit under a parent question. The schema declares cascading deletes from
        // the parent question and from the Task, so removing a task is meant to take its whole
        // question tree with it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Question` (`id` INTEGER NOT NULL, `type` TEXT NOT NULL, `dependency` TEXT, `promptHtml` TEXT NOT NULL, `shortPrompt` TEXT NOT NULL, `position` INTEGER NOT NULL, `minValue` INTEGER NOT NULL, `maxValue` INTEGER NOT NULL, `minLabel` TEXT, `maxLabel` TEXT, `numericUnits` TEXT, `v1Options` TEXT, `options` TEXT, `parentQuestionId` INTEGER, `taskId` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`parentQuestionId`) REFERENCES `Question`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`taskId`) REFERENCES `Task`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // These indexes cover the foreign-key columns, so lookups by parent or by task avoid
        // scanning the table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Question_parentQuestionId` ON `Question` (`parentQuestionId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Question_taskId` ON `Question` (`taskId`)");
        // The primary key pairs id with shiftId, so one answer id may appear once per shift. The
        // foreign keys declare cascading deletes from the question, the shift and the survey.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Answer` (`id` TEXT NOT NULL, `shiftId` INTEGER NOT NULL, `surveyId` INTEGER, `questionId` INTEGER, `answeredAt` INTEGER, `type` TEXT NOT NULL, `booleanContent` INTEGER, `stringContent` TEXT, `intListContent` TEXT, `v1StringListContent` TEXT, `numericContent` REAL, `accuracy` REAL NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `loopIndex` INTEGER, `parentLoopIndex` INTEGER, PRIMARY KEY(`id`, `shiftId`), FOREIGN KEY(`questionId`) REFERENCES `Question`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`shiftId`) REFERENCES `Shift`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`surveyId`) REFERENCES `Survey`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Answer_id_shiftId` ON `Answer` (`id`, `shiftId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Answer_shiftId` ON `Answer` (`shiftId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Answer_surveyId` ON `Answer` (`surveyId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Answer_questionId` ON `Answer` (`questionId`)");
        // Holds one row per discussion that keeps only the id of its last comment.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DiscussionComment` (`discussionId` INTEGER NOT NULL, `lastCommentId` INTEGER NOT NULL, PRIMARY KEY(`discussionId`))");
        // The rank-prefixed columns keep a rank's id, level, shift and point thresholds, and title
        // inside the profile row itself.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserProfile` (`id` INTEGER NOT NULL, `handle` TEXT, `lastSevenDaysRewards` TEXT, `lastSevenDaysPoints` INTEGER NOT NULL, `totalEarnedRewards` TEXT, `rewardBalancePoints` INTEGER NOT NULL, `email` TEXT, `payPalEmail` TEXT, `acceptedTos` INTEGER NOT NULL, `createdAt` INTEGER, `updatedAt` INTEGER, `profilePhotoUrl` TEXT, `localPhotoUrl` TEXT, `remotePhotoId` TEXT, `rankid` INTEGER, `ranklevel` INTEGER, `rankmaxShifts` INTEGER, `rankminPoints` INTEGER, `ranktitle` TEXT, PRIMARY KEY(`id`))");
        // payScalePattern holds a CashPattern as JSON text, and isAnywhere is stored as 0 or 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Job` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `maxReservationHours` INTEGER NOT NULL, `reward` TEXT NOT NULL, `rewardPoints` INTEGER NOT NULL, `maxIncentiveReward` TEXT, `startsAt` INTEGER, `endsAt` INTEGER, `isAnywhere` INTEGER NOT NULL, `discussionId` INTEGER NOT NULL, `questionsCount` INTEGER NOT NULL, `photoQuestionsCount` INTEGER NOT NULL, `updatedAt` INTEGER, `payScalePattern` TEXT, `estimatedCompletionSeconds` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Photo declares no foreign keys, so nothing in the schema removes a shift's or an
        // answer's photos. Indexes allow lookups by upload status and by checksum.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Photo` (`imageId` TEXT NOT NULL, `uploadId` TEXT NOT NULL, `answerId` TEXT, `shiftId` INTEGER NOT NULL, `surveyId` INTEGER, `checksum` TEXT, `uploadStatus` TEXT, `imagePath` TEXT NOT NULL, `remoteUrl` TEXT, PRIMARY KEY(`imageId`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Photo_uploadId` ON `Photo` (`uploadId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Photo_answerId` ON `Photo` (`answerId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Photo_shiftId` ON `Photo` (`shiftId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Photo_surveyId` ON `Photo` (`surveyId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Photo_checksum` ON `Photo` (`checksum`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Photo_uploadStatus` ON `Photo` (`uploadStatus`)");
        // Records the schema's identity hash so the helper can compare it on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8075959b074d103f3d29cc34c7a2a09d')");
      }

      // Drops all ten tables and then lets each registered callback react to the destructive
      // rebuild, after which Room recreates the tables through createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Shift`");
        _db.execSQL("DROP TABLE IF EXISTS `Task`");
        _db.execSQL("DROP TABLE IF EXISTS `Store`");
        _db.execSQL("DROP TABLE IF EXISTS `Survey`");
        _db.execSQL("DROP TABLE IF EXISTS `Question`");
        _db.execSQL("DROP TABLE IF EXISTS `Answer`");
        _db.execSQL("DROP TABLE IF EXISTS `DiscussionComment`");
        _db.execSQL("DROP TABLE IF EXISTS `UserProfile`");
        _db.execSQL("DROP TABLE IF EXISTS `Job`");
        _db.execSQL("DROP TABLE IF EXISTS `Photo`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs on a new file after the tables exist and passes the database to each callback.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Keeps the open connection and starts change tracking on it before any callback runs, so
      // tracking is already in place when callbacks touch the database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Reports the schema as matching without inspecting the existing tables.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8075959b074d103f3d29cc34c7a2a09d", "8075959b074d103f3d29cc34c7a2a09d");
    // The database file name and the SQLite implementation both come from Room's configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Watches the ten tables, with no shadow tables or views. Writes to these tables mark them
  // changed so that observers re-query.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Shift", "Task", "Store", "Survey", "Question", "Answer", "DiscussionComment", "UserProfile", "Job", "Photo");
  }

  @Override
  public void clearAllTables() {
    // The work below blocks, so this method refuses to run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All ten deletes commit or roll back together.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Shift`");
      _db.execSQL("DELETE FROM `Task`");
      _db.execSQL("DELETE FROM `Store`");
      _db.execSQL("DELETE FROM `Survey`");
      _db.execSQL("DELETE FROM `Question`");
      _db.execSQL("DELETE FROM `Answer`");
      _db.execSQL("DELETE FROM `DiscussionComment`");
      _db.execSQL("DELETE FROM `UserProfile`");
      _db.execSQL("DELETE FROM `Job`");
      _db.execSQL("DELETE FROM `Photo`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete throws. It ends the transaction, forces a full WAL checkpoint so the
      // deletions reach the main file, and then compacts the file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so this step is skipped when a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Uses double-checked lazy creation. The unlocked read serves every call after the first, and
  // the locked re-check stops two racing threads from building two DAOs.
  @Override
  public ShiftDao shiftDao() {
    if (_shiftDao != null) {
      return _shiftDao;
    } else {
      synchronized(this) {
        if(_shiftDao == null) {
          _shiftDao = new ShiftDao_Impl(this);
        }
        return _shiftDao;
      }
    }
  }

  // Uses the same lazy, once-only creation as shiftDao.
  @Override
  public TaskDao taskDao() {
    if (_taskDao != null) {
      return _taskDao;
    } else {
      synchronized(this) {
        if(_taskDao == null) {
          _taskDao = new TaskDao_Impl(this);
        }
        return _taskDao;
      }
    }
  }

  // Uses the same lazy, once-only creation as shiftDao.
  @Override
  public StoreDao storeDao() {
    if (_storeDao != null) {
      return _storeDao;
    } else {
      synchronized(this) {
        if(_storeDao == null) {
          _storeDao = new StoreDao_Impl(this);
        }
        return _storeDao;
      }
    }
  }

  // Uses the same lazy, once-only creation as shiftDao.
  @Override
  public SurveyDao surveyDao() {
    if (_surveyDao != null) {
      return _surveyDao;
    } else {
      synchronized(this) {
        if(_surveyDao == null) {
          _surveyDao = new SurveyDao_Impl(this);
        }
        return _surveyDao;
      }
    }
  }

  // Uses the same lazy, once-only creation as shiftDao.
  @Override
  public QuestionDao questionDao() {
    if (_questionDao != null) {
      return _questionDao;
    } else {
      synchronized(this) {
        if(_questionDao == null) {
          _questionDao = new QuestionDao_Impl(this);
        }
        return _questionDao;
      }
    }
  }

  // Uses the same lazy, once-only creation as shiftDao.
  @Override
  public AnswerDao answerDao() {
    if (_answerDao != null) {
      return _answerDao;
    } else {
      synchronized(this) {
        if(_answerDao == null) {
          _answerDao = new AnswerDao_Impl(this);
        }
        return _answerDao;
      }
    }
  }

  // Uses the same lazy, once-only creation as shiftDao.
  @Override
  public DiscussionCommentDao discussionCommentDao() {
    if (_discussionCommentDao != null) {
      return _discussionCommentDao;
    } else {
      synchronized(this) {
        if(_discussionCommentDao == null) {
          _discussionCommentDao = new DiscussionCommentDao_Impl(this);
        }
        return _discussionCommentDao;
      }
    }
  }

  // Uses the same lazy, once-only creation as shiftDao.
  @Override
  public UserProfileDao userProfileDao() {
    if (_userProfileDao != null) {
      return _userProfileDao;
    } else {
      synchronized(this) {
        if(_userProfileDao == null) {
          _userProfileDao = new UserProfileDao_Impl(this);
        }
        return _userProfileDao;
      }
    }
  }

  // Uses the same lazy, once-only creation as shiftDao.
  @Override
  public JobDao jobDao() {
    if (_jobDao != null) {
      return _jobDao;
    } else {
      synchronized(this) {
        if(_jobDao == null) {
          _jobDao = new JobDao_Impl(this);
        }
        return _jobDao;
      }
    }
  }

  // Uses the same lazy, once-only creation as shiftDao.
  @Override
  public PhotoDao photoDao() {
    if (_photoDao != null) {
      return _photoDao;
    } else {
      synchronized(this) {
        if(_photoDao == null) {
          _photoDao = new PhotoDao_Impl(this);
        }
        return _photoDao;
      }
    }
  }
}
