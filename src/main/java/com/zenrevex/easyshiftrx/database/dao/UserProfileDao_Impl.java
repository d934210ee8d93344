/*
 * Stores and reads UserProfile rows through Room by flattening each UserProfile into nineteen
 * columns. The two Cash lists pass through CashListConverter as strings and the two dates through
 * DateConverter as Long timestamps. The acceptedTos flag is stored as 1 or 0, and the nested Rank
 * as five rank-prefixed columns. The constructor prepares insert, delete and update adapters that
 * share this column order, plus a shared statement that deletes one row without needing an entity.
 * Each write runs in its own transaction that commits only when no exception escapes. userProfile
 * reads at most one row on subscription and rebuilds the objects in reverse, including whether a
 * Rank exists.
 */
package com.zenrevex.easyshiftrx.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrevex.easyshiftrx.api.models.remote.Cash;
import com.zenrevex.easyshiftrx.api.models.remote.Rank;
import com.zenrevex.easyshiftrx.database.converter.CashListConverter;
import com.zenrevex.easyshiftrx.database.converter.DateConverter;
import com.zenrevex.easyshiftrx.database.entity.UserProfile;

import io.reactivex.Maybe;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class UserProfileDao_Impl extends UserProfileDao {
  /**
   * Database used by every adapter, the shared delete statement and the read query.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserProfile> __insertionAdapterOfUserProfile;

  private final EntityDeletionOrUpdateAdapter<UserProfile> __deletionAdapterOfUserProfile;

  private final EntityDeletionOrUpdateAdapter<UserProfile> __updateAdapterOfUserProfile;

  /**
   * Compiled once and reused by delete(); each use must acquire it and then release it back.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public UserProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE skips a profile whose id already exists, so insertAndReturnId returns -1
    // instead of overwriting the stored profile.
    this.__insertionAdapterOfUserProfile = new EntityInsertionAdapter<UserProfile>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `UserProfile` (`id`,`handle`,`lastSevenDaysRewards`,`lastSevenDaysPoints`,`totalEarnedRewards`,`rewardBalancePoints`,`email`,`payPalEmail`,`acceptedTos`,`createdAt`,`updatedAt`,`profilePhotoUrl`,`localPhotoUrl`,`remotePhotoId`,`rankid`,`ranklevel`,`rankmaxShifts`,`rankminPoints`,`ranktitle`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfile value) {
        // Positions 1 to 19 follow the column list in createQuery; any reordering here must be
        // mirrored there, in the update adapter, and in the reads in userProfile.
        stmt.bindLong(1, value.getId());
        if (value.getHandle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHandle());
        }
        final String _tmp;
        // CashListConverter turns the Cash list into a String, and a null result is bound as NULL
        // instead of being passed to bindString.
        _tmp = CashListConverter.toJson(value.getLastSevenDaysRewards());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // Points are bound as integers directly; only the Cash lists need conversion.
        stmt.bindLong(4, value.getLastSevenDaysPoints());
        final String _tmp_1;
        _tmp_1 = CashListConverter.toJson(value.getTotalEarnedRewards());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        stmt.bindLong(6, value.getRewardBalancePoints());
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getPayPalEmail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPayPalEmail());
        }
        final int _tmp_2;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; userProfile reads any
        // nonzero value back as true.
        _tmp_2 = value.getAcceptedTos() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final Long _tmp_3;
        // DateConverter yields a Long timestamp; a null Long binds NULL so the column can record a
        // missing date.
        _tmp_3 = DateConverter.toTimestamp(value.getCreatedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = DateConverter.toTimestamp(value.getUpdatedAt());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_4);
        }
        if (value.getProfilePhotoUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProfilePhotoUrl());
        }
        if (value.getLocalPhotoUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocalPhotoUrl());
        }
        if (value.getRemotePhotoId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRemotePhotoId());
        }
        // The Rank fills positions 15 to 19. A null Rank writes NULL to all five, which is exactly
        // the state userProfile reads back as no Rank.
        final Rank _tmpRank = value.getRank();
        if (_tmpRank != null) {
          stmt.bindLong(15, _tmpRank.getId());
          stmt.bindLong(16, _tmpRank.getLevel());
          stmt.bindLong(17, _tmpRank.getMaxShifts());
          stmt.bindLong(18, _tmpRank.getMinPoints());
          // The title is the only Rank field that can be null on its own; the four numeric fields
          // are always bound when a Rank is present.
          if (_tmpRank.getTitle() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpRank.getTitle());
          }
        } else {
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
      }
    };
    this.__deletionAdapterOfUserProfile = new EntityDeletionOrUpdateAdapter<UserProfile>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so only the id of each passed profile matters.
        return "DELETE FROM `UserProfile` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfile value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUserProfile = new EntityDeletionOrUpdateAdapter<UserProfile>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT throws on a constraint conflict, which leaves the caller's transaction
        // unsuccessful so it rolls back.
        return "UPDATE OR ABORT `UserProfile` SET `id` = ?,`handle` = ?,`lastSevenDaysRewards` = ?,`lastSevenDaysPoints` = ?,`totalEarnedRewards` = ?,`rewardBalancePoints` = ?,`email` = ?,`payPalEmail` = ?,`acceptedTos` = ?,`createdAt` = ?,`updatedAt` = ?,`profilePhotoUrl` = ?,`localPhotoUrl` = ?,`remotePhotoId` = ?,`rankid` = ?,`ranklevel` = ?,`rankmaxShifts` = ?,`rankminPoints` = ?,`ranktitle` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfile value) {
        // Positions 1 to 19 bind exactly as in the insert adapter, so both adapters must change
        // together if a column is added or reordered.
        stmt.bindLong(1, value.getId());
        if (value.getHandle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHandle());
        }
        final String _tmp;
        _tmp = CashListConverter.toJson(value.getLastSevenDaysRewards());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getLastSevenDaysPoints());
        final String _tmp_1;
        _tmp_1 = CashListConverter.toJson(value.getTotalEarnedRewards());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        stmt.bindLong(6, value.getRewardBalancePoints());
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getPayPalEmail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPayPalEmail());
        }
        final int _tmp_2;
        _tmp_2 = value.getAcceptedTos() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final Long _tmp_3;
        _tmp_3 = DateConverter.toTimestamp(value.getCreatedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = DateConverter.toTimestamp(value.getUpdatedAt());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_4);
        }
        if (value.getProfilePhotoUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProfilePhotoUrl());
        }
        if (value.getLocalPhotoUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocalPhotoUrl());
        }
        if (value.getRemotePhotoId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRemotePhotoId());
        }
        final Rank _tmpRank = value.getRank();
        if (_tmpRank != null) {
          stmt.bindLong(15, _tmpRank.getId());
          stmt.bindLong(16, _tmpRank.getLevel());
          stmt.bindLong(17, _tmpRank.getMaxShifts());
          stmt.bindLong(18, _tmpRank.getMinPoints());
          if (_tmpRank.getTitle() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpRank.getTitle());
          }
        } else {
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
        // Position 20 picks the row in the WHERE clause, and because position 1 sets id to the
        // same value, an update through this adapter never changes a profile's id.
        stmt.bindLong(20, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes exactly one row, whichever the LIMIT 1 subquery returns first since there is no
        // ORDER BY; with two profiles stored one remains, and on an empty table nothing happens.
        final String _query = "DELETE FROM UserProfile WHERE id IN (SELECT id FROM UserProfile LIMIT 1)";
        return _query;
      }
    };
  }

  @Override
  public long insert(final UserProfile userProfile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs in its own transaction; -1 comes back when the id already exists and the insert was
      // ignored.
      long _result = __insertionAdapterOfUserProfile.insertAndReturnId(userProfile);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<? extends UserProfile> userProfiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per profile in input order; a failure on any element rolls back the whole
      // batch.
      List<Long> _result = __insertionAdapterOfUserProfile.insertAndReturnIdsList(userProfiles);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UserProfile... userProfile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each profile by id; a profile whose id has no row changes nothing and raises no
      // error.
      __deletionAdapterOfUserProfile.handleMultiple(userProfile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserProfile userProfile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A profile whose id matches no row updates zero rows without an error.
      __updateAdapterOfUserProfile.handle(userProfile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends UserProfile> userProfiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All updates share one transaction, so a failure on one profile undoes the earlier updates
      // in the list.
      __updateAdapterOfUserProfile.handleMultiple(userProfiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final UserProfile userProfile) {
    __db.beginTransaction();
    try {
      // Whatever the superclass upsert does runs inside this transaction, so its writes commit or
      // roll back together.
      super.upsert(userProfile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<? extends UserProfile> userProfiles) {
    __db.beginTransaction();
    try {
      // The list form is wrapped the same way, so the whole list is applied atomically.
      super.upsert(userProfiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it returns to its pool even when executeUpdateDelete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows, 0 or 1, is discarded; callers cannot tell whether a profile
      // existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Maybe<UserProfile> userProfile() {
    final String _sql = "SELECT * FROM UserProfile LIMIT 1";
    // The query has no parameters, hence 0 arguments. LIMIT 1 means at most one profile is read
    // even if several rows are stored.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs only on subscription; an empty table makes call return null, and
    // Maybe.fromCallable then completes without an item.
    return Maybe.fromCallable(new Callable<UserProfile>() {
      @Override
      public UserProfile call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is resolved by name before reading, and a missing column throws.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHandle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "handle");
          final int _cursorIndexOfLastSevenDaysRewards = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastSevenDaysRewards");
          final int _cursorIndexOfLastSevenDaysPoints = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastSevenDaysPoints");
          final int _cursorIndexOfTotalEarnedRewards = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "totalEarnedRewards");
          final int _cursorIndexOfRewardBalancePoints = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rewardBalancePoints");
          final int _cursorIndexOfEmail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPayPalEmail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "payPalEmail");
          final int _cursorIndexOfAcceptedTos = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "acceptedTos");
          final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfProfilePhotoUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "profilePhotoUrl");
          final int _cursorIndexOfLocalPhotoUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "localPhotoUrl");
          final int _cursorIndexOfRemotePhotoId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remotePhotoId");
          final int _cursorIndexOfRankid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rankid");
          final int _cursorIndexOfRanklevel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ranklevel");
          final int _cursorIndexOfRankmaxShifts = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rankmaxShifts");
          final int _cursorIndexOfRankminPoints = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rankminPoints");
          final int _cursorIndexOfRanktitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ranktitle");
          final UserProfile _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpHandle;
            _tmpHandle = _cursor.getString(_cursorIndexOfHandle);
            final List<Cash> _tmpLastSevenDaysRewards;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLastSevenDaysRewards);
            // The stored string goes back through CashListConverter; a NULL column reaches
            // fromJson as null.
            _tmpLastSevenDaysRewards = CashListConverter.fromJson(_tmp);
            final long _tmpLastSevenDaysPoints;
            _tmpLastSevenDaysPoints = _cursor.getLong(_cursorIndexOfLastSevenDaysPoints);
            final List<Cash> _tmpTotalEarnedRewards;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTotalEarnedRewards);
            _tmpTotalEarnedRewards = CashListConverter.fromJson(_tmp_1);
            final long _tmpRewardBalancePoints;
            _tmpRewardBalancePoints = _cursor.getLong(_cursorIndexOfRewardBalancePoints);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpPayPalEmail;
            _tmpPayPalEmail = _cursor.getString(_cursorIndexOfPayPalEmail);
            final boolean _tmpAcceptedTos;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAcceptedTos);
            // Any nonzero value counts as accepted, matching the 1 and 0 written by the adapters.
            _tmpAcceptedTos = _tmp_2 != 0;
            final Date _tmpCreatedAt;
            final Long _tmp_3;
            // isNull is checked first so a NULL column becomes a null Long instead of a value from
            // getLong, letting DateConverter see that the date is missing.
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_3);
            final Date _tmpUpdatedAt;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = DateConverter.fromTimestamp(_tmp_4);
            final String _tmpProfilePhotoUrl;
            _tmpProfilePhotoUrl = _cursor.getString(_cursorIndexOfProfilePhotoUrl);
            final String _tmpLocalPhotoUrl;
            _tmpLocalPhotoUrl = _cursor.getString(_cursorIndexOfLocalPhotoUrl);
            final String _tmpRemotePhotoId;
            _tmpRemotePhotoId = _cursor.getString(_cursorIndexOfRemotePhotoId);
            final Rank _tmpRank;
            // A Rank is built unless all five rank columns are NULL. If only some are NULL, a Rank
            // is still created from getLong and getString on each column; for example, rankid 2
            // with the other four NULL still yields a Rank object.
            if (!(_cursor.isNull(_cursorIndexOfRankid) && _cursor.isNull(_cursorIndexOfRanklevel) && _cursor.isNull(_cursorIndexOfRankmaxShifts) && _cursor.isNull(_cursorIndexOfRankminPoints) && _cursor.isNull(_cursorIndexOfRanktitle))) {
              final long _tmpId_1;
              _tmpId_1 = _cursor.getLong(_cursorIndexOfRankid);
              final long _tmpLevel;
              _tmpLevel = _cursor.getLong(_cursorIndexOfRanklevel);
              final long _tmpMaxShifts;
              _tmpMaxShifts = _cursor.getLong(_cursorIndexOfRankmaxShifts);
              final long _tmpMinPoints;
              _tmpMinPoints = _cursor.getLong(_cursorIndexOfRankminPoints);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfRanktitle);
              _tmpRank = new Rank(_tmpId_1,_tmpLevel,_tmpMaxShifts,_tmpMinPoints,_tmpTitle);
            } else {
              _tmpRank = null;
            }
            // Arguments follow the same field order that the adapters use for binding, with the
            // rebuilt Rank, possibly null, last.
            _result = new UserProfile(_tmpId,_tmpHandle,_tmpLastSevenDaysRewards,_tmpLastSevenDaysPoints,_tmpTotalEarnedRewards,_tmpRewardBalancePoints,_tmpEmail,_tmpPayPalEmail,_tmpAcceptedTos,_tmpCreatedAt,_tmpUpdatedAt,_tmpProfilePhotoUrl,_tmpLocalPhotoUrl,_tmpRemotePhotoId,_tmpRank);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a converter or column read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is handed back only when this callable is garbage-collected,
        // because the same statement is reused on every subscription.
        _statement.release();
      }
    });
  }
}
