/*
 * Maps Task objects to and from rows of the Task table through Room. The constructor prepares an
 * insert, a delete and an update adapter, each binding a Task's fields to positional SQL
 * parameters. Each write method runs its adapter inside a database transaction that commits only
 * if the adapter returns without throwing, and the two upsert methods wrap the superclass logic in
 * the same kind of transaction. Reads are deferred: task and tasksByJobIds bind their arguments at
 * once but run the query only when the returned Maybe or Single is subscribed, turning each cursor
 * row back into a Task.
 */
package com.zenrevex.easyshiftrx.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrevex.easyshiftrx.database.entity.Task;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class TaskDao_Impl extends TaskDao {
  /**
   * Database shared by every adapter and query here; each write method opens and ends its own
   * transaction on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Task> __insertionAdapterOfTask;

  private final EntityDeletionOrUpdateAdapter<Task> __deletionAdapterOfTask;

  private final EntityDeletionOrUpdateAdapter<Task> __updateAdapterOfTask;

  public TaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE means a Task whose id already exists is skipped instead of replacing the
    // row or throwing, and the insert then reports -1 as its row id.
    this.__insertionAdapterOfTask = new EntityInsertionAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Task` (`id`,`name`,`storeSection`,`position`,`jobId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        // Parameter positions must match the column list in createQuery: id, name, storeSection,
        // position, jobId. Null strings are bound with bindNull because bindString rejects null.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getStoreSection() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStoreSection());
        }
        stmt.bindLong(4, value.getPosition());
        stmt.bindLong(5, value.getJobId());
      }
    };
    // Deletes match on id alone, so only the id of each passed Task matters.
    this.__deletionAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Task` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // UPDATE OR ABORT makes a constraint conflict fail the statement with an exception, which
    // leaves the surrounding transaction unsuccessful so it rolls back.
    this.__updateAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Task` SET `id` = ?,`name` = ?,`storeSection` = ?,`position` = ?,`jobId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getStoreSection() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStoreSection());
        }
        stmt.bindLong(4, value.getPosition());
        stmt.bindLong(5, value.getJobId());
        // The id is bound twice: position 1 rewrites the id column and position 6 picks the row in
        // the WHERE clause. Because both hold the same value, the id never changes; a Task with id
        // 5 updates only the row whose id is 5.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public long insert(final Task task) {
    // Setting the transaction successful must come before endTransaction for the insert to commit;
    // if insertAndReturnId throws, that step is skipped and endTransaction rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTask.insertAndReturnId(task);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends Task> tasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per input Task in input order, with -1 for each Task ignored because
      // its id already existed; all inserts commit or roll back together.
      List<Long> _result = __insertionAdapterOfTask.insertAndReturnIdsList(tasks);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Task... task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per Task in the array; an empty array deletes nothing and the
      // transaction still commits.
      __deletionAdapterOfTask.handleMultiple(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Task task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A Task whose id matches no row updates zero rows without raising an error.
      __updateAdapterOfTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends Task> tasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All updates share one transaction, so a failure on any element also undoes the ones
      // already applied to earlier elements.
      __updateAdapterOfTask.handleMultiple(tasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final Task task) {
    __db.beginTransaction();
    try {
      // Whatever the superclass upsert does runs inside this transaction, so its writes commit
      // together or not at all.
      super.upsert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<? extends Task> taskList) {
    __db.beginTransaction();
    try {
      super.upsert(taskList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<Task> task(final long taskId) {
    // The statement is acquired and bound now, but the query runs only on subscription, and the
    // bound taskId stays fixed for every subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Task WHERE id=?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    // Maybe.fromCallable completes empty when call returns null, so a missing id yields no item
    // instead of an error.
    return Maybe.fromCallable(new Callable<Task>() {
      @Override
      public Task call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name, so the mapping does not depend on the column
          // order of SELECT *; a missing column throws.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStoreSection = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storeSection");
          final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfJobId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
          final Task _result;
          // Only the first row is read; an empty cursor makes the result null.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpStoreSection;
            _tmpStoreSection = _cursor.getString(_cursorIndexOfStoreSection);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final long _tmpJobId;
            _tmpJobId = _cursor.getLong(_cursorIndexOfJobId);
            _result = new Task(_tmpId,_tmpName,_tmpStoreSection,_tmpPosition,_tmpJobId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when reading a column throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is handed back only when this callable is garbage-collected,
        // because the same bound statement is reused on each subscription.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<Task>> tasksByJobIds(final List<Long> jobIds) {
    // One placeholder is appended per id; for example, jobIds [3, 7] gives SELECT * FROM Task
    // WHERE jobId IN (?,?) with 3 bound at position 1 and 7 at position 2.
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM Task WHERE jobId IN (");
    final int _inputSize = jobIds.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : jobIds) {
      // A null entry binds NULL, and a comparison with NULL inside IN is never true, so such an
      // entry selects no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // RxRoom.createSingle runs the callable on subscription; call never returns null here, so job
    // ids with no tasks emit an empty list.
    return RxRoom.createSingle(new Callable<List<Task>>() {
      @Override
      public List<Task> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStoreSection = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storeSection");
          final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfJobId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
          // The list is presized to the row count, and rows are added in whatever order SQLite
          // returns them, because the query has no ORDER BY.
          final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Task _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpStoreSection;
            _tmpStoreSection = _cursor.getString(_cursorIndexOfStoreSection);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final long _tmpJobId;
            _tmpJobId = _cursor.getLong(_cursorIndexOfJobId);
            _item_1 = new Task(_tmpId,_tmpName,_tmpStoreSection,_tmpPosition,_tmpJobId);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in task, the statement returns to the pool only when this callable is collected.
        _statement.release();
      }
    });
  }
}
