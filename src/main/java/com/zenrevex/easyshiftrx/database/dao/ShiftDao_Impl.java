/*
 * Maps rows of the Shift table to Shift objects and back, carrying out ShiftDao's reads and writes
 * through one shared RoomDatabase. The constructor builds four statement holders: an
 * insert-or-ignore adapter, a delete-by-id adapter, a full-row update adapter and a reusable
 * delete-by-state statement. The write methods drive these inside a begin, mark-successful, end
 * transaction, so a failure partway through rolls back the whole call. The reads turn each cursor
 * row into a Shift through the same column-by-column mapping, with ShiftStateConverter,
 * CashConverter, DateConverter and ShiftColorConverter translating the stored text and numbers.
 * shifts and anywhereShifts return Singles and shift returns a Maybe, so their SQL runs only on
 * subscription, while count and the deletes run at once on the calling thread.
 */
package com.zenrevex.easyshiftrx.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrevex.easyshiftrx.api.models.enums.ShiftState;
import com.zenrevex.easyshiftrx.api.models.remote.Cash;
import com.zenrevex.easyshiftrx.api.models.remote.ShiftColor;
import com.zenrevex.easyshiftrx.database.converter.CashConverter;
import com.zenrevex.easyshiftrx.database.converter.DateConverter;
import com.zenrevex.easyshiftrx.database.converter.ShiftColorConverter;
import com.zenrevex.easyshiftrx.database.converter.ShiftStateConverter;
import com.zenrevex.easyshiftrx.database.entity.Shift;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Extends ShiftDao rather than implementing an interface, so upsert can delegate to the parent's
 * own method body.
 */
public final class ShiftDao_Impl extends ShiftDao {
  /**
   * All adapters, queries and transactions go through this database. Android's beginTransaction
   * nests, so a write made while another transaction is open joins the outer one, which commits
   * only when the outermost transaction ends successfully.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole Shift with INSERT OR IGNORE, so a row that hits a uniqueness conflict is
   * skipped instead of replacing the existing row or raising an error.
   */
  private final EntityInsertionAdapter<Shift> __insertionAdapterOfShift;

  /**
   * Deletes by id alone; the other fields of the passed Shift play no part.
   */
  private final EntityDeletionOrUpdateAdapter<Shift> __deletionAdapterOfShift;

  /**
   * Rewrites every column of the row whose id matches; a Shift with no matching row changes
   * nothing and raises no error.
   */
  private final EntityDeletionOrUpdateAdapter<Shift> __updateAdapterOfShift;

