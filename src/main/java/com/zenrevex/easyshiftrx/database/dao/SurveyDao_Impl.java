/*
 * Implements SurveyDao on a RoomDatabase for the Survey table, whose columns are id, deviceType,
 * submissionAttempts and exceptionType. The constructor builds the write adapters and one shared
 * delete statement once. Each write runs inside a transaction that commits only after the write
 * succeeds. The exception type is stored as text through SurveyExceptionTypeConverter in both
 * directions. The reads differ in threading: survey returns a Single that queries on subscription,
 * while count queries at once on the caller's thread.
 */
package com.zenrevex.easyshiftrx.database.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrevex.easyshiftrx.api.models.local.SurveyExceptionType;
import com.zenrevex.easyshiftrx.database.converter.SurveyExceptionTypeConverter;
import com.zenrevex.easyshiftrx.database.entity.Survey;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

public final class SurveyDao_Impl extends SurveyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Survey> __insertionAdapterOfSurvey;

  private final EntityDeletionOrUpdateAdapter<Survey> __deletionAdapterOfSurvey;

  private final EntityDeletionOrUpdateAdapter<Survey> __updateAdapterOfSurvey;

  /**
   * Compiled once and reused by delete(long); after each acquire, release must follow so the next
   * caller can take the statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SurveyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSurvey = new EntityInsertionAdapter<Survey>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, inserting an id that already exists leaves the stored row unchanged.
        return "INSERT OR IGNORE INTO `Survey` (`id`,`deviceType`,`submissionAttempts`,`exceptionType`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Survey value) {
        stmt.bindLong(1, value.getId());
        if (value.getDeviceType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceType());
        }
        stmt.bindLong(3, value.getSubmissionAttempts());
        final String _tmp;
        // The converter turns the exception type into text; a null result stores NULL in column 4.
        _tmp = SurveyExceptionTypeConverter.toString(value.getExceptionType());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__deletionAdapterOfSurvey = new EntityDeletionOrUpdateAdapter<Survey>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Survey` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Survey value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSurvey = new EntityDeletionOrUpdateAdapter<Survey>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Survey` SET `id` = ?,`deviceType` = ?,`submissionAttempts` = ?,`exceptionType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Survey value) {
        stmt.bindLong(1, value.getId());
        if (value.getDeviceType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceType());
        }
        stmt.bindLong(3, value.getSubmissionAttempts());
        final String _tmp;
        _tmp = SurveyExceptionTypeConverter.toString(value.getExceptionType());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // The fifth parameter is the WHERE id, so the same id both finds the row and is written
        // back into it.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the delete adapter's SQL, but keyed on a bare id, so callers need no
        // Survey object.
        final String _query = "DELETE FROM Survey WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Survey obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSurvey.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<Survey> survey(final long shiftId) {
    // Matches the Survey whose id equals the shiftId argument; the statement is bound now and runs
    // on subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Survey WHERE id = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, shiftId);
    return RxRoom.createSingle(new Callable<Survey>() {
      @Override
      public Survey call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfSubmissionAttempts = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "submissionAttempts");
          final int _cursorIndexOfExceptionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "exceptionType");
          final Survey _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDeviceType;
            _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
            final int _tmpSubmissionAttempts;
            _tmpSubmissionAttempts = _cursor.getInt(_cursorIndexOfSubmissionAttempts);
            final SurveyExceptionType _tmpExceptionType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfExceptionType);
            // The text read from exceptionType, which may be null, is mapped back by the
            // converter.
            _tmpExceptionType = SurveyExceptionTypeConverter.fromString(_tmp);
            _result = new Survey(_tmpId,_tmpDeviceType,_tmpSubmissionAttempts,_tmpExceptionType);
          } else {
            _result = null;
          }
          // A missing row is an error here: call throws EmptyResultSetException with the SQL in
          // its message, and RxRoom.createSingle passes it to onError.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int count(final long shiftId) {
    // COUNT(*) always returns one row, so an id with no survey gives 0.
    final String _sql = "SELECT COUNT(*) FROM Survey where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, shiftId);
    // Unlike survey, this runs synchronously and blocks the calling thread until the count is
    // read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after use, because this statement is never handed to a deferred callable.
      _statement.release();
    }
  }

  @Override
  public void delete(final Survey... survey) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by each Survey's id only, all within one transaction.
      __deletionAdapterOfSurvey.handleMultiple(survey);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Survey obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSurvey.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long shiftId) {
    __db.assertNotSuspendingTransaction();
    // shiftId is bound into the shared statement before the transaction starts; the finally block
    // ends the transaction and then releases the statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, shiftId);
    __db.beginTransaction();
    try {
      // Deleting an id with no row affects zero rows and is not an error; the affected-row count
      // is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Long> insert(final List<? extends Survey> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list holds one id per input Survey in input order, with -1 wherever OR IGNORE skipped
      // a row.
      List<Long> _result = __insertionAdapterOfSurvey.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends Survey> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSurvey.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final Survey obj) {
    // super.upsert runs inside this transaction, so its writes commit or roll back together.
    __db.beginTransaction();
    try {
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<? extends Survey> objList) {
    __db.beginTransaction();
    try {
      // The list form works the same way, so the whole list is upserted in one transaction.
      super.upsert(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
