package com.zenrevex.easyshiftrx.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.l;
import androidx.room.m;

import c.q.a.f_2;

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

import io.reactivex.i_2;
import io.reactivex.t;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QuestionDao_Impl extends QuestionDao {
  private final RoomDatabase __db;

  private final c_2<Question> __insertionAdapterOfQuestion;

  private final b_2<Question> __deletionAdapterOfQuestion;

  private final b_2<Question> __updateAdapterOfQuestion;

  public QuestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuestion = new c_2<Question>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Question` (`id`,`type`,`dependency`,`promptHtml`,`shortPrompt`,`position`,`minValue`,`maxValue`,`minLabel`,`maxLabel`,`numericUnits`,`v1Options`,`options`,`parentQuestionId`,`taskId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, Question value) {
        stmt.K(1, value.getId());
        final String _tmp;
        _tmp = AnswerTypeConverter.toString(value.getType());
        if (_tmp == null) {
          stmt.c0(2);
        } else {
          stmt.o(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = DependencyTypeConverter.toJson(value.getDependency());
        if (_tmp_1 == null) {
          stmt.c0(3);
        } else {
          stmt.o(3, _tmp_1);
        }
        if (value.getPromptHtml() == null) {
          stmt.c0(4);
        } else {
          stmt.o(4, value.getPromptHtml());
        }
        if (value.getShortPrompt() == null) {
          stmt.c0(5);
        } else {
          stmt.o(5, value.getShortPrompt());
        }
        stmt.K(6, value.getPosition());
        stmt.K(7, value.getMinValue());
        stmt.K(8, value.getMaxValue());
        if (value.getMinLabel() == null) {
          stmt.c0(9);
        } else {
          stmt.o(9, value.getMinLabel());
        }
        if (value.getMaxLabel() == null) {
          stmt.c0(10);
        } else {
          stmt.o(10, value.getMaxLabel());
        }
        final String _tmp_2;
        _tmp_2 = NumericUnitsTypeConverter.toString(value.getNumericUnits());
        if (_tmp_2 == null) {
          stmt.c0(11);
        } else {
          stmt.o(11, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = StringListTypeConverter.toJson(value.getV1Options());
        if (_tmp_3 == null) {
          stmt.c0(12);
        } else {
          stmt.o(12, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = QuestionOptionListTypeConverter.toJson(value.getOptions());
        if (_tmp_4 == null) {
          stmt.c0(13);
        } else {
          stmt.o(13, _tmp_4);
        }
        if (value.getParentQuestionId() == null) {
          stmt.c0(14);
        } else {
          stmt.K(14, value.getParentQuestionId());
        }
        stmt.K(15, value.getTaskId());
      }
    };
    this.__deletionAdapterOfQuestion = new b_2<Question>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Question` WHERE `id` = ?";
      }

      @Override
      public void bind(f_2 stmt, Question value) {
        stmt.K(1, value.getId());
      }
    };
    this.__updateAdapterOfQuestion = new b_2<Question>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Question` SET `id` = ?,`type` = ?,`dependency` = ?,`promptHtml` = ?,`shortPrompt` = ?,`position` = ?,`minValue` = ?,`maxValue` = ?,`minLabel` = ?,`maxLabel` = ?,`numericUnits` = ?,`v1Options` = ?,`options` = ?,`parentQuestionId` = ?,`taskId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(f_2 stmt, Question value) {
        stmt.K(1, value.getId());
        final String _tmp;
        _tmp = AnswerTypeConverter.toString(value.getType());
        if (_tmp == null) {
          stmt.c0(2);
        } else {
          stmt.o(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = DependencyTypeConverter.toJson(value.getDependency());
        if (_tmp_1 == null) {
          stmt.c0(3);
        } else {
          stmt.o(3, _tmp_1);
        }
        if (value.getPromptHtml() == null) {
          stmt.c0(4);
        } else {
          stmt.o(4, value.getPromptHtml());
        }
        if (value.getShortPrompt() == null) {
          stmt.c0(5);
        } else {
          stmt.o(5, value.getShortPrompt());
        }
        stmt.K(6, value.getPosition());
        stmt.K(7, value.getMinValue());
        stmt.K(8, value.getMaxValue());
        if (value.getMinLabel() == null) {
          stmt.c0(9);
        } else {
          stmt.o(9, value.getMinLabel());
        }
        if (value.getMaxLabel() == null) {
          stmt.c0(10);
        } else {
          stmt.o(10, value.getMaxLabel());
        }
        final String _tmp_2;
        _tmp_2 = NumericUnitsTypeConverter.toString(value.getNumericUnits());
        if (_tmp_2 == null) {
          stmt.c0(11);
        } else {
          stmt.o(11, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = StringListTypeConverter.toJson(value.getV1Options());
        if (_tmp_3 == null) {
          stmt.c0(12);
        } else {
          stmt.o(12, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = QuestionOptionListTypeConverter.toJson(value.getOptions());
        if (_tmp_4 == null) {
          stmt.c0(13);
        } else {
          stmt.o(13, _tmp_4);
        }
        if (value.getParentQuestionId() == null) {
          stmt.c0(14);
        } else {
          stmt.K(14, value.getParentQuestionId());
        }
        stmt.K(15, value.getTaskId());
        stmt.K(16, value.getId());
      }
    };
  }

  @Override
  public void delete(final Question... question) {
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
  public i_2<Question> question(final long questionId) {
    final String _sql = "SELECT * FROM Question WHERE id=?";
    final l _statement = l.f(_sql, 1);
    int _argIndex = 1;
    _statement.K(_argIndex, questionId);
    return i_2.g(new Callable<Question>() {
      @Override
      public Question call() throws Exception {
        final Cursor _cursor = androidx.room.s.c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.s.b_2.b(_cursor, "id");
          final int _cursorIndexOfType = androidx.room.s.b_2.b(_cursor, "type");
          final int _cursorIndexOfDependency = androidx.room.s.b_2.b(_cursor, "dependency");
          final int _cursorIndexOfPromptHtml = androidx.room.s.b_2.b(_cursor, "promptHtml");
          final int _cursorIndexOfShortPrompt = androidx.room.s.b_2.b(_cursor, "shortPrompt");
          final int _cursorIndexOfPosition = androidx.room.s.b_2.b(_cursor, "position");
          final int _cursorIndexOfMinValue = androidx.room.s.b_2.b(_cursor, "minValue");
          final int _cursorIndexOfMaxValue = androidx.room.s.b_2.b(_cursor, "maxValue");
          final int _cursorIndexOfMinLabel = androidx.room.s.b_2.b(_cursor, "minLabel");
          final int _cursorIndexOfMaxLabel = androidx.room.s.b_2.b(_cursor, "maxLabel");
          final int _cursorIndexOfNumericUnits = androidx.room.s.b_2.b(_cursor, "numericUnits");
          final int _cursorIndexOfV1Options = androidx.room.s.b_2.b(_cursor, "v1Options");
          final int _cursorIndexOfOptions = androidx.room.s.b_2.b(_cursor, "options");
          final int _cursorIndexOfParentQuestionId = androidx.room.s.b_2.b(_cursor, "parentQuestionId");
          final int _cursorIndexOfTaskId = androidx.room.s.b_2.b(_cursor, "taskId");
          final Question _result;
          if (_cursor.moveToFirst()) {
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
            _result = new Question(_tmpId,_tmpType,_tmpDependency,_tmpPromptHtml,_tmpShortPrompt,_tmpPosition,_tmpMinValue,_tmpMaxValue,_tmpMinLabel,_tmpMaxLabel,_tmpNumericUnits,_tmpV1Options,_tmpOptions,_tmpParentQuestionId,_tmpTaskId);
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
  public t<List<Question>> questionsByTaskIds(final List<Long> taskIds) {
    final StringBuilder _stringBuilder = androidx.room.s.f_2.b();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM Question WHERE taskId IN (");
    final int _inputSize = taskIds.size();
    androidx.room.s.f_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final l _statement = l.f(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : taskIds) {
      if (_item == null) {
        _statement.c0(_argIndex);
      } else {
        _statement.K(_argIndex, _item);
      }
      _argIndex++;
    }
    return m.a(new Callable<List<Question>>() {
      @Override
      public List<Question> call() throws Exception {
        final Cursor _cursor = androidx.room.s.c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.s.b_2.b(_cursor, "id");
          final int _cursorIndexOfType = androidx.room.s.b_2.b(_cursor, "type");
          final int _cursorIndexOfDependency = androidx.room.s.b_2.b(_cursor, "dependency");
          final int _cursorIndexOfPromptHtml = androidx.room.s.b_2.b(_cursor, "promptHtml");
          final int _cursorIndexOfShortPrompt = androidx.room.s.b_2.b(_cursor, "shortPrompt");
          final int _cursorIndexOfPosition = androidx.room.s.b_2.b(_cursor, "position");
          final int _cursorIndexOfMinValue = androidx.room.s.b_2.b(_cursor, "minValue");
          final int _cursorIndexOfMaxValue = androidx.room.s.b_2.b(_cursor, "maxValue");
          final int _cursorIndexOfMinLabel = androidx.room.s.b_2.b(_cursor, "minLabel");
          final int _cursorIndexOfMaxLabel = androidx.room.s.b_2.b(_cursor, "maxLabel");
          final int _cursorIndexOfNumericUnits = androidx.room.s.b_2.b(_cursor, "numericUnits");
          final int _cursorIndexOfV1Options = androidx.room.s.b_2.b(_cursor, "v1Options");
          final int _cursorIndexOfOptions = androidx.room.s.b_2.b(_cursor, "options");
          final int _cursorIndexOfParentQuestionId = androidx.room.s.b_2.b(_cursor, "parentQuestionId");
          final int _cursorIndexOfTaskId = androidx.room.s.b_2.b(_cursor, "taskId");
          final List<Question> _result = new ArrayList<Question>(_cursor.getCount());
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
            _item = new Question(_tmpId,_tmpType,_tmpDependency,_tmpPromptHtml,_tmpShortPrompt,_tmpPosition,_tmpMinValue,_tmpMaxValue,_tmpMinLabel,_tmpMaxLabel,_tmpNumericUnits,_tmpV1Options,_tmpOptions,_tmpParentQuestionId,_tmpTaskId);
            _result.add(_item);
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
