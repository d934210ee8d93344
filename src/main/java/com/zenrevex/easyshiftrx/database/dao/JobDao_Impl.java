/*
 * Stores and reads Job rows. Three statement adapters bind a Job's sixteen fields to the insert,
 * update and delete SQL, and the two read methods map cursor rows back into Job objects. Cash and
 * CashPattern fields travel as JSON text through their converters, dates travel as timestamps
 * through DateConverter, and isAnywhere travels as 0 or 1, in both directions, so the write side
 * and the read side must change together. Each write runs inside a transaction on the shared
 * RoomDatabase. The reads return Rx sources that run their query once per subscription.
 */
package com.zenrevex.easyshiftrx.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrevex.easyshiftrx.api.models.remote.Cash;
import com.zenrevex.easyshiftrx.api.models.remote.CashPattern;
import com.zenrevex.easyshiftrx.database.converter.CashConverter;
import com.zenrevex.easyshiftrx.database.converter.CashPatternConverter;
import com.zenrevex.easyshiftrx.database.converter.DateConverter;
import com.zenrevex.easyshiftrx.database.entity.Job;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Extends the abstract JobDao and reuses its upsert logic through super.
 */
public final class JobDao_Impl extends JobDao {
  /**
   * The database that supplies the connection, the transactions and the query pool for every
   * method here.
   */
  private final RoomDatabase __db;

  /**
   * The three adapters are built once in the constructor and reused by every write.
   */
  private final EntityInsertionAdapter<Job> __insertionAdapterOfJob;

