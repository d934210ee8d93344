/*
 * Room-backed storage for the last comment id seen in each discussion, one DiscussionComment row
 * keyed by discussionId. Each write runs inside a transaction that commits only after
 * setTransactionSuccessful, so an exception makes endTransaction roll the write back. Inserts skip
 * keys that already exist, updates rewrite the row with the same key, and upsert wraps the
 * superclass's combined logic in one transaction. Reads go through lastCommentId, which returns a
 * Maybe that runs its query on subscription.
 */
package com.zenrevex.easyshiftrx.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrevex.easyshiftrx.database.entity.DiscussionComment;

import io.reactivex.Maybe;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DiscussionCommentDao_Impl extends DiscussionCommentDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<DiscussionComment> insertionAdapterOfDiscussionComment;

    private final EntityDeletionOrUpdateAdapter<DiscussionComment> updateAdapterOfDiscussionComment;

    private final SharedSQLiteStatement preparedStmtOfDelete;

    public DiscussionCommentDao_Impl(RoomDatabase db) {
        this.db = db;
        // Binds discussionId then lastCommentId into INSERT OR IGNORE, so a row whose key already
        // exists is left untouched.
        this.insertionAdapterOfDiscussionComment = new EntityInsertionAdapter<DiscussionComment>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `DiscussionComment` (`discussionId`,`lastCommentId`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DiscussionComment value) {
                stmt.bindLong(1, value.getDiscussionId());
                stmt.bindLong(2, value.getLastCommentId());
            }
        };
        // discussionId is bound twice, as the new value and in the WHERE clause, so an update
        // rewrites only the row with the same key and never moves a row to another key.
        this.updateAdapterOfDiscussionComment = new EntityDeletionOrUpdateAdapter<DiscussionComment>(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `DiscussionComment` SET `discussionId` = ?,`lastCommentId` = ? WHERE `discussionId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DiscussionComment value) {
                stmt.bindLong(1, value.getDiscussionId());
                stmt.bindLong(2, value.getLastCommentId());
                stmt.bindLong(3, value.getDiscussionId());
            }
        };
        // One compiled DELETE is shared across calls, so each acquire must be paired with a
        // release.
        this.preparedStmtOfDelete = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM DiscussionComment WHERE discussionID = ?";
            }
        };
    }

    @Override
    public long insert(final DiscussionComment entity) {
        // Throws if the thread is inside a suspending transaction, before any transaction is
        // opened.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Yields the new row id, or -1 when OR IGNORE skipped an existing key.
            long _result = this.insertionAdapterOfDiscussionComment.insertAndReturnId(entity);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<? extends DiscussionComment> entities) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Ids come back in input order, with -1 for each entity that was skipped, and the
            // whole batch commits or rolls back together.
            List<Long> list = this.insertionAdapterOfDiscussionComment.insertAndReturnIdsList(entities);
            this.db.setTransactionSuccessful();
            return list;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void update(final DiscussionComment entity) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Matches by discussionId, so an entity with no stored row changes nothing and raises
            // no error.
            this.updateAdapterOfDiscussionComment.handle(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void update(final List<? extends DiscussionComment> entities) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // All updates share one transaction, so a failure on any entity undoes the others.
            this.updateAdapterOfDiscussionComment.handleMultiple(entities);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void upsert(final DiscussionComment entity) {
        // Transactions begun by the superclass's calls nest inside this one and commit or roll
        // back with it as one unit.
        this.db.beginTransaction();
        try {
            super.upsert(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void upsert(final List<? extends DiscussionComment> entities) {
        this.db.beginTransaction();
        try {
            super.upsert(entities);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(final long discussionId) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.preparedStmtOfDelete.acquire();
        // The id is bound before the transaction opens, and the release in finally returns the
        // statement for reuse even when the delete throws.
        _stmt.bindLong(1, discussionId);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public Maybe<Long> lastCommentId(final long discussionId) {
        // The query is prepared when lastCommentId is called but runs only on subscription, and
        // again on each later subscription.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT lastCommentId FROM DiscussionComment WHERE discussionId=?", 1);
        _statement.bindLong(1, discussionId);
        return Maybe.fromCallable(new Callable<Long>() {
            @Override
            protected void finalize() {
                // The statement is released only when the callable is garbage collected, so
                // repeated subscriptions reuse its bound id.
                _statement.release();
            }

            @Override
            public Long call() throws Exception {
                Cursor _cursor = androidx.room.util.DBUtil.query(DiscussionCommentDao_Impl.this.db, _statement, false, null);
                try {
                    Long _result;
                    // No row and a NULL column both give null, which Maybe.fromCallable turns into
                    // an empty completion, so an unknown discussionId yields an empty Maybe.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        _result = Long.valueOf(_cursor.getLong(0));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when reading throws, and the error still reaches
                    // the subscriber.
                    _cursor.close();
                }
            }
        });
    }
}
