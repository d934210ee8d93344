package com.zenrevex.easyshiftrx.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.l;
import androidx.room.m;

import c.q.a.f_2;

import com.zenrevex.easyshiftrx.database.converter.DateConverter;
import com.zenrevex.easyshiftrx.database.entity.Store;

import io.reactivex.i_2;
import io.reactivex.t;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class StoreDao_Impl extends StoreDao {
  private final RoomDatabase __db;

  private final c_2<Store> __insertionAdapterOfStore;

  private final b_2<Store> __deletionAdapterOfStore;

  private final b_2<Store> __updateAdapterOfStore;

  public StoreDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStore = new c_2<Store>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Store` (`id`,`retailerName`,`streetAddress`,`city`,`region`,`postalCode`,`latitude`,`longitude`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, Store value) {
        stmt.K(1, value.getId());
        if (value.getRetailerName() == null) {
          stmt.c0(2);
        } else {
          stmt.o(2, value.getRetailerName());
        }
        if (value.getStreetAddress() == null) {
          stmt.c0(3);
        } else {
          stmt.o(3, value.getStreetAddress());
        }
        if (value.getCity() == null) {
          stmt.c0(4);
        } else {
          stmt.o(4, value.getCity());
        }
        if (value.getRegion() == null) {
          stmt.c0(5);
        } else {
          stmt.o(5, value.getRegion());
        }
        if (value.getPostalCode() == null) {
          stmt.c0(6);
        } else {
          stmt.o(6, value.getPostalCode());
        }
        stmt.w(7, value.getLatitude());
        stmt.w(8, value.getLongitude());
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getUpdatedAt());
        if (_tmp == null) {
          stmt.c0(9);
        } else {
          stmt.K(9, _tmp);
        }
      }
    };
    this.__deletionAdapterOfStore = new b_2<Store>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Store` WHERE `id` = ?";
      }

      @Override
      public void bind(f_2 stmt, Store value) {
        stmt.K(1, value.getId());
      }
    };
    this.__updateAdapterOfStore = new b_2<Store>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Store` SET `id` = ?,`retailerName` = ?,`streetAddress` = ?,`city` = ?,`region` = ?,`postalCode` = ?,`latitude` = ?,`longitude` = ?,`updatedAt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(f_2 stmt, Store value) {
        stmt.K(1, value.getId());
        if (value.getRetailerName() == null) {
          stmt.c0(2);
        } else {
          stmt.o(2, value.getRetailerName());
        }
        if (value.getStreetAddress() == null) {
          stmt.c0(3);
        } else {
          stmt.o(3, value.getStreetAddress());
        }
        if (value.getCity() == null) {
          stmt.c0(4);
        } else {
          stmt.o(4, value.getCity());
        }
        if (value.getRegion() == null) {
          stmt.c0(5);
        } else {
          stmt.o(5, value.getRegion());
        }
        if (value.getPostalCode() == null) {
          stmt.c0(6);
        } else {
          stmt.o(6, value.getPostalCode());
        }
        stmt.w(7, value.getLatitude());
        stmt.w(8, value.getLongitude());
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getUpdatedAt());
        if (_tmp == null) {
          stmt.c0(9);
        } else {
          stmt.K(9, _tmp);
        }
        stmt.K(10, value.getId());
      }
    };
  }

  @Override
  public long insert(final Store obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStore.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public i_2<Store> store(final long id) {
    final l _statement = l.f("SELECT * FROM Store WHERE id=?", 1);
    int _argIndex = 1;
    _statement.K(_argIndex, id);
    return i_2.g(new Callable<Store>() {
      @Override
      public Store call() throws Exception {
        final Cursor _cursor = androidx.room.s.c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.s.b_2.b(_cursor, "id");
          final int _cursorIndexOfRetailerName = androidx.room.s.b_2.b(_cursor, "retailerName");
          final int _cursorIndexOfStreetAddress = androidx.room.s.b_2.b(_cursor, "streetAddress");
          final int _cursorIndexOfCity = androidx.room.s.b_2.b(_cursor, "city");
          final int _cursorIndexOfRegion = androidx.room.s.b_2.b(_cursor, "region");
          final int _cursorIndexOfPostalCode = androidx.room.s.b_2.b(_cursor, "postalCode");
          final int _cursorIndexOfLatitude = androidx.room.s.b_2.b(_cursor, "latitude");
          final int _cursorIndexOfLongitude = androidx.room.s.b_2.b(_cursor, "longitude");
          final int _cursorIndexOfUpdatedAt = androidx.room.s.b_2.b(_cursor, "updatedAt");
          final Store _result;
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
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateConverter.fromTimestamp(_tmp);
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
        _statement.v();
      }
    });
  }

  @Override
  public t<List<Store>> stores(final List<Long> ids) {
    StringBuilder _stringBuilder = androidx.room.s.f_2.b();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM Store WHERE id IN (");
    final int _inputSize = ids.size();
    androidx.room.s.f_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final l _statement = l.f(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _statement.c0(_argIndex);
      } else {
        _statement.K(_argIndex, _item);
      }
      _argIndex++;
    }
    return m.a(new Callable<List<Store>>() {
      @Override
      public List<Store> call() throws Exception {
        final Cursor _cursor = androidx.room.s.c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.s.b_2.b(_cursor, "id");
          final int _cursorIndexOfRetailerName = androidx.room.s.b_2.b(_cursor, "retailerName");
          final int _cursorIndexOfStreetAddress = androidx.room.s.b_2.b(_cursor, "streetAddress");
          final int _cursorIndexOfCity = androidx.room.s.b_2.b(_cursor, "city");
          final int _cursorIndexOfRegion = androidx.room.s.b_2.b(_cursor, "region");
          final int _cursorIndexOfPostalCode = androidx.room.s.b_2.b(_cursor, "postalCode");
          final int _cursorIndexOfLatitude = androidx.room.s.b_2.b(_cursor, "latitude");
          final int _cursorIndexOfLongitude = androidx.room.s.b_2.b(_cursor, "longitude");
          final int _cursorIndexOfUpdatedAt = androidx.room.s.b_2.b(_cursor, "updatedAt");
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
        _statement.v();
      }
    });
  }

  @Override
  public void delete(final Store... stores) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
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
      __updateAdapterOfStore.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final Store obj) {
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
      super.upsert(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