  /**
   * Deletes match on id alone, so every other field of the Job passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Job> __deletionAdapterOfJob;

  private final EntityDeletionOrUpdateAdapter<Job> __updateAdapterOfJob;

  public JobDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJob = new EntityInsertionAdapter<Job>(__db) {
      @Override
      public String createQuery() {
        // A Job whose id already exists is skipped rather than replaced, and its returned row id
        // is -1. Under IGNORE, a row that breaks a NOT NULL column, such as a null reward, is also
        // skipped without an error.
        return "INSERT OR IGNORE INTO `Job` (`id`,`name`,`description`,`maxReservationHours`,`reward`,`rewardPoints`,`maxIncentiveReward`,`startsAt`,`endsAt`,`isAnywhere`,`discussionId`,`questionsCount`,`photoQuestionsCount`,`updatedAt`,`payScalePattern`,`estimatedCompletionSeconds`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Job value) {
        stmt.bindLong(1, value.getId());
        // Nullable text is bound as SQL NULL explicitly, because bindString does not accept null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        stmt.bindLong(4, value.getMaxReservationHours());
        final String _tmp;
        // The reward column is NOT NULL, so a null from the converter makes this row fail that
        // constraint.
        _tmp = CashConverter.toJson(value.getReward());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getRewardPoints());
        final String _tmp_1;
        _tmp_1 = CashConverter.toJson(value.getMaxIncentiveReward());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final Long _tmp_2;
        // A null date stays NULL in the column instead of becoming a timestamp.
        _tmp_2 = DateConverter.toTimestamp(value.getStartsAt());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = DateConverter.toTimestamp(value.getEndsAt());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
        final int _tmp_4;
        // Booleans are stored as 1 or 0, and the readers turn any nonzero value back into true.
        _tmp_4 = value.isAnywhere() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        stmt.bindLong(11, value.getDiscussionId());
        stmt.bindLong(12, value.getQuestionsCount());
        stmt.bindLong(13, value.getPhotoQuestionsCount());
        final Long _tmp_5;
        _tmp_5 = DateConverter.toTimestamp(value.getUpdatedAt());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_5);
        }
        final String _tmp_6;
        // The whole pay scale goes into one JSON text value, so SQL cannot query its steps one by
        // one.
        _tmp_6 = CashPatternConverter.toJson(value.getPayScalePattern());
        if (_tmp_6 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_6);
        }
        stmt.bindLong(16, value.getEstimatedCompletionSeconds());
      }
    };
    this.__deletionAdapterOfJob = new EntityDeletionOrUpdateAdapter<Job>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Job` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Job value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfJob = new EntityDeletionOrUpdateAdapter<Job>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation throws and undoes this statement. A Job whose id
        // has no row changes nothing and raises no error.
        return "UPDATE OR ABORT `Job` SET `id` = ?,`name` = ?,`description` = ?,`maxReservationHours` = ?,`reward` = ?,`rewardPoints` = ?,`maxIncentiveReward` = ?,`startsAt` = ?,`endsAt` = ?,`isAnywhere` = ?,`discussionId` = ?,`questionsCount` = ?,`photoQuestionsCount` = ?,`updatedAt` = ?,`payScalePattern` = ?,`estimatedCompletionSeconds` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Job value) {
        // The first placeholder sets id to the same value bound at position 17 in the WHERE
        // clause, so update cannot move a row to a new id.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        stmt.bindLong(4, value.getMaxReservationHours());
        final String _tmp;
        _tmp = CashConverter.toJson(value.getReward());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getRewardPoints());
        final String _tmp_1;
        _tmp_1 = CashConverter.toJson(value.getMaxIncentiveReward());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = DateConverter.toTimestamp(value.getStartsAt());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = DateConverter.toTimestamp(value.getEndsAt());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = value.isAnywhere() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        stmt.bindLong(11, value.getDiscussionId());
        stmt.bindLong(12, value.getQuestionsCount());
        stmt.bindLong(13, value.getPhotoQuestionsCount());
        final Long _tmp_5;
        _tmp_5 = DateConverter.toTimestamp(value.getUpdatedAt());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = CashPatternConverter.toJson(value.getPayScalePattern());
        if (_tmp_6 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_6);
        }
        stmt.bindLong(16, value.getEstimatedCompletionSeconds());
        // Position 17 chooses which row to change.
        stmt.bindLong(17, value.getId());
      }
    };
  }

  /**
   * Returns the new row id, or -1 when the id already existed and the insert was ignored.
   */
  @Override
  public long insert(final Job obj) {
    // Throws when called from a coroutine context inherited from a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if the insert returns. An exception skips it, so
      // endTransaction rolls back.
      long _result = __insertionAdapterOfJob.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends Job> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfJob.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Job... jobs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfJob.handleMultiple(jobs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Job obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfJob.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends Job> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfJob.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final Job obj) {
    __db.beginTransaction();
    try {
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<? extends Job> objList) {
    __db.beginTransaction();
    try {
      super.upsert(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<Job>> jobs(final List<Long> ids) {
    // Builds one placeholder per id. For ids [3, 7, 9] the SQL is SELECT * FROM Job WHERE id IN
    // (?,?,?). An empty list gives IN (), which SQLite accepts and which matches no rows.
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Job WHERE id IN (");
    final int _inputSize = ids.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The statement is taken from Room's shared pool with room for every id. It is released only
    // when the callable is finalized, so the Single can be subscribed more than once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Values are bound now, when jobs() is called, so later changes to ids do not affect the
    // query. A null id is bound as NULL and matches nothing.
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // createSingle runs the query on each subscription and emits once. It does not emit again when
    // the Job table changes.
    return RxRoom.createSingle(new Callable<List<Job>>() {
      @Override
      public List<Job> call() throws Exception {
        // The cursor is read in place, with no copy and no cancellation signal.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter. A missing
          // column throws.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMaxReservationHours = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxReservationHours");
          final int _cursorIndexOfReward = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reward");
          final int _cursorIndexOfRewardPoints = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rewardPoints");
          final int _cursorIndexOfMaxIncentiveReward = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxIncentiveReward");
          final int _cursorIndexOfStartsAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startsAt");
          final int _cursorIndexOfEndsAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endsAt");
          final int _cursorIndexOfIsAnywhere = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isAnywhere");
          final int _cursorIndexOfDiscussionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "discussionId");
          final int _cursorIndexOfQuestionsCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "questionsCount");
          final int _cursorIndexOfPhotoQuestionsCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "photoQuestionsCount");
          final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfPayScalePattern = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "payScalePattern");
          final int _cursorIndexOfEstimatedCompletionSeconds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedCompletionSeconds");
          // Rows arrive in SQLite's order, not the order of ids. An id listed twice still yields
          // one Job, and unknown ids are simply absent.
          final List<Job> _result = new ArrayList<Job>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Job _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final int _tmpMaxReservationHours;
            _tmpMaxReservationHours = _cursor.getInt(_cursorIndexOfMaxReservationHours);
            final Cash _tmpReward;
            final String _tmp;
            // A NULL reward reaches the converter as null, and the converter's result is passed to
            // Job unchanged.
            _tmp = _cursor.getString(_cursorIndexOfReward);
            _tmpReward = CashConverter.fromJson(_tmp);
            final long _tmpRewardPoints;
            _tmpRewardPoints = _cursor.getLong(_cursorIndexOfRewardPoints);
            final Cash _tmpMaxIncentiveReward;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfMaxIncentiveReward);
            _tmpMaxIncentiveReward = CashConverter.fromJson(_tmp_1);
            final Date _tmpStartsAt;
            final Long _tmp_2;
            // isNull is checked first because getLong on NULL returns 0, which would become a zero
            // timestamp instead of a missing date.
            if (_cursor.isNull(_cursorIndexOfStartsAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfStartsAt);
            }
            _tmpStartsAt = DateConverter.fromTimestamp(_tmp_2);
            final Date _tmpEndsAt;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEndsAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfEndsAt);
            }
            _tmpEndsAt = DateConverter.fromTimestamp(_tmp_3);
            final boolean _tmpIsAnywhere;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsAnywhere);
            // Any nonzero value reads as true.
            _tmpIsAnywhere = _tmp_4 != 0;
            final long _tmpDiscussionId;
            _tmpDiscussionId = _cursor.getLong(_cursorIndexOfDiscussionId);
            final long _tmpQuestionsCount;
            _tmpQuestionsCount = _cursor.getLong(_cursorIndexOfQuestionsCount);
            final long _tmpPhotoQuestionsCount;
            _tmpPhotoQuestionsCount = _cursor.getLong(_cursorIndexOfPhotoQuestionsCount);
            final Date _tmpUpdatedAt;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateConverter.fromTimestamp(_tmp_5);
            final CashPattern _tmpPayScalePattern;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfPayScalePattern);
            // A NULL pay scale reaches the converter as null, just as reward does above.
            _tmpPayScalePattern = CashPatternConverter.fromJson(_tmp_6);
            final int _tmpEstimatedCompletionSeconds;
            _tmpEstimatedCompletionSeconds = _cursor.getInt(_cursorIndexOfEstimatedCompletionSeconds);
            // The arguments follow Job's parameter order, which matches the sixteen columns read
            // above.
            _item_1 = new Job(_tmpId,_tmpName,_tmpDescription,_tmpMaxReservationHours,_tmpReward,_tmpRewardPoints,_tmpMaxIncentiveReward,_tmpStartsAt,_tmpEndsAt,_tmpIsAnywhere,_tmpDiscussionId,_tmpQuestionsCount,_tmpPhotoQuestionsCount,_tmpUpdatedAt,_tmpPayScalePattern,_tmpEstimatedCompletionSeconds);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Closed even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement only once the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Job> job(final long id) {
    // The id is bound when job() is called, and the query runs on each subscription.
    final String _sql = "SELECT * FROM Job WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Maybe.fromCallable completes empty when the callable returns null, so a missing job yields
    // no value instead of an error. Like jobs, it does not re-emit on table changes.
    return Maybe.fromCallable(new Callable<Job>() {
      @Override
      public Job call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMaxReservationHours = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxReservationHours");
          final int _cursorIndexOfReward = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reward");
          final int _cursorIndexOfRewardPoints = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rewardPoints");
          final int _cursorIndexOfMaxIncentiveReward = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxIncentiveReward");
          final int _cursorIndexOfStartsAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startsAt");
          final int _cursorIndexOfEndsAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endsAt");
          final int _cursorIndexOfIsAnywhere = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isAnywhere");
          final int _cursorIndexOfDiscussionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "discussionId");
          final int _cursorIndexOfQuestionsCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "questionsCount");
          final int _cursorIndexOfPhotoQuestionsCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "photoQuestionsCount");
          final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfPayScalePattern = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "payScalePattern");
          final int _cursorIndexOfEstimatedCompletionSeconds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedCompletionSeconds");
          final Job _result;
          // id is the primary key, so at most one row matches, and moveToFirst is false when none
          // does.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final int _tmpMaxReservationHours;
            _tmpMaxReservationHours = _cursor.getInt(_cursorIndexOfMaxReservationHours);
            final Cash _tmpReward;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfReward);
            _tmpReward = CashConverter.fromJson(_tmp);
            final long _tmpRewardPoints;
            _tmpRewardPoints = _cursor.getLong(_cursorIndexOfRewardPoints);
            final Cash _tmpMaxIncentiveReward;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfMaxIncentiveReward);
            _tmpMaxIncentiveReward = CashConverter.fromJson(_tmp_1);
            final Date _tmpStartsAt;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfStartsAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfStartsAt);
            }
            _tmpStartsAt = DateConverter.fromTimestamp(_tmp_2);
            final Date _tmpEndsAt;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEndsAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfEndsAt);
            }
            _tmpEndsAt = DateConverter.fromTimestamp(_tmp_3);
            final boolean _tmpIsAnywhere;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsAnywhere);
            _tmpIsAnywhere = _tmp_4 != 0;
            final long _tmpDiscussionId;
            _tmpDiscussionId = _cursor.getLong(_cursorIndexOfDiscussionId);
            final long _tmpQuestionsCount;
            _tmpQuestionsCount = _cursor.getLong(_cursorIndexOfQuestionsCount);
            final long _tmpPhotoQuestionsCount;
            _tmpPhotoQuestionsCount = _cursor.getLong(_cursorIndexOfPhotoQuestionsCount);
            final Date _tmpUpdatedAt;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateConverter.fromTimestamp(_tmp_5);
            final CashPattern _tmpPayScalePattern;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfPayScalePattern);
            _tmpPayScalePattern = CashPatternConverter.fromJson(_tmp_6);
            final int _tmpEstimatedCompletionSeconds;
            _tmpEstimatedCompletionSeconds = _cursor.getInt(_cursorIndexOfEstimatedCompletionSeconds);
            _result = new Job(_tmpId,_tmpName,_tmpDescription,_tmpMaxReservationHours,_tmpReward,_tmpRewardPoints,_tmpMaxIncentiveReward,_tmpStartsAt,_tmpEndsAt,_tmpIsAnywhere,_tmpDiscussionId,_tmpQuestionsCount,_tmpPhotoQuestionsCount,_tmpUpdatedAt,_tmpPayScalePattern,_tmpEstimatedCompletionSeconds);
          } else {
            // Returning null makes the Maybe complete without a value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled statement only when the callable is garbage-collected, so every
        // earlier subscription can still run the query.
        _statement.release();
      }
    });
  }
}
