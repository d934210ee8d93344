/*
 * Stores and reads Photo rows in the SQLite table `Photo` through Room, filling in the abstract
 * PhotoDao. The constructor builds three statement adapters on the shared RoomDatabase:
 * insert-or-ignore, delete by imageId, and update by imageId. Each adapter binds a Photo's
 * columns, turning the answer key into JSON and the upload status into a string. Every write wraps
 * an adapter or a hand-built DELETE in a transaction on that database. Each read binds its
 * parameters at once but runs its query only when the returned RxJava Single or Maybe is
 * subscribed, mapping cursor rows back into Photo objects through the same converters.
 */
package com.zenrevex.easyshiftrx.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrevex.easyshiftrx.api.models.local.UploadStatus;
import com.zenrevex.easyshiftrx.database.converter.AnswerKeyTypeConverter;
import com.zenrevex.easyshiftrx.database.converter.UploadStatusTypeConverter;
import com.zenrevex.easyshiftrx.database.entity.Photo;
import com.zenrevex.easyshiftrx.survey.AnswerKey;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoDao_Impl extends PhotoDao {
  // The one database every adapter, compiled statement and query in this class runs against;
  // begin/setTransactionSuccessful/endTransaction on it bracket every write.
  private final RoomDatabase __db;

  // Uses INSERT OR IGNORE, so a Photo that would break the table's key or a unique constraint is
  // skipped silently instead of throwing, and insert reports -1 as its row id.
  private final EntityInsertionAdapter<Photo> __insertionAdapterOfPhoto;

  private final EntityDeletionOrUpdateAdapter<Photo> __deletionAdapterOfPhoto;

  // Matches rows on imageId and rewrites all nine columns; an update whose imageId matches no row
  // changes nothing and raises no error.
  private final EntityDeletionOrUpdateAdapter<Photo> __updateAdapterOfPhoto;

  public PhotoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhoto = new EntityInsertionAdapter<Photo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Photo` (`imageId`,`uploadId`,`answerId`,`shiftId`,`surveyId`,`checksum`,`uploadStatus`,`imagePath`,`remoteUrl`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Positional binding: index n must line up with the n-th column in createQuery, so
      // reordering or adding a column means changing both places together. Every nullable value
      // goes in as SQL NULL rather than failing.
      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        if (value.getImageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getImageId());
        }
        if (value.getUploadId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUploadId());
        }
        final String _tmp;
        // answerId is stored as the converter's JSON text, so later lookups by answer key compare
        // whole strings; a null from the converter stores NULL.
        _tmp = AnswerKeyTypeConverter.toJson(value.getAnswerId());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // shiftId is a primitive long and is always bound, so a Photo never stores a NULL shift.
        stmt.bindLong(4, value.getShiftId());
        if (value.getSurveyId() == null) {
          stmt.bindNull(5);
        } else {
          // surveyId is a boxed Long, so a photo may have no survey; such rows never match the
          // surveyId filters below.
          stmt.bindLong(5, value.getSurveyId());
        }
        if (value.getChecksum() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChecksum());
        }
        final String _tmp_1;
        // Upload status is stored as the converter's string form and read back with
        // UploadStatusTypeConverter.fromString, so both directions must agree.
        _tmp_1 = UploadStatusTypeConverter.toString(value.getUploadStatus());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImagePath());
        }
        if (value.getRemoteUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRemoteUrl());
        }
      }
    };
    this.__deletionAdapterOfPhoto = new EntityDeletionOrUpdateAdapter<Photo>(__db) {
      @Override
      public String createQuery() {
        // Only imageId decides which row goes; every other field of the passed Photo is ignored.
        return "DELETE FROM `Photo` WHERE `imageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        if (value.getImageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getImageId());
        }
      }
    };
    this.__updateAdapterOfPhoto = new EntityDeletionOrUpdateAdapter<Photo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Photo` SET `imageId` = ?,`uploadId` = ?,`answerId` = ?,`shiftId` = ?,`surveyId` = ?,`checksum` = ?,`uploadStatus` = ?,`imagePath` = ?,`remoteUrl` = ? WHERE `imageId` = ?";
      }

      // Binds the same nine values as the insert adapter at positions 1 to 9, then imageId again
      // at 10 for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        if (value.getImageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getImageId());
        }
        if (value.getUploadId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUploadId());
        }
        final String _tmp;
        _tmp = AnswerKeyTypeConverter.toJson(value.getAnswerId());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getShiftId());
        if (value.getSurveyId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSurveyId());
        }
        if (value.getChecksum() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChecksum());
        }
        final String _tmp_1;
        _tmp_1 = UploadStatusTypeConverter.toString(value.getUploadStatus());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImagePath());
        }
        if (value.getRemoteUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRemoteUrl());
        }
        // Position 10 is the WHERE key. Because it reuses the new imageId, this update can never
        // change a row's imageId; a Photo with a new id simply matches no row.
        if (value.getImageId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImageId());
        }
      }
    };
  }

  // Deletes every given Photo by imageId inside one transaction, so if any delete throws,
  // endTransaction rolls back all of them.
  @Override
  public void delete(final Photo... photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPhoto.handleMultiple(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes a survey's photos except those whose imageId is in exceptIds. The SQL is built per
  // call because the IN list needs one placeholder per id.
  @Override
  public void deleteBySurvey(final long surveyId, final List<String> exceptIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Photo WHERE surveyId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND imageId NOT IN (");
    final int _inputSize = exceptIds.size();
    // For example, exceptIds ["a","b"] gives "NOT IN (?,?)" with surveyId at 1, "a" at 2 and "b"
    // at 3. An empty list gives "NOT IN ()", which SQLite accepts, so every photo of the survey is
    // deleted.
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    _stmt.bindLong(1, surveyId);
    int _argIndex = 2;
    for (String _item : exceptIds) {
      // A null id binds NULL. Under SQL's three-valued logic, NOT IN with a NULL is never true, so
      // that call deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled and bound outside the transaction; only its execution is inside,
    // so the delete commits or rolls back as one step.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Lists the survey's photos whose answerId column is NULL, meaning no answer key was stored for
  // them.
  @Override
  public Single<List<Photo>> exceptionPhotos(final long surveyId) {
    final String _sql = "SELECT * FROM Photo WHERE surveyId = ? and answerId IS null";
    // Takes a pooled query object sized for one argument and binds surveyId now, so the value is
    // fixed when the Single is created, not when it is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, surveyId);
    // Nothing runs until subscription, and each subscription reruns the query with the same bound
    // argument. No rows gives an empty list, never an error.
    return RxRoom.createSingle(new Callable<List<Photo>>() {
      @Override
      public List<Photo> call() throws Exception {
        // Runs the query without a cancellation signal and without copying the cursor; the finally
        // block closes the cursor even when mapping a row throws.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query rather than per row, and
          // getColumnIndexOrThrow fails at once if the table lacks a column the mapping needs.
          final int _cursorIndexOfImageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
          final int _cursorIndexOfUploadId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uploadId");
          final int _cursorIndexOfAnswerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "answerId");
          final int _cursorIndexOfShiftId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
          final int _cursorIndexOfSurveyId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "surveyId");
          final int _cursorIndexOfChecksum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
          final int _cursorIndexOfUploadStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
          final int _cursorIndexOfImagePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          final int _cursorIndexOfRemoteUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
          // Sizes the list to the cursor's row count so adding rows never has to grow it.
          final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Photo _item;
            final String _tmpImageId;
            _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
            final String _tmpUploadId;
            _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
            final AnswerKey _tmpAnswerId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAnswerId);
            // Turns the stored JSON back into an AnswerKey; what a NULL column yields depends on
            // the converter.
            _tmpAnswerId = AnswerKeyTypeConverter.fromJson(_tmp);
            final long _tmpShiftId;
            _tmpShiftId = _cursor.getLong(_cursorIndexOfShiftId);
            final Long _tmpSurveyId;
            // Checks isNull first so a missing survey stays null instead of becoming the 0 a plain
            // getLong would give.
            if (_cursor.isNull(_cursorIndexOfSurveyId)) {
              _tmpSurveyId = null;
            } else {
              _tmpSurveyId = _cursor.getLong(_cursorIndexOfSurveyId);
            }
            final String _tmpChecksum;
            _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
            final UploadStatus _tmpUploadStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfUploadStatus);
            _tmpUploadStatus = UploadStatusTypeConverter.fromString(_tmp_1);
            final String _tmpImagePath;
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            final String _tmpRemoteUrl;
            _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
            // Arguments must follow the Photo constructor's order, which matches the column order
            // used by the adapters.
            _item = new Photo(_tmpImageId,_tmpUploadId,_tmpAnswerId,_tmpShiftId,_tmpSurveyId,_tmpChecksum,_tmpUploadStatus,_tmpImagePath,_tmpRemoteUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query to Room's pool only when this callable is garbage-collected,
      // because it must stay bound for as many subscriptions as the Single gets.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up one photo by imageId. The Maybe emits it, or completes empty when no row matches,
  // because Maybe.fromCallable treats a null result as empty.
  @Override
  public Maybe<Photo> photo(final String imageId) {
    final String _sql = "SELECT * FROM Photo WHERE imageId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null imageId binds NULL, and "imageId = NULL" is never true in SQL, so the Maybe completes
    // empty.
    if (imageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imageId);
    }
    return Maybe.fromCallable(new Callable<Photo>() {
      @Override
      public Photo call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfImageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
          final int _cursorIndexOfUploadId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uploadId");
          final int _cursorIndexOfAnswerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "answerId");
          final int _cursorIndexOfShiftId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
          final int _cursorIndexOfSurveyId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "surveyId");
          final int _cursorIndexOfChecksum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
          final int _cursorIndexOfUploadStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
          final int _cursorIndexOfImagePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          final int _cursorIndexOfRemoteUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
          final Photo _result;
          // Only the first row is read; because delete and update treat imageId as the row key, at
          // most one row is expected.
          if (_cursor.moveToFirst()) {
            final String _tmpImageId;
            _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
            final String _tmpUploadId;
            _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
            final AnswerKey _tmpAnswerId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAnswerId);
            _tmpAnswerId = AnswerKeyTypeConverter.fromJson(_tmp);
            final long _tmpShiftId;
            _tmpShiftId = _cursor.getLong(_cursorIndexOfShiftId);
            final Long _tmpSurveyId;
            if (_cursor.isNull(_cursorIndexOfSurveyId)) {
              _tmpSurveyId = null;
            } else {
              _tmpSurveyId = _cursor.getLong(_cursorIndexOfSurveyId);
            }
            final String _tmpChecksum;
            _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
            final UploadStatus _tmpUploadStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfUploadStatus);
            _tmpUploadStatus = UploadStatusTypeConverter.fromString(_tmp_1);
            final String _tmpImagePath;
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            final String _tmpRemoteUrl;
            _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
            _result = new Photo(_tmpImageId,_tmpUploadId,_tmpAnswerId,_tmpShiftId,_tmpSurveyId,_tmpChecksum,_tmpUploadStatus,_tmpImagePath,_tmpRemoteUrl);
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
        _statement.release();
      }
    });
  }

  // Finds photos for an answer key by comparing its JSON text with the stored text. Two keys match
  // only if the converter writes identical strings; a null key binds NULL and yields an empty
  // list.
  @Override
  public Single<List<Photo>> photos(final AnswerKey answerKey) {
    final String _sql = "SELECT * FROM Photo WHERE answerId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = AnswerKeyTypeConverter.toJson(answerKey);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createSingle(new Callable<List<Photo>>() {
      @Override
      public List<Photo> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfImageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
          final int _cursorIndexOfUploadId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uploadId");
          final int _cursorIndexOfAnswerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "answerId");
          final int _cursorIndexOfShiftId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
          final int _cursorIndexOfSurveyId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "surveyId");
          final int _cursorIndexOfChecksum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
          final int _cursorIndexOfUploadStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
          final int _cursorIndexOfImagePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
          final int _cursorIndexOfRemoteUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
          final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Photo _item;
            final String _tmpImageId;
            _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
            final String _tmpUploadId;
            _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
            final AnswerKey _tmpAnswerId;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAnswerId);
            _tmpAnswerId = AnswerKeyTypeConverter.fromJson(_tmp_1);
            final long _tmpShiftId;
            _tmpShiftId = _cursor.getLong(_cursorIndexOfShiftId);
            final Long _tmpSurveyId;
            if (_cursor.isNull(_cursorIndexOfSurveyId)) {
              _tmpSurveyId = null;
            } else {
              _tmpSurveyId = _cursor.getLong(_cursorIndexOfSurveyId);
            }
            final String _tmpChecksum;
            _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
            final UploadStatus _tmpUploadStatus;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfUploadStatus);
            _tmpUploadStatus = UploadStatusTypeConverter.fromString(_tmp_2);
            final String _tmpImagePath;
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            final String _tmpRemoteUrl;
            _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
            _item = new Photo(_tmpImageId,_tmpUploadId,_tmpAnswerId,_tmpShiftId,_tmpSurveyId,_tmpChecksum,_tmpUploadStatus,_tmpImagePath,_tmpRemoteUrl);
            _result.add(_item);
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

  // Inserts one Photo in its own transaction and returns its SQLite row id, or -1 when INSERT OR
  // IGNORE skipped it.
  @Override
  public long insert(final Photo obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPhoto.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates one Photo by imageId in its own transaction; the count of rows changed is not
  // returned.
  @Override
  public void update(final Photo obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPhoto.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs PhotoDao's own upsert inside a transaction here. Any writes it makes through this DAO
  // join that transaction, because nested begin/end calls on the same database share one
  // transaction, so its steps commit or roll back together.
  @Override
  public void upsert(final Photo obj) {
    __db.beginTransaction();
    try {
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the photos for one answer key and shift except those listed, building the IN list per
  // call like deleteBySurvey.
  @Override
  public void delete(final AnswerKey answerId, final long shiftId,
      final List<String> exceptIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Photo WHERE answerId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND shiftId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND imageId NOT IN (");
    final int _inputSize = exceptIds.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Binding layout: answer-key JSON at 1, shiftId at 2, ids from 3. For example, exceptIds ["x"]
    // gives "NOT IN (?)" with "x" at 3. A null answerId binds NULL, so nothing matches and nothing
    // is deleted.
    int _argIndex = 1;
    final String _tmp;
    _tmp = AnswerKeyTypeConverter.toJson(answerId);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, shiftId);
    _argIndex = 3;
    for (String _item : exceptIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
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

  // Runs PhotoDao's list upsert in one transaction, so all of the list is written or none of it.
  @Override
  public void upsert(final List<? extends Photo> objList) {
    __db.beginTransaction();
    try {
      super.upsert(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the list in one transaction and returns row ids in input order, with -1 in the place
  // of each photo INSERT OR IGNORE skipped.
  @Override
  public List<Long> insert(final List<? extends Photo> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfPhoto.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each photo by imageId in one transaction; if one update throws, all earlier updates in
  // the list roll back with it.
  @Override
  public void update(final List<? extends Photo> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPhoto.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
