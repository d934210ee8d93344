/*
 * Stores and loads Answer rows in the Answer table, implementing AnswerDao on top of Room's
 * runtime classes. The constructor builds three entity adapters and one shared delete statement;
 * all of them bind the same sixteen-column layout, with key, date, type and list values passed
 * through the converter classes. Every write opens a database transaction, so a failed statement
 * is rolled back. The reactive reads bind their arguments when the method is called but reach the
 * database only when the returned Maybe or Single is subscribed, and then rebuild each Answer
 * column by column. A row is located by the pair of shiftId and the serialized AnswerKey, and rows
 * with a NULL questionId are returned only by note() and are left out of both list queries.
 */
package com.zenrevex.easyshiftrx.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrevex.easyshiftrx.api.models.enums.AnswerType;
import com.zenrevex.easyshiftrx.database.converter.AnswerKeyTypeConverter;
import com.zenrevex.easyshiftrx.database.converter.AnswerTypeConverter;
import com.zenrevex.easyshiftrx.database.converter.DateConverter;
import com.zenrevex.easyshiftrx.database.converter.IntListTypeConverter;
import com.zenrevex.easyshiftrx.database.converter.StringListTypeConverter;
import com.zenrevex.easyshiftrx.database.entity.Answer;
import com.zenrevex.easyshiftrx.survey.AnswerKey;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete DAO whose statements and adapters all share one RoomDatabase; the warnings are
 * suppressed because the anonymous adapters and callables work with raw Room helper types.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AnswerDao_Impl extends AnswerDao {
  // Database every query, adapter and transaction in this class goes through; it is also the
  // object whose begin/end transaction calls bracket each write.
  private final RoomDatabase __db;

  // Builds and binds the INSERT statement for one Answer; reused by both insert overloads.
  private final EntityInsertionAdapter<Answer> __insertionAdapterOfAnswer;

  // Binds only the two key columns, so deleting an Answer object removes whichever row has the
  // same shiftId and serialized id, regardless of the other fields it carries.
  private final EntityDeletionOrUpdateAdapter<Answer> __deletionAdapterOfAnswer;

  // Rewrites all sixteen columns of the row found by the object's current key; used by both update
  // overloads.
  private final EntityDeletionOrUpdateAdapter<Answer> __updateAdapterOfAnswer;

  // Compiled once and handed out through acquire/release, so repeated key-based deletes reuse one
  // statement instead of compiling SQL each call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Only builds the adapter and statement objects; no SQL runs here, each statement is compiled
  // lazily when first used.
  public AnswerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnswer = new EntityInsertionAdapter<Answer>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means a row whose key already exists is skipped without raising an error, so
        // insert never overwrites; on Android the skipped insert reports -1 as its row id.
        return "INSERT OR IGNORE INTO `Answer` (`id`,`shiftId`,`surveyId`,`questionId`,`answeredAt`,`type`,`booleanContent`,`stringContent`,`intListContent`,`v1StringListContent`,`numericContent`,`accuracy`,`latitude`,`longitude`,`loopIndex`,`parentLoopIndex`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column order in the INSERT text, so adding or
      // reordering a column needs the same change here, in the update adapter and in every cursor
      // read below.
      @Override
      public void bind(SupportSQLiteStatement stmt, final Answer value) {
        final String _tmp;
        // The AnswerKey is stored as the converter's string form, so every lookup that passes a
        // key must serialize it the same way for the text comparison in SQL to match.
        _tmp = AnswerKeyTypeConverter.toJson(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // shiftId is a primitive long and is always bound; surveyId and questionId are boxed and
        // become SQL NULL when absent.
        stmt.bindLong(2, value.getShiftId());
        if (value.getSurveyId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getSurveyId());
        }
        if (value.getQuestionId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getQuestionId());
        }
        final Long _tmp_1;
        // The date goes in as the converter's Long; a null result is stored as NULL, and the reads
        // turn NULL back through the same converter.
        _tmp_1 = DateConverter.toTimestamp(value.getAnsweredAt());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = AnswerTypeConverter.toString(value.getType());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        // SQLite has no boolean type, so true is stored as 1, false as 0 and a missing value as
        // NULL, keeping three states.
        final Integer _tmp_3;
        if (value.getBooleanContent() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getBooleanContent() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_3);
        }
        if (value.getStringContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStringContent());
        }
        final String _tmp_4;
        // Both list fields are stored as strings produced by their converters and are read back
        // with the matching fromJson calls.
        _tmp_4 = IntListTypeConverter.toJson(value.getIntListContent());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = StringListTypeConverter.toJson(value.getV1StringListContent());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_5);
        }
        if (value.getNumericContent() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getNumericContent());
        }
        // accuracy, latitude and longitude are primitives, so they are bound without a null check
        // and read back without one.
        stmt.bindDouble(12, value.getAccuracy());
        stmt.bindDouble(13, value.getLatitude());
        stmt.bindDouble(14, value.getLongitude());
        if (value.getLoopIndex() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getLoopIndex());
        }
        if (value.getParentLoopIndex() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getParentLoopIndex());
        }
      }
    };
    // Used by delete(Answer...); each object passed runs this statement once with its own key.
    this.__deletionAdapterOfAnswer = new EntityDeletionOrUpdateAdapter<Answer>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses both id and shiftId, so the same AnswerKey under two shifts
        // identifies two separate rows.
        return "DELETE FROM `Answer` WHERE `id` = ? AND `shiftId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, final Answer value) {
        final String _tmp;
        _tmp = AnswerKeyTypeConverter.toJson(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getShiftId());
      }
    };
    // Used by both update overloads; an object whose key matches no row changes nothing.
    this.__updateAdapterOfAnswer = new EntityDeletionOrUpdateAdapter<Answer>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation raise an error; the surrounding transaction then
        // ends without being marked successful and is rolled back.
        return "UPDATE OR ABORT `Answer` SET `id` = ?,`shiftId` = ?,`surveyId` = ?,`questionId` = ?,`answeredAt` = ?,`type` = ?,`booleanContent` = ?,`stringContent` = ?,`intListContent` = ?,`v1StringListContent` = ?,`numericContent` = ?,`accuracy` = ?,`latitude` = ?,`longitude` = ?,`loopIndex` = ?,`parentLoopIndex` = ? WHERE `id` = ? AND `shiftId` = ?";
      }

      // Placeholders 1 to 16 carry the new values and 17 and 18 the key for WHERE.
      @Override
      public void bind(SupportSQLiteStatement stmt, final Answer value) {
        final String _tmp;
        _tmp = AnswerKeyTypeConverter.toJson(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getShiftId());
        if (value.getSurveyId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getSurveyId());
        }
        if (value.getQuestionId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getQuestionId());
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(value.getAnsweredAt());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = AnswerTypeConverter.toString(value.getType());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.getBooleanContent() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getBooleanContent() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_3);
        }
        if (value.getStringContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStringContent());
        }
        final String _tmp_4;
        _tmp_4 = IntListTypeConverter.toJson(value.getIntListContent());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = StringListTypeConverter.toJson(value.getV1StringListContent());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_5);
        }
        if (value.getNumericContent() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getNumericContent());
        }
        stmt.bindDouble(12, value.getAccuracy());
        stmt.bindDouble(13, value.getLatitude());
        stmt.bindDouble(14, value.getLongitude());
        if (value.getLoopIndex() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getLoopIndex());
        }
        if (value.getParentLoopIndex() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getParentLoopIndex());
        }
        // The WHERE key is read from the same object as the SET values, so update cannot move a
        // row to a new key: it finds the row by the object's key and writes that same key back.
        final String _tmp_6;
        _tmp_6 = AnswerKeyTypeConverter.toJson(value.getId());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        stmt.bindLong(18, value.getShiftId());
      }
    };
    // Same effect as the deletion adapter, but takes the key as separate arguments instead of an
    // Answer object.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Note the argument order here is shiftId first, then id, the reverse of the deletion
        // adapter; delete(long, AnswerKey) binds in this order.
        final String _query = "DELETE FROM Answer WHERE shiftId = ? AND id = ?";
        return _query;
      }
    };
  }

  // Finds one answer by shift and key; the Maybe completes empty when no row matches.
  @Override
  public Maybe<Answer> answer(final long shiftId, final AnswerKey answerKey) {
    final String _sql = "SELECT * FROM Answer WHERE shiftId = ? AND id=?";
    // Arguments are bound now, at call time, while the query itself runs only on subscription, so
    // the key used is the one passed in, whenever the Maybe is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, shiftId);
    _argIndex = 2;
    final String _tmp;
    _tmp = AnswerKeyTypeConverter.toJson(answerKey);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Maybe.fromCallable treats a null return as completion without a value, which is how the
    // no-row case becomes an empty Maybe.
    return Maybe.fromCallable(new Callable<Answer>() {
      @Override
      public Answer call() throws Exception {
        // Runs on whichever thread subscribes, since fromCallable schedules nothing itself.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before reading, and an absent column
          // throws, so renaming a column in the entity without changing these strings fails at
          // query time.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
          final int _cursorIndexOfSurveyId = CursorUtil.getColumnIndexOrThrow(_cursor, "surveyId");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
          final int _cursorIndexOfAnsweredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "answeredAt");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBooleanContent = CursorUtil.getColumnIndexOrThrow(_cursor, "booleanContent");
          final int _cursorIndexOfStringContent = CursorUtil.getColumnIndexOrThrow(_cursor, "stringContent");
          final int _cursorIndexOfIntListContent = CursorUtil.getColumnIndexOrThrow(_cursor, "intListContent");
          final int _cursorIndexOfV1StringListContent = CursorUtil.getColumnIndexOrThrow(_cursor, "v1StringListContent");
          final int _cursorIndexOfNumericContent = CursorUtil.getColumnIndexOrThrow(_cursor, "numericContent");
          final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLoopIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "loopIndex");
          final int _cursorIndexOfParentLoopIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "parentLoopIndex");
          final Answer _result;
          // Only the first row is read; if several rows matched, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final AnswerKey _tmpId;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfId);
            // The stored string is turned back into an AnswerKey with the same converter used when
            // binding.
            _tmpId = AnswerKeyTypeConverter.fromJson(_tmp_1);
            final long _tmpShiftId;
            _tmpShiftId = _cursor.getLong(_cursorIndexOfShiftId);
            final Long _tmpSurveyId;
            if (_cursor.isNull(_cursorIndexOfSurveyId)) {
              _tmpSurveyId = null;
            } else {
              _tmpSurveyId = _cursor.getLong(_cursorIndexOfSurveyId);
            }
            final Long _tmpQuestionId;
            if (_cursor.isNull(_cursorIndexOfQuestionId)) {
              _tmpQuestionId = null;
            } else {
              _tmpQuestionId = _cursor.getLong(_cursorIndexOfQuestionId);
            }
            final Date _tmpAnsweredAt;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAnsweredAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfAnsweredAt);
            }
            // NULL in the column passes null into the converter rather than a zero timestamp.
            _tmpAnsweredAt = DateConverter.fromTimestamp(_tmp_2);
            final AnswerType _tmpType;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfType);
            _tmpType = AnswerTypeConverter.fromString(_tmp_3);
            final Boolean _tmpBooleanContent;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfBooleanContent)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfBooleanContent);
            }
            // Any nonzero stored value reads as true: 1 gives true, 0 gives false, NULL gives
            // null.
            _tmpBooleanContent = _tmp_4 == null ? null : _tmp_4 != 0;
            final String _tmpStringContent;
            _tmpStringContent = _cursor.getString(_cursorIndexOfStringContent);
            final List<Integer> _tmpIntListContent;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfIntListContent);
            _tmpIntListContent = IntListTypeConverter.fromJson(_tmp_5);
            final List<String> _tmpV1StringListContent;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfV1StringListContent);
            _tmpV1StringListContent = StringListTypeConverter.fromJson(_tmp_6);
            final Double _tmpNumericContent;
            if (_cursor.isNull(_cursorIndexOfNumericContent)) {
              _tmpNumericContent = null;
            } else {
              _tmpNumericContent = _cursor.getDouble(_cursorIndexOfNumericContent);
            }
            final float _tmpAccuracy;
            // accuracy is read as a float though it was bound with bindDouble, so precision beyond
            // float is dropped on the way back.
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final Integer _tmpLoopIndex;
            if (_cursor.isNull(_cursorIndexOfLoopIndex)) {
              _tmpLoopIndex = null;
            } else {
              _tmpLoopIndex = _cursor.getInt(_cursorIndexOfLoopIndex);
            }
            final Integer _tmpParentLoopIndex;
            if (_cursor.isNull(_cursorIndexOfParentLoopIndex)) {
              _tmpParentLoopIndex = null;
            } else {
              _tmpParentLoopIndex = _cursor.getInt(_cursorIndexOfParentLoopIndex);
            }
            // Constructor arguments follow the same column order as the INSERT, so the two must
            // change together.
            _result = new Answer(_tmpId,_tmpShiftId,_tmpSurveyId,_tmpQuestionId,_tmpAnsweredAt,_tmpType,_tmpBooleanContent,_tmpStringContent,_tmpIntListContent,_tmpV1StringListContent,_tmpNumericContent,_tmpAccuracy,_tmpLatitude,_tmpLongitude,_tmpLoopIndex,_tmpParentLoopIndex);
          } else {
            // Turned into an empty Maybe by fromCallable rather than an error.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed in finally so an exception while converting a column still
          // releases it.
          _cursor.close();
        }
      }

      // The statement is returned to Room's pool only when the callable is collected, not after
      // each run, so the same bound query can be re-executed on each new subscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns all question answers of one shift; an empty list, not an error, when there are none.
  @Override
  public Single<List<Answer>> answers(final long shiftId) {
    // questionId IS NOT NULL leaves out the row that note() reads for the same shift.
    final String _sql = "SELECT * FROM Answer WHERE shiftId = ? AND questionId IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, shiftId);
    // RxRoom.createSingle runs the callable on subscription; because the list is never null, the
    // Single always emits a value.
    return RxRoom.createSingle(new Callable<List<Answer>>() {
      @Override
      public List<Answer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
          final int _cursorIndexOfSurveyId = CursorUtil.getColumnIndexOrThrow(_cursor, "surveyId");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
          final int _cursorIndexOfAnsweredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "answeredAt");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBooleanContent = CursorUtil.getColumnIndexOrThrow(_cursor, "booleanContent");
          final int _cursorIndexOfStringContent = CursorUtil.getColumnIndexOrThrow(_cursor, "stringContent");
          final int _cursorIndexOfIntListContent = CursorUtil.getColumnIndexOrThrow(_cursor, "intListContent");
          final int _cursorIndexOfV1StringListContent = CursorUtil.getColumnIndexOrThrow(_cursor, "v1StringListContent");
          final int _cursorIndexOfNumericContent = CursorUtil.getColumnIndexOrThrow(_cursor, "numericContent");
          final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLoopIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "loopIndex");
          final int _cursorIndexOfParentLoopIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "parentLoopIndex");
          // Pre-sized to the row count so adding rows does not grow the list.
          final List<Answer> _result = new ArrayList<Answer>(_cursor.getCount());
          // moveToNext starts before the first row, so an empty cursor skips the loop and returns
          // the empty list.
          while(_cursor.moveToNext()) {
            final Answer _item;
            final AnswerKey _tmpId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            _tmpId = AnswerKeyTypeConverter.fromJson(_tmp);
            final long _tmpShiftId;
            _tmpShiftId = _cursor.getLong(_cursorIndexOfShiftId);
            final Long _tmpSurveyId;
            if (_cursor.isNull(_cursorIndexOfSurveyId)) {
              _tmpSurveyId = null;
            } else {
              _tmpSurveyId = _cursor.getLong(_cursorIndexOfSurveyId);
            }
            final Long _tmpQuestionId;
            if (_cursor.isNull(_cursorIndexOfQuestionId)) {
              _tmpQuestionId = null;
            } else {
              _tmpQuestionId = _cursor.getLong(_cursorIndexOfQuestionId);
            }
            final Date _tmpAnsweredAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAnsweredAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfAnsweredAt);
            }
            _tmpAnsweredAt = DateConverter.fromTimestamp(_tmp_1);
            final AnswerType _tmpType;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfType);
            _tmpType = AnswerTypeConverter.fromString(_tmp_2);
            final Boolean _tmpBooleanContent;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfBooleanContent)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfBooleanContent);
            }
            _tmpBooleanContent = _tmp_3 == null ? null : _tmp_3 != 0;
            final String _tmpStringContent;
            _tmpStringContent = _cursor.getString(_cursorIndexOfStringContent);
            final List<Integer> _tmpIntListContent;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfIntListContent);
            _tmpIntListContent = IntListTypeConverter.fromJson(_tmp_4);
            final List<String> _tmpV1StringListContent;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfV1StringListContent);
            _tmpV1StringListContent = StringListTypeConverter.fromJson(_tmp_5);
            final Double _tmpNumericContent;
            if (_cursor.isNull(_cursorIndexOfNumericContent)) {
              _tmpNumericContent = null;
            } else {
              _tmpNumericContent = _cursor.getDouble(_cursorIndexOfNumericContent);
            }
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final Integer _tmpLoopIndex;
            if (_cursor.isNull(_cursorIndexOfLoopIndex)) {
              _tmpLoopIndex = null;
            } else {
              _tmpLoopIndex = _cursor.getInt(_cursorIndexOfLoopIndex);
            }
            final Integer _tmpParentLoopIndex;
            if (_cursor.isNull(_cursorIndexOfParentLoopIndex)) {
              _tmpParentLoopIndex = null;
            } else {
              _tmpParentLoopIndex = _cursor.getInt(_cursorIndexOfParentLoopIndex);
            }
            // Each row becomes a fresh Answer; rows are added in the order SQLite returns them,
            // and the query sets no ORDER BY.
            _item = new Answer(_tmpId,_tmpShiftId,_tmpSurveyId,_tmpQuestionId,_tmpAnsweredAt,_tmpType,_tmpBooleanContent,_tmpStringContent,_tmpIntListContent,_tmpV1StringListContent,_tmpNumericContent,_tmpAccuracy,_tmpLatitude,_tmpLongitude,_tmpLoopIndex,_tmpParentLoopIndex);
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

  // Same mapping as answers(long) but filtered by surveyId, so it can span several shifts that
  // share that survey.
  @Override
  public Single<List<Answer>> answersForSurvey(final long surveyId) {
    // surveyId is nullable; rows stored with NULL there never match this equality test.
    final String _sql = "SELECT * FROM Answer WHERE surveyId = ? AND questionId IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, surveyId);
    return RxRoom.createSingle(new Callable<List<Answer>>() {
      @Override
      public List<Answer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
          final int _cursorIndexOfSurveyId = CursorUtil.getColumnIndexOrThrow(_cursor, "surveyId");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
          final int _cursorIndexOfAnsweredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "answeredAt");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBooleanContent = CursorUtil.getColumnIndexOrThrow(_cursor, "booleanContent");
          final int _cursorIndexOfStringContent = CursorUtil.getColumnIndexOrThrow(_cursor, "stringContent");
          final int _cursorIndexOfIntListContent = CursorUtil.getColumnIndexOrThrow(_cursor, "intListContent");
          final int _cursorIndexOfV1StringListContent = CursorUtil.getColumnIndexOrThrow(_cursor, "v1StringListContent");
          final int _cursorIndexOfNumericContent = CursorUtil.getColumnIndexOrThrow(_cursor, "numericContent");
          final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLoopIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "loopIndex");
          final int _cursorIndexOfParentLoopIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "parentLoopIndex");
          final List<Answer> _result = new ArrayList<Answer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Answer _item;
            final AnswerKey _tmpId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            _tmpId = AnswerKeyTypeConverter.fromJson(_tmp);
            final long _tmpShiftId;
            _tmpShiftId = _cursor.getLong(_cursorIndexOfShiftId);
            final Long _tmpSurveyId;
            if (_cursor.isNull(_cursorIndexOfSurveyId)) {
              _tmpSurveyId = null;
            } else {
              _tmpSurveyId = _cursor.getLong(_cursorIndexOfSurveyId);
            }
            final Long _tmpQuestionId;
            if (_cursor.isNull(_cursorIndexOfQuestionId)) {
              _tmpQuestionId = null;
            } else {
              _tmpQuestionId = _cursor.getLong(_cursorIndexOfQuestionId);
            }
            final Date _tmpAnsweredAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAnsweredAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfAnsweredAt);
            }
            _tmpAnsweredAt = DateConverter.fromTimestamp(_tmp_1);
            final AnswerType _tmpType;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfType);
            _tmpType = AnswerTypeConverter.fromString(_tmp_2);
            final Boolean _tmpBooleanContent;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfBooleanContent)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfBooleanContent);
            }
            _tmpBooleanContent = _tmp_3 == null ? null : _tmp_3 != 0;
            final String _tmpStringContent;
            _tmpStringContent = _cursor.getString(_cursorIndexOfStringContent);
            final List<Integer> _tmpIntListContent;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfIntListContent);
            _tmpIntListContent = IntListTypeConverter.fromJson(_tmp_4);
            final List<String> _tmpV1StringListContent;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfV1StringListContent);
            _tmpV1StringListContent = StringListTypeConverter.fromJson(_tmp_5);
            final Double _tmpNumericContent;
            if (_cursor.isNull(_cursorIndexOfNumericContent)) {
              _tmpNumericContent = null;
            } else {
              _tmpNumericContent = _cursor.getDouble(_cursorIndexOfNumericContent);
            }
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final Integer _tmpLoopIndex;
            if (_cursor.isNull(_cursorIndexOfLoopIndex)) {
              _tmpLoopIndex = null;
            } else {
              _tmpLoopIndex = _cursor.getInt(_cursorIndexOfLoopIndex);
            }
            final Integer _tmpParentLoopIndex;
            if (_cursor.isNull(_cursorIndexOfParentLoopIndex)) {
              _tmpParentLoopIndex = null;
            } else {
              _tmpParentLoopIndex = _cursor.getInt(_cursorIndexOfParentLoopIndex);
            }
            _item = new Answer(_tmpId,_tmpShiftId,_tmpSurveyId,_tmpQuestionId,_tmpAnsweredAt,_tmpType,_tmpBooleanContent,_tmpStringContent,_tmpIntListContent,_tmpV1StringListContent,_tmpNumericContent,_tmpAccuracy,_tmpLatitude,_tmpLongitude,_tmpLoopIndex,_tmpParentLoopIndex);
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

  // Counts the rows with this shift and key; the result is 0 or 1 when the pair is unique, and any
  // other number means the pair is duplicated.
  @Override
  public int count(final long shiftId, final AnswerKey answerId) {
    final String _sql = "SELECT COUNT(*) FROM Answer WHERE shiftId = ? AND id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, shiftId);
    _argIndex = 2;
    final String _tmp;
    _tmp = AnswerKeyTypeConverter.toJson(answerId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Unlike the reactive reads, this one executes immediately on the calling thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the 0 fallback applies only if the cursor is
      // unexpectedly empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally right after the single use, since nothing can run this statement
      // again.
      _statement.release();
    }
  }

  // Deletes every given answer inside one transaction, so either all matching rows go or none does
  // when a statement fails.
  @Override
  public void delete(final Answer... answers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are matched by key only; objects whose key matches nothing are skipped silently.
      __deletionAdapterOfAnswer.handleMultiple(answers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes all answers of a survey except those whose keys are listed.
  @Override
  public void deleteBySurvey(final long surveyId, final List<AnswerKey> exceptIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _sb = StringUtil.newStringBuilder();
    _sb.append("DELETE FROM Answer WHERE surveyId = ");
    _sb.append("?");
    // One placeholder is emitted per key; for two keys the SQL becomes "... AND id NOT IN (?,?)",
    // with surveyId at index 1 and the keys at 2 and 3.
    _sb.append(" AND id NOT IN (");
    final int _inputSize = exceptIds.size();
    // With an empty list SQLite accepts "NOT IN ()" and treats it as true for every row, so every
    // answer of the survey is deleted.
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, surveyId);
    // Keys start at index 2 because index 1 holds surveyId; the counter advances once per key in
    // list order, matching the placeholders.
    _argIndex = 2;
    for (AnswerKey _item : exceptIds) {
      final String _tmp;
      _tmp = AnswerKeyTypeConverter.toJson(_item);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex ++;
    }
    // The statement is compiled and bound before the transaction starts; only its execution is
    // inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reads the shift's single row without a question, which is kept apart from the answers returned
  // by the list queries.
  @Override
  public Maybe<Answer> note(final long shiftId) {
    // questionId IS NULL is the only thing that separates this row from the question answers.
    final String _sql = "SELECT * FROM Answer WHERE shiftId = ? AND questionId IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, shiftId);
    return Maybe.fromCallable(new Callable<Answer>() {
      @Override
      public Answer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
          final int _cursorIndexOfSurveyId = CursorUtil.getColumnIndexOrThrow(_cursor, "surveyId");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
          final int _cursorIndexOfAnsweredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "answeredAt");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBooleanContent = CursorUtil.getColumnIndexOrThrow(_cursor, "booleanContent");
          final int _cursorIndexOfStringContent = CursorUtil.getColumnIndexOrThrow(_cursor, "stringContent");
          final int _cursorIndexOfIntListContent = CursorUtil.getColumnIndexOrThrow(_cursor, "intListContent");
          final int _cursorIndexOfV1StringListContent = CursorUtil.getColumnIndexOrThrow(_cursor, "v1StringListContent");
          final int _cursorIndexOfNumericContent = CursorUtil.getColumnIndexOrThrow(_cursor, "numericContent");
          final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLoopIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "loopIndex");
          final int _cursorIndexOfParentLoopIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "parentLoopIndex");
          final Answer _result;
          // Only the first matching row is returned if more than one exists for the shift.
          if(_cursor.moveToFirst()) {
            final AnswerKey _tmpId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            _tmpId = AnswerKeyTypeConverter.fromJson(_tmp);
            final long _tmpShiftId;
            _tmpShiftId = _cursor.getLong(_cursorIndexOfShiftId);
            final Long _tmpSurveyId;
            if (_cursor.isNull(_cursorIndexOfSurveyId)) {
              _tmpSurveyId = null;
            } else {
              _tmpSurveyId = _cursor.getLong(_cursorIndexOfSurveyId);
            }
            final Long _tmpQuestionId;
            if (_cursor.isNull(_cursorIndexOfQuestionId)) {
              _tmpQuestionId = null;
            } else {
              _tmpQuestionId = _cursor.getLong(_cursorIndexOfQuestionId);
            }
            final Date _tmpAnsweredAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAnsweredAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfAnsweredAt);
            }
            _tmpAnsweredAt = DateConverter.fromTimestamp(_tmp_1);
            final AnswerType _tmpType;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfType);
            _tmpType = AnswerTypeConverter.fromString(_tmp_2);
            final Boolean _tmpBooleanContent;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfBooleanContent)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfBooleanContent);
            }
            _tmpBooleanContent = _tmp_3 == null ? null : _tmp_3 != 0;
            final String _tmpStringContent;
            _tmpStringContent = _cursor.getString(_cursorIndexOfStringContent);
            final List<Integer> _tmpIntListContent;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfIntListContent);
            _tmpIntListContent = IntListTypeConverter.fromJson(_tmp_4);
            final List<String> _tmpV1StringListContent;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfV1StringListContent);
            _tmpV1StringListContent = StringListTypeConverter.fromJson(_tmp_5);
            final Double _tmpNumericContent;
            if (_cursor.isNull(_cursorIndexOfNumericContent)) {
              _tmpNumericContent = null;
            } else {
              _tmpNumericContent = _cursor.getDouble(_cursorIndexOfNumericContent);
            }
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final Integer _tmpLoopIndex;
            if (_cursor.isNull(_cursorIndexOfLoopIndex)) {
              _tmpLoopIndex = null;
            } else {
              _tmpLoopIndex = _cursor.getInt(_cursorIndexOfLoopIndex);
            }
            final Integer _tmpParentLoopIndex;
            if (_cursor.isNull(_cursorIndexOfParentLoopIndex)) {
              _tmpParentLoopIndex = null;
            } else {
              _tmpParentLoopIndex = _cursor.getInt(_cursorIndexOfParentLoopIndex);
            }
            _result = new Answer(_tmpId,_tmpShiftId,_tmpSurveyId,_tmpQuestionId,_tmpAnsweredAt,_tmpType,_tmpBooleanContent,_tmpStringContent,_tmpIntListContent,_tmpV1StringListContent,_tmpNumericContent,_tmpAccuracy,_tmpLatitude,_tmpLongitude,_tmpLoopIndex,_tmpParentLoopIndex);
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

  // Inserts one answer and returns its row id; a key collision is skipped by OR IGNORE rather than
  // raising an error.
  @Override
  public long insert(final Answer obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR IGNORE a skipped row yields -1 here instead of an exception, so callers must check
      // the id to learn whether the row was written.
      final long _result = __insertionAdapterOfAnswer.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the stored row with the same shiftId and key; changes nothing when no such row
  // exists.
  @Override
  public void update(final Answer obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows returned by handle is not passed on.
      __updateAdapterOfAnswer.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the base class's upsert logic inside one transaction, so its steps either all commit or
  // all roll back.
  @Override
  public void upsert(final Answer obj) {
    __db.beginTransaction();
    try {
      // Whatever reads and writes the base method performs share this transaction with the
      // caller's surrounding one, if any.
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row for one shift and key without needing a full Answer object.
  @Override
  public void delete(final long shiftId, final AnswerKey answerKey) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; the matching release in finally lets the
    // next call reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, shiftId);
    _argIndex = 2;
    final String _tmp;
    _tmp = AnswerKeyTypeConverter.toJson(answerKey);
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
      // Released after endTransaction so the statement stays owned by this call until its
      // transaction is finished.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Wraps the base list upsert in one transaction, so a failure partway through rolls back every
  // element of the list.
  @Override
  public void upsert(final List<? extends Answer> objList) {
    __db.beginTransaction();
    try {
      super.upsert(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction and returns one id per element, in list order, with
  // -1 for each element skipped as a duplicate.
  @Override
  public List<Long> insert(final List<? extends Answer> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure on any element throws before setTransactionSuccessful, so the earlier inserts of
      // the list are rolled back too.
      final List<Long> _result = __insertionAdapterOfAnswer.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each element by its own key inside one transaction; an element matching no row simply
  // changes nothing.
  @Override
  public void update(final List<? extends Answer> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The total changed-row count from handleMultiple is discarded, so callers cannot tell how
      // many elements matched.
      __updateAdapterOfAnswer.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
