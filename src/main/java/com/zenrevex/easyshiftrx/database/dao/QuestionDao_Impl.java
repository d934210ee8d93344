/*
 * Stores and loads Question rows in the `Question` SQLite table through Room and hands reads back
 * as RxJava Maybe and Single values. Each write method wraps one of three prepared-statement
 * adapters (insert-or-ignore, delete by id, update-or-abort by id) in a database transaction. The
 * two reads bind their arguments right away but run the query only when the Rx value is
 * subscribed, rebuilding each Question column by column. Enum, dependency and list fields pass
 * through the converter classes in both directions, so the bind code and the cursor code must use
 * matching converters for the same columns. The upsert overloads only add a transaction around
 * QuestionDao's own upsert logic.
 */
package com.zenrevex.easyshiftrx.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrevex.easyshiftrx.api.models.enums.AnswerType;
import com.zenrevex.easyshiftrx.api.models.enums.NumericUnits;
import com.zenrevex.easyshiftrx.api.models.remote.QuestionOption;
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.Dependency;
import com.zenrevex.easyshiftrx.database.converter.AnswerTypeConverter;
import com.zenrevex.easyshiftrx.database.converter.DependencyTypeConverter;
import com.zenrevex.easyshiftrx.database.converter.NumericUnitsTypeConverter;
import com.zenrevex.easyshiftrx.database.converter.QuestionOptionListTypeConverter;
import com.zenrevex.easyshiftrx.database.converter.StringListTypeConverter;
import com.zenrevex.easyshiftrx.database.entity.Question;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QuestionDao_Impl extends QuestionDao {
  // The one database every adapter, query and transaction in this class runs against; the adapters
  // are built from it in the constructor, so it is set first.
  private final RoomDatabase __db;

  // Uses INSERT OR IGNORE, so a Question whose id already exists is skipped silently instead of
  // replacing the row or throwing; on Android the row id returned for a skipped insert is -1.
  private final EntityInsertionAdapter<Question> __insertionAdapterOfQuestion;

  // Deletes match on the primary key alone; no other field of the passed Question affects which
  // row goes.
  private final EntityDeletionOrUpdateAdapter<Question> __deletionAdapterOfQuestion;

  // Uses UPDATE OR ABORT, so a constraint conflict throws and the enclosing transaction is not
  // marked successful; a Question whose id matches no row changes nothing and raises no error.
  private final EntityDeletionOrUpdateAdapter<Question> __updateAdapterOfQuestion;

  // Builds all three adapters once. Each pairs its SQL text with a bind method that fills the ?
  // placeholders from one Question, and is reused for every later write.
  public QuestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuestion = new EntityInsertionAdapter<Question>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the parameter indexes 1 to 15 used by bind below; a new
        // column must be added here, in both bind methods, in the update SQL and in both cursor
        // readers.
        return "INSERT OR IGNORE INTO `Question` (`id`,`type`,`dependency`,`promptHtml`,`shortPrompt`,`position`,`minValue`,`maxValue`,`minLabel`,`maxLabel`,`numericUnits`,`v1Options`,`options`,`parentQuestionId`,`taskId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Question value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // The AnswerType is stored as the string the converter produces; if the converter returns
        // null the column is stored as NULL.
        _tmp = AnswerTypeConverter.toString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        // The Dependency object is stored as JSON text in a single column and parsed back with
        // DependencyTypeConverter.fromJson on read.
        _tmp_1 = DependencyTypeConverter.toJson(value.getDependency());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getPromptHtml() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPromptHtml());
        }
        if (value.getShortPrompt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getShortPrompt());
        }
        // position, minValue and maxValue are primitive ints widened to long here, so they are
        // never NULL in rows written by this class.
        stmt.bindLong(6, value.getPosition());
        stmt.bindLong(7, value.getMinValue());
        stmt.bindLong(8, value.getMaxValue());
        if (value.getMinLabel() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMinLabel());
        }
        if (value.getMaxLabel() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMaxLabel());
        }
        final String _tmp_2;
        // Numeric units go through their converter the same way as the answer type, with a null
        // result stored as NULL.
        _tmp_2 = NumericUnitsTypeConverter.toString(value.getNumericUnits());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        final String _tmp_3;
        // Both option lists are flattened to one JSON string column each; v1Options is a list of
        // strings and options a list of QuestionOption.
        _tmp_3 = StringListTypeConverter.toJson(value.getV1Options());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = QuestionOptionListTypeConverter.toJson(value.getOptions());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        // parentQuestionId is a boxed Long, so a null is kept as NULL and the readers turn it back
        // into null instead of 0.
        if (value.getParentQuestionId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getParentQuestionId());
        }
        // taskId is primitive and always bound; questionsByTaskIds filters on this column.
        stmt.bindLong(15, value.getTaskId());
      }
    };
    this.__deletionAdapterOfQuestion = new EntityDeletionOrUpdateAdapter<Question>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Question` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Question value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfQuestion = new EntityDeletionOrUpdateAdapter<Question>(__db) {
      @Override
      public String createQuery() {
        // Every column is set, id included, and the 16th placeholder is the WHERE key. For a
        // Question with id 7, 7 is bound at index 1 and at index 16, so the row keeps id 7.
        return "UPDATE OR ABORT `Question` SET `id` = ?,`type` = ?,`dependency` = ?,`promptHtml` = ?,`shortPrompt` = ?,`position` = ?,`minValue` = ?,`maxValue` = ?,`minLabel` = ?,`maxLabel` = ?,`numericUnits` = ?,`v1Options` = ?,`options` = ?,`parentQuestionId` = ?,`taskId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Question value) {
        // Indexes 1 to 15 are bound exactly as in the insertion adapter; only index 16 is extra.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = AnswerTypeConverter.toString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = DependencyTypeConverter.toJson(value.getDependency());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getPromptHtml() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPromptHtml());
        }
        if (value.getShortPrompt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getShortPrompt());
        }
        stmt.bindLong(6, value.getPosition());
        stmt.bindLong(7, value.getMinValue());
        stmt.bindLong(8, value.getMaxValue());
        if (value.getMinLabel() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMinLabel());
        }
        if (value.getMaxLabel() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMaxLabel());
        }
        final String _tmp_2;
        _tmp_2 = NumericUnitsTypeConverter.toString(value.getNumericUnits());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = StringListTypeConverter.toJson(value.getV1Options());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = QuestionOptionListTypeConverter.toJson(value.getOptions());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        if (value.getParentQuestionId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getParentQuestionId());
        }
        stmt.bindLong(15, value.getTaskId());
        // The key is read from the same getId as index 1, so this adapter can only update a row in
        // place and never move it to another id.
        stmt.bindLong(16, value.getId());
      }
    };
  }

  // handleMultiple runs the delete once per element inside one transaction, so either all deletes
  // commit or, if one throws, endTransaction rolls all of them back. Empty varargs commit with no
  // change.
  @Override
  public void delete(final Question... question) {
    // Room's guard that throws if this blocking call is made while a suspending transaction is
    // open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfQuestion.handleMultiple(question);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<Question> question(final long questionId) {
    final String _sql = "SELECT * FROM Question WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, questionId);
    return Maybe.fromCallable(new Callable<Question>() {
      @Override
      public Question call() throws Exception {
        // No cursor copy and no cancellation signal. The cursor is closed in the finally block
        // even if a converter throws.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter; a missing
          // column throws instead of reading the wrong data.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDependency = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dependency");
          final int _cursorIndexOfPromptHtml = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "promptHtml");
          final int _cursorIndexOfShortPrompt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shortPrompt");
          final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfMinValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minValue");
          final int _cursorIndexOfMaxValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxValue");
          final int _cursorIndexOfMinLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minLabel");
          final int _cursorIndexOfMaxLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxLabel");
          final int _cursorIndexOfNumericUnits = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "numericUnits");
          final int _cursorIndexOfV1Options = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "v1Options");
          final int _cursorIndexOfOptions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "options");
          final int _cursorIndexOfParentQuestionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "parentQuestionId");
          final int _cursorIndexOfTaskId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final Question _result;
          // Only the first row is read. If the id matches none, the cursor is empty and the result
          // is null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final AnswerType _tmpType;
            final String _tmp;
            // getString gives null for a NULL column, and that null is passed to the converter
            // unchanged.
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = AnswerTypeConverter.fromString(_tmp);
            final Dependency _tmpDependency;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDependency);
            _tmpDependency = DependencyTypeConverter.fromJson(_tmp_1);
            final String _tmpPromptHtml;
            _tmpPromptHtml = _cursor.getString(_cursorIndexOfPromptHtml);
            final String _tmpShortPrompt;
            _tmpShortPrompt = _cursor.getString(_cursorIndexOfShortPrompt);
            final int _tmpPosition;
            // getInt returns 0 for a NULL cell, but rows written by this class always have a
            // number here.
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final int _tmpMinValue;
            _tmpMinValue = _cursor.getInt(_cursorIndexOfMinValue);
            final int _tmpMaxValue;
            _tmpMaxValue = _cursor.getInt(_cursorIndexOfMaxValue);
            final String _tmpMinLabel;
            _tmpMinLabel = _cursor.getString(_cursorIndexOfMinLabel);
            final String _tmpMaxLabel;
            _tmpMaxLabel = _cursor.getString(_cursorIndexOfMaxLabel);
            final NumericUnits _tmpNumericUnits;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfNumericUnits);
            _tmpNumericUnits = NumericUnitsTypeConverter.fromString(_tmp_2);
            final List<String> _tmpV1Options;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfV1Options);
            _tmpV1Options = StringListTypeConverter.fromJson(_tmp_3);
            final List<QuestionOption> _tmpOptions;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfOptions);
            _tmpOptions = QuestionOptionListTypeConverter.fromJson(_tmp_4);
            final Long _tmpParentQuestionId;
            // The isNull check is needed because getLong on NULL returns 0, which could not be
            // told apart from a real parent id of 0.
            if (_cursor.isNull(_cursorIndexOfParentQuestionId)) {
              _tmpParentQuestionId = null;
            } else {
              _tmpParentQuestionId = _cursor.getLong(_cursorIndexOfParentQuestionId);
            }
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            // The arguments follow the Question constructor's parameter order, which matches the
            // column list used by the adapters.
            _result = new Question(_tmpId,_tmpType,_tmpDependency,_tmpPromptHtml,_tmpShortPrompt,_tmpPosition,_tmpMinValue,_tmpMaxValue,_tmpMinLabel,_tmpMaxLabel,_tmpNumericUnits,_tmpV1Options,_tmpOptions,_tmpParentQuestionId,_tmpTaskId);
          } else {
            // Maybe.fromCallable treats a null return as completion with no value, so a missing id
            // completes the Maybe empty instead of raising an error.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement goes back to Room only when this callable is finalized, so it stays
      // held for as long as the Maybe is referenced; each subscription reruns the same bound
      // query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Builds the SQL at call time because the number of placeholders depends on the list size.
  @Override
  public Single<List<Question>> questionsByTaskIds(final List<Long> taskIds) {
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM Question WHERE taskId IN (");
    final int _inputSize = taskIds.size();
    // One placeholder per element: three task ids give "IN (?,?,?)". An empty list gives "IN ()",
    // which SQLite accepts and which matches no rows. A list longer than SQLite's host-parameter
    // limit makes the query fail.
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of ids because the IN list holds the only placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : taskIds) {
      // A null element is bound as NULL, and taskId IN (NULL) matches no row, so it adds nothing.
      // Duplicate ids still return each matching row once.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // RxRoom.createSingle runs the query on subscription and emits the list. With no matching rows
    // the list is empty, not null, so the Single still succeeds.
    return RxRoom.createSingle(new Callable<List<Question>>() {
      @Override
      public List<Question> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDependency = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dependency");
          final int _cursorIndexOfPromptHtml = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "promptHtml");
          final int _cursorIndexOfShortPrompt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shortPrompt");
          final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfMinValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minValue");
          final int _cursorIndexOfMaxValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxValue");
          final int _cursorIndexOfMinLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minLabel");
          final int _cursorIndexOfMaxLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxLabel");
          final int _cursorIndexOfNumericUnits = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "numericUnits");
          final int _cursorIndexOfV1Options = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "v1Options");
          final int _cursorIndexOfOptions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "options");
          final int _cursorIndexOfParentQuestionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "parentQuestionId");
          final int _cursorIndexOfTaskId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          // Sized to the row count so the list does not grow while it fills.
          final List<Question> _result = new ArrayList<Question>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once. Without an
          // ORDER BY, the row order is whatever SQLite returns.
          while (_cursor.moveToNext()) {
            final Question _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final AnswerType _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = AnswerTypeConverter.fromString(_tmp);
            final Dependency _tmpDependency;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDependency);
            _tmpDependency = DependencyTypeConverter.fromJson(_tmp_1);
            final String _tmpPromptHtml;
            _tmpPromptHtml = _cursor.getString(_cursorIndexOfPromptHtml);
            final String _tmpShortPrompt;
            _tmpShortPrompt = _cursor.getString(_cursorIndexOfShortPrompt);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final int _tmpMinValue;
            _tmpMinValue = _cursor.getInt(_cursorIndexOfMinValue);
            final int _tmpMaxValue;
            _tmpMaxValue = _cursor.getInt(_cursorIndexOfMaxValue);
            final String _tmpMinLabel;
            _tmpMinLabel = _cursor.getString(_cursorIndexOfMinLabel);
            final String _tmpMaxLabel;
            _tmpMaxLabel = _cursor.getString(_cursorIndexOfMaxLabel);
            final NumericUnits _tmpNumericUnits;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfNumericUnits);
            _tmpNumericUnits = NumericUnitsTypeConverter.fromString(_tmp_2);
            final List<String> _tmpV1Options;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfV1Options);
            _tmpV1Options = StringListTypeConverter.fromJson(_tmp_3);
            final List<QuestionOption> _tmpOptions;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfOptions);
            _tmpOptions = QuestionOptionListTypeConverter.fromJson(_tmp_4);
            final Long _tmpParentQuestionId;
            if (_cursor.isNull(_cursorIndexOfParentQuestionId)) {
              _tmpParentQuestionId = null;
            } else {
              _tmpParentQuestionId = _cursor.getLong(_cursorIndexOfParentQuestionId);
            }
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            // Each row is turned into a Question by the same column mapping as the single-id
            // lookup.
            _item = new Question(_tmpId,_tmpType,_tmpDependency,_tmpPromptHtml,_tmpShortPrompt,_tmpPosition,_tmpMinValue,_tmpMaxValue,_tmpMinLabel,_tmpMaxLabel,_tmpNumericUnits,_tmpV1Options,_tmpOptions,_tmpParentQuestionId,_tmpTaskId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in the single lookup, the statement is released only when the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the new row id, or -1 when a row with this id already existed and the insert was
  // skipped.
  @Override
  public long insert(final Question obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfQuestion.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates the row matching the Question's id inside its own transaction; an id that matches no
  // row changes nothing.
  @Override
  public void update(final Question obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfQuestion.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Whatever the inherited upsert writes runs inside this transaction, so those writes commit
  // together, or roll back together if it throws.
  @Override
  public void upsert(final Question obj) {
    __db.beginTransaction();
    try {
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same as the single upsert, but for the whole list: one transaction covers every element.
  @Override
  public void upsert(final List<? extends Question> objList) {
    __db.beginTransaction();
    try {
      super.upsert(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one id per element in list order, with -1 for each element skipped because its id
  // already existed. One transaction covers the whole list.
  @Override
  public List<Long> insert(final List<? extends Question> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfQuestion.insertAndReturnIdsList(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the update once per element in one transaction; if any update aborts, endTransaction
  // rolls back those already applied.
  @Override
  public void update(final List<? extends Question> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfQuestion.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
