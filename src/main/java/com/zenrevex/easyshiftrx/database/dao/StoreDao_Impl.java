/*
 * Implements StoreDao on a RoomDatabase, mapping Store objects to rows of the Store table and
 * back. The constructor builds three statement adapters once: insert-or-ignore, delete by id and
 * update by id. Each write method runs one of these adapters inside its own transaction, so a
 * batch commits whole or not at all. Reads bind a RoomSQLiteQuery straight away but wrap the
 * cursor walk in a Maybe or Single, so the SQL runs only on subscription. In both the insert and
 * update binders, parameters 1 to 9 must stay in the same order as the column list in their SQL.
 */
package com.zenrevex.easyshiftrx.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrevex.easyshiftrx.database.converter.DateConverter;
import com.zenrevex.easyshiftrx.database.entity.Store;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class StoreDao_Impl extends StoreDao {
  /**
   * Database that every adapter and query runs against; its beginTransaction,
   * setTransactionSuccessful and endTransaction calls frame each write method.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and reused for every insert; because the SQL says OR IGNORE, a row whose id
   * already exists is skipped rather than replaced.
   */
  private final EntityInsertionAdapter<Store> __insertionAdapterOfStore;

  /**
   * Removes rows by primary key only; no other field of the passed Store is read.
   */
  private final EntityDeletionOrUpdateAdapter<Store> __deletionAdapterOfStore;

  /**
   * Rewrites every column of the row matched by id, binding the id twice: once as a SET value and
   * once in WHERE.
   */
  private final EntityDeletionOrUpdateAdapter<Store> __updateAdapterOfStore;

  public StoreDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStore = new EntityInsertionAdapter<Store>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders, filled by bind below in the same order, with id at 1 and updatedAt at
        // 9.
        return "INSERT OR IGNORE INTO `Store` (`id`,`retailerName`,`streetAddress`,`city`,`region`,`postalCode`,`latitude`,`longitude`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Store value) {
        stmt.bindLong(1, value.getId());
        // Each String column binds NULL explicitly when its getter returns null, because
        // bindString does not accept null.
        if (value.getRetailerName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRetailerName());
        }
        if (value.getStreetAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStreetAddress());
        }
        if (value.getCity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCity());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRegion());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostalCode());
        }
        stmt.bindDouble(7, value.getLatitude());
        stmt.bindDouble(8, value.getLongitude());
        final Long _tmp;
        // DateConverter turns the Date into a Long; a null result stores NULL in updatedAt, which
        // the readers map back to a null Long before converting.
        _tmp = DateConverter.toTimestamp(value.getUpdatedAt());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
      }
    };
    this.__deletionAdapterOfStore = new EntityDeletionOrUpdateAdapter<Store>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Store` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Store value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfStore = new EntityDeletionOrUpdateAdapter<Store>(__db) {
      @Override
      public String createQuery() {
        // Setting id to its own value leaves the key unchanged; if no row has that id, nothing
        // changes and no error is raised.
        return "UPDATE OR ABORT `Store` SET `id` = ?,`retailerName` = ?,`streetAddress` = ?,`city` = ?,`region` = ?,`postalCode` = ?,`latitude` = ?,`longitude` = ?,`updatedAt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Store value) {
        stmt.bindLong(1, value.getId());
        if (value.getRetailerName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRetailerName());
        }
        if (value.getStreetAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStreetAddress());
        }
        if (value.getCity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCity());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRegion());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostalCode());
        }
        stmt.bindDouble(7, value.getLatitude());
        stmt.bindDouble(8, value.getLongitude());
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getUpdatedAt());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        // Parameter 10 feeds WHERE `id` = ?, so the same id both selects the row and is written
        // back into it.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  @Override
  public long insert(final Store obj) {
    // Room's guard, which throws if this blocking write is called while the thread is inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid; with OR IGNORE, a conflicting insert writes nothing and the
      // framework reports -1.
      long _result = __insertionAdapterOfStore.insertAndReturnId(obj);
      // The transaction is marked for commit only when this line is reached; if the insert throws,
      // endTransaction in finally rolls it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<Store> store(final long id) {
    // The statement is acquired from Room's pool and bound now, but it executes only on
    // subscription; finalize below returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Store WHERE id=?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Maybe.fromCallable completes empty when call returns null, so a missing id yields onComplete
    // with no item rather than an error.
    return Maybe.fromCallable(new Callable<Store>() {
      @Override
      public Store call() throws Exception {
        // Each subscription runs the query again and closes its own cursor in finally, so
        // subscribing again reads the current row.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is looked up by name once per query and throws if the column is
          // absent, so SELECT * does not depend on column order.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRetailerName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "retailerName");
          final int _cursorIndexOfStreetAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "streetAddress");
          final int _cursorIndexOfCity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfRegion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "region");
          final int _cursorIndexOfPostalCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
          final int _cursorIndexOfLatitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final Store _result;
          // Only the first row is read; any further rows are ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpRetailerName;
            _tmpRetailerName = _cursor.getString(_cursorIndexOfRetailerName);
            final String _tmpStreetAddress;
            _tmpStreetAddress = _cursor.getString(_cursorIndexOfStreetAddress);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpRegion;
            _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
            final String _tmpPostalCode;
            _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final Date _tmpUpdatedAt;
            final Long _tmp;
            // Checked with isNull because getLong on a NULL column does not give null, which would
            // turn a missing updatedAt into a real Date.
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateConverter.fromTimestamp(_tmp);
            // A text column that holds NULL arrives here as a null String.
            _result = new Store(_tmpId,_tmpRetailerName,_tmpStreetAddress,_tmpCity,_tmpRegion,_tmpPostalCode,_tmpLatitude,_tmpLongitude,_tmpUpdatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back only when this callable is garbage-collected, because the
        // Maybe may be subscribed more than once.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<Store>> stores(final List<Long> ids) {
    // The IN list gets one ? per id: for ids [4, 7, 9] the SQL becomes SELECT * FROM Store WHERE
    // id IN (?,?,?) with three bound arguments.
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM Store WHERE id IN (");
    final int _inputSize = ids.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed parameters plus one per id; an empty ids list gives zero arguments and no
    // placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null entry binds NULL, and id IN (NULL) matches no row, so null ids add nothing to the
      // result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // call never returns null here, so the Single succeeds with a list, empty when no id matches,
    // unless the query throws.
    return RxRoom.createSingle(new Callable<List<Store>>() {
      @Override
      public List<Store> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRetailerName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "retailerName");
          final int _cursorIndexOfStreetAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "streetAddress");
          final int _cursorIndexOfCity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfRegion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "region");
          final int _cursorIndexOfPostalCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
          final int _cursorIndexOfLatitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // Presized to the row count. Rows come in whatever order SQLite returns them, not the
          // order of ids, and a repeated id in the input does not repeat a row.
          final List<Store> _result = new ArrayList<Store>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Store _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpRetailerName;
            _tmpRetailerName = _cursor.getString(_cursorIndexOfRetailerName);
            final String _tmpStreetAddress;
            _tmpStreetAddress = _cursor.getString(_cursorIndexOfStreetAddress);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpRegion;
            _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
            final String _tmpPostalCode;
            _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final Date _tmpUpdatedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateConverter.fromTimestamp(_tmp);
            _item_1 = new Store(_tmpId,_tmpRetailerName,_tmpStreetAddress,_tmpCity,_tmpRegion,_tmpPostalCode,_tmpLatitude,_tmpLongitude,_tmpUpdatedAt);
            _result.add(_item_1);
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
  public void delete(final Store... stores) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each Store by its id within this one transaction; a Store whose id has no row is
      // passed over without error.
      __deletionAdapterOfStore.handleMultiple(stores);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Store obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row matches the id, the call still returns normally.
      __updateAdapterOfStore.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends Store> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list: the returned ids follow the input order, and a
      // failure rolls back every row.
      List<Long> _result = __insertionAdapterOfStore.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends Store> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each Store is updated by its own id, and all updates commit together.
      __updateAdapterOfStore.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final Store obj) {
    // Wraps the inherited upsert so that every write it makes through this DAO joins one
    // transaction and commits or rolls back as a unit.
    __db.beginTransaction();
    try {
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<? extends Store> objList) {
    __db.beginTransaction();
    try {
      // The list form gets the same wrapping, so the whole list is upserted in one transaction.
      super.upsert(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