  /**
   * Reusable DELETE-by-state statement; acquire hands it out and release must give it back so
   * later calls can reuse the compiled SQL.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ShiftDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder positions 1 to 11 follow the column list in this SQL. Adding or reordering a
    // column means changing this text, both bind routines and the three cursor readers together,
    // and keeping the Shift constructor argument order in step.
    this.__insertionAdapterOfShift = new EntityInsertionAdapter<Shift>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Shift` (`id`,`state`,`jobId`,`storeId`,`reward`,`expectedIncentiveReward`,`approvedIncentiveReward`,`points`,`expiresAt`,`updatedAt`,`color`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Shift value) {
        // id, jobId and points are bound as plain longs with no null branch, while storeId is a
        // boxed Long that may be bound as NULL.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // Each converter result is checked and bound as SQL NULL when it is null, because
        // bindString takes a non-null value and bindLong a primitive that a null Long could not
        // unbox into.
        _tmp = ShiftStateConverter.toString(value.getState());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getJobId());
        if (value.getStoreId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getStoreId());
        }
        final String _tmp_1;
        // The three money fields are stored as JSON text from CashConverter, so these columns hold
        // strings rather than numbers.
        _tmp_1 = CashConverter.toJson(value.getReward());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = CashConverter.toJson(value.getExpectedIncentiveReward());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = CashConverter.toJson(value.getApprovedIncentiveReward());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
        stmt.bindLong(8, value.getPoints());
        final Long _tmp_4;
        // Dates are stored as numeric timestamps from DateConverter; whenever the converter yields
        // null, the column gets NULL.
        _tmp_4 = DateConverter.toTimestamp(value.getExpiresAt());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = DateConverter.toTimestamp(value.getUpdatedAt());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = ShiftColorConverter.toString(value.getColor());
        if (_tmp_6 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_6);
        }
      }
    };
    this.__deletionAdapterOfShift = new EntityDeletionOrUpdateAdapter<Shift>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Shift` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Shift value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfShift = new EntityDeletionOrUpdateAdapter<Shift>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT undoes the failing statement on a constraint violation and throws. In
        // update that exception skips setTransactionSuccessful, so the whole call rolls back.
        return "UPDATE OR ABORT `Shift` SET `id` = ?,`state` = ?,`jobId` = ?,`storeId` = ?,`reward` = ?,`expectedIncentiveReward` = ?,`approvedIncentiveReward` = ?,`points` = ?,`expiresAt` = ?,`updatedAt` = ?,`color` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Shift value) {
        // id is bound twice, at 1 in SET and at 12 in WHERE, both from getId. The row's id is
        // therefore rewritten with its own value, and this path can never move a row to a new id.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = ShiftStateConverter.toString(value.getState());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getJobId());
        if (value.getStoreId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getStoreId());
        }
        final String _tmp_1;
        _tmp_1 = CashConverter.toJson(value.getReward());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = CashConverter.toJson(value.getExpectedIncentiveReward());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = CashConverter.toJson(value.getApprovedIncentiveReward());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
        stmt.bindLong(8, value.getPoints());
        final Long _tmp_4;
        _tmp_4 = DateConverter.toTimestamp(value.getExpiresAt());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = DateConverter.toTimestamp(value.getUpdatedAt());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = ShiftColorConverter.toString(value.getColor());
        if (_tmp_6 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_6);
        }
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder for the state text; every row with exactly that stored state is removed.
        final String _query = "DELETE FROM Shift WHERE state = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Shift obj) {
    // Enforces Room's rule that this blocking method is not called from inside a coroutine-based
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row because of a conflict, so
      // callers can tell a real insert from a no-op.
      long _result = __insertionAdapterOfShift.insertAndReturnId(obj);
      // Without this mark, endTransaction in the finally block rolls back, so any exception before
      // it discards the insert.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends Shift> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in list order, one per element, with -1 wherever a row was ignored, and the
      // batch commits or rolls back as a unit. For example, inserting three shifts when the second
      // already exists gives a three-element list whose middle entry is -1.
      List<Long> _result = __insertionAdapterOfShift.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Shift... shifts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the id-based DELETE once per element inside one transaction. Ids that match no row
      // are passed over without error, and an empty array deletes nothing.
      __deletionAdapterOfShift.handleMultiple(shifts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Shift obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One UPDATE keyed by the object's own id; an exception rolls the call back.
      __updateAdapterOfShift.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends Shift> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated by its own id. Either all updates commit or, on the first
      // exception, the transaction rolls back.
      __updateAdapterOfShift.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final Shift obj) {
    // Wraps the parent's upsert logic in one transaction, so the statements it issues through this
    // database commit together or not at all.
    __db.beginTransaction();
    try {
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<? extends Shift> objList) {
    __db.beginTransaction();
    try {
      // The list variant likewise runs the parent's work for every element under a single
      // transaction.
      super.upsert(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<Shift>> shifts(final List<? extends ShiftState> states) {
    // Builds the IN list at call time with one ? per requested state, so the SQL text varies with
    // the list size. For example, states [A, B, C] give state IN (?,?,?) bound at 1, 2 and 3. An
    // empty list gives IN (), which SQLite accepts and which matches no row, so the Single emits
    // an empty list.
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Shift WHERE state IN (");
    final int _inputSize = states.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // Arguments are bound here, before subscription, so each subscription to the returned Single
    // reruns the query with these same values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (ShiftState _item : states) {
      final String _tmp = ShiftStateConverter.toString(_item);
      // A state that converts to null is bound as NULL, and NULL never equals anything in an IN
      // list, so it matches no rows, not even rows whose state is NULL.
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // createSingle runs the callable on subscription. The callable never returns null here, so an
    // empty result arrives as an empty list rather than as an error.
    return RxRoom.createSingle(new Callable<List<Shift>>() {
      @Override
      public List<Shift> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query; a missing column throws before
          // any row is read.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfJobId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
          final int _cursorIndexOfStoreId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
          final int _cursorIndexOfReward = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reward");
          final int _cursorIndexOfExpectedIncentiveReward = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expectedIncentiveReward");
          final int _cursorIndexOfApprovedIncentiveReward = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "approvedIncentiveReward");
          final int _cursorIndexOfPoints = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "points");
          final int _cursorIndexOfExpiresAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          // getCount sizes the list up front so it does not regrow while rows are appended in
          // cursor order. There is no ORDER BY, so that order is whatever SQLite returns.
          final List<Shift> _result = new ArrayList<Shift>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Shift _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final ShiftState _tmpState;
            final String _tmp;
            // state, reward and color are read with getString, which yields null for a NULL
            // column, and are passed to their converters unchanged.
            _tmp = _cursor.getString(_cursorIndexOfState);
            _tmpState = ShiftStateConverter.fromString(_tmp);
            final long _tmpJobId;
            _tmpJobId = _cursor.getLong(_cursorIndexOfJobId);
            final Long _tmpStoreId;
            // Nullable numeric columns are tested with isNull first, so NULL becomes a null Long
            // instead of a number read by getLong.
            if (_cursor.isNull(_cursorIndexOfStoreId)) {
              _tmpStoreId = null;
            } else {
              _tmpStoreId = _cursor.getLong(_cursorIndexOfStoreId);
            }
            final Cash _tmpReward;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfReward);
            _tmpReward = CashConverter.fromJson(_tmp_1);
            final Cash _tmpExpectedIncentiveReward;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfExpectedIncentiveReward);
            _tmpExpectedIncentiveReward = CashConverter.fromJson(_tmp_2);
            final Cash _tmpApprovedIncentiveReward;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfApprovedIncentiveReward);
            _tmpApprovedIncentiveReward = CashConverter.fromJson(_tmp_3);
            final long _tmpPoints;
            _tmpPoints = _cursor.getLong(_cursorIndexOfPoints);
            final Date _tmpExpiresAt;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfExpiresAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfExpiresAt);
            }
            _tmpExpiresAt = DateConverter.fromTimestamp(_tmp_4);
            final Date _tmpUpdatedAt;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateConverter.fromTimestamp(_tmp_5);
            final ShiftColor _tmpColor;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfColor);
            _tmpColor = ShiftColorConverter.fromString(_tmp_6);
            _item_1 = new Shift(_tmpId,_tmpState,_tmpJobId,_tmpStoreId,_tmpReward,_tmpExpectedIncentiveReward,_tmpApprovedIncentiveReward,_tmpPoints,_tmpExpiresAt,_tmpUpdatedAt,_tmpColor);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // The cursor is closed whether mapping succeeds or throws, but the statement stays alive
          // for later subscriptions.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when the callable is garbage-collected, because
        // the Single may be subscribed again at any time.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Shift> shift(final long shiftId) {
    // Looks up one row by id. It uses plain Maybe.fromCallable, so the query runs on whichever
    // thread subscribes.
    final String _sql = "SELECT * FROM Shift WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, shiftId);
    return Maybe.fromCallable(new Callable<Shift>() {
      @Override
      public Shift call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfJobId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
          final int _cursorIndexOfStoreId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
          final int _cursorIndexOfReward = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reward");
          final int _cursorIndexOfExpectedIncentiveReward = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expectedIncentiveReward");
          final int _cursorIndexOfApprovedIncentiveReward = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "approvedIncentiveReward");
          final int _cursorIndexOfPoints = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "points");
          final int _cursorIndexOfExpiresAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final Shift _result;
          // Only the first row is mapped; any further matches are ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final ShiftState _tmpState;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfState);
            _tmpState = ShiftStateConverter.fromString(_tmp);
            final long _tmpJobId;
            _tmpJobId = _cursor.getLong(_cursorIndexOfJobId);
            final Long _tmpStoreId;
            if (_cursor.isNull(_cursorIndexOfStoreId)) {
              _tmpStoreId = null;
            } else {
              _tmpStoreId = _cursor.getLong(_cursorIndexOfStoreId);
            }
            final Cash _tmpReward;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfReward);
            _tmpReward = CashConverter.fromJson(_tmp_1);
            final Cash _tmpExpectedIncentiveReward;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfExpectedIncentiveReward);
            _tmpExpectedIncentiveReward = CashConverter.fromJson(_tmp_2);
            final Cash _tmpApprovedIncentiveReward;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfApprovedIncentiveReward);
            _tmpApprovedIncentiveReward = CashConverter.fromJson(_tmp_3);
            final long _tmpPoints;
            _tmpPoints = _cursor.getLong(_cursorIndexOfPoints);
            final Date _tmpExpiresAt;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfExpiresAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfExpiresAt);
            }
            _tmpExpiresAt = DateConverter.fromTimestamp(_tmp_4);
            final Date _tmpUpdatedAt;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateConverter.fromTimestamp(_tmp_5);
            final ShiftColor _tmpColor;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfColor);
            _tmpColor = ShiftColorConverter.fromString(_tmp_6);
            _result = new Shift(_tmpId,_tmpState,_tmpJobId,_tmpStoreId,_tmpReward,_tmpExpectedIncentiveReward,_tmpApprovedIncentiveReward,_tmpPoints,_tmpExpiresAt,_tmpUpdatedAt,_tmpColor);
          } else {
            // Returning null makes Maybe.fromCallable complete without a value, so an absent id
            // reaches the subscriber as onComplete rather than as an error.
            _result = null;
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

  /**
   * Runs immediately on the calling thread, unlike the reactive reads. It releases its statement
   * in finally because nothing holds the statement after the call returns.
   */
  @Override
  public int count(final long shiftId) {
    final String _sql = "SELECT COUNT(*) FROM Shift WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, shiftId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) with no GROUP BY always yields one row, so the 0 branch only guards an empty
      // cursor. The value is the number of rows whose id equals shiftId.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final ShiftState state) {
    __db.assertNotSuspendingTransaction();
    // The shared compiled statement is acquired and rebound on each call. Releasing it in finally
    // hands it back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A state that converts to null is bound as NULL, and state = NULL matches nothing, so that
    // call deletes no rows.
    final String _tmp = ShiftStateConverter.toString(state);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void delete(final List<? extends ShiftState> states, final List<Long> exceptIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Shift WHERE state IN (");
    final int _inputSize = states.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND id NOT IN (");
    final int _inputSize_1 = exceptIds.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call, because the placeholder count depends on both list sizes, so it
    // cannot be shared like the single-state delete.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (ShiftState _item : states) {
      final String _tmp = ShiftStateConverter.toString(_item);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // Id binding starts right after the last state placeholder. The loop above already ends there,
    // and this assignment makes the position explicit.
    _argIndex = 1 + _inputSize;
    for (Long _item_1 : exceptIds) {
      // A null id binds NULL, and NOT IN over a list holding NULL is never true, so no row is
      // deleted at all in that case. An empty exceptIds gives NOT IN (), which is true for every
      // row, so all rows in the given states are removed.
      if (_item_1 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item_1);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<Shift>> anywhereShifts() {
    // Selects shifts whose jobId names a Job row with isAnywhere equal to 1; shifts with no such
    // Job row are left out. Nothing is bound, so the statement is acquired with zero arguments.
    final String _sql = "SELECT * FROM Shift WHERE jobId IN (SELECT id FROM Job WHERE isAnywhere = 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Built the same way as shifts: one query per subscription, emitting a possibly empty list.
    return RxRoom.createSingle(new Callable<List<Shift>>() {
      @Override
      public List<Shift> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfJobId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
          final int _cursorIndexOfStoreId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
          final int _cursorIndexOfReward = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reward");
          final int _cursorIndexOfExpectedIncentiveReward = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expectedIncentiveReward");
          final int _cursorIndexOfApprovedIncentiveReward = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "approvedIncentiveReward");
          final int _cursorIndexOfPoints = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "points");
          final int _cursorIndexOfExpiresAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          // This row mapping must stay identical to the ones in shifts and shift, since all three
          // read the same columns into the same constructor.
          final List<Shift> _result = new ArrayList<Shift>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Shift _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final ShiftState _tmpState;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfState);
            _tmpState = ShiftStateConverter.fromString(_tmp);
            final long _tmpJobId;
            _tmpJobId = _cursor.getLong(_cursorIndexOfJobId);
            final Long _tmpStoreId;
            if (_cursor.isNull(_cursorIndexOfStoreId)) {
              _tmpStoreId = null;
            } else {
              _tmpStoreId = _cursor.getLong(_cursorIndexOfStoreId);
            }
            final Cash _tmpReward;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfReward);
            _tmpReward = CashConverter.fromJson(_tmp_1);
            final Cash _tmpExpectedIncentiveReward;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfExpectedIncentiveReward);
            _tmpExpectedIncentiveReward = CashConverter.fromJson(_tmp_2);
            final Cash _tmpApprovedIncentiveReward;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfApprovedIncentiveReward);
            _tmpApprovedIncentiveReward = CashConverter.fromJson(_tmp_3);
            final long _tmpPoints;
            _tmpPoints = _cursor.getLong(_cursorIndexOfPoints);
            final Date _tmpExpiresAt;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfExpiresAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfExpiresAt);
            }
            _tmpExpiresAt = DateConverter.fromTimestamp(_tmp_4);
            final Date _tmpUpdatedAt;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateConverter.fromTimestamp(_tmp_5);
            final ShiftColor _tmpColor;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfColor);
            _tmpColor = ShiftColorConverter.fromString(_tmp_6);
            _item_1 = new Shift(_tmpId,_tmpState,_tmpJobId,_tmpStoreId,_tmpReward,_tmpExpectedIncentiveReward,_tmpApprovedIncentiveReward,_tmpPoints,_tmpExpiresAt,_tmpUpdatedAt,_tmpColor);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is held until the callable is collected, as in shifts, so resubscribing
        // reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteAnywhereShifts(final List<Long> exceptIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Shift WHERE id NOT IN (");
    // An empty list yields id NOT IN (), which SQLite treats as true, so every anywhere shift is
    // deleted.
    final int _inputSize = exceptIds.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND jobId IN (SELECT id FROM Job WHERE isAnywhere = 1)");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : exceptIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // A single delete inside a transaction: it applies fully or not at all, and it joins the
    // caller's transaction if one is open.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
