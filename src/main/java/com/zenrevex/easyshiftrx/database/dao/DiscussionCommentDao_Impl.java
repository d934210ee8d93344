package com.zenrevex.easyshiftrx.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.l;
import androidx.room.p;

import c.q.a.f_2;

import com.zenrevex.easyshiftrx.database.entity.DiscussionComment;

import io.reactivex.i_2;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DiscussionCommentDao_Impl extends DiscussionCommentDao {
    private final RoomDatabase db;

    private final c_2<DiscussionComment> insertionAdapterOfDiscussionComment;

    private final b_2<DiscussionComment> updateAdapterOfDiscussionComment;

    private final p preparedStmtOfDelete;

    public DiscussionCommentDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapterOfDiscussionComment = new c_2<DiscussionComment>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `DiscussionComment` (`discussionId`,`lastCommentId`) VALUES (?,?)";
            }

            @Override
            public void bind(f_2 stmt, DiscussionComment value) {
                stmt.K(1, value.getDiscussionId());
                stmt.K(2, value.getLastCommentId());
            }
        };
        this.updateAdapterOfDiscussionComment = new b_2<DiscussionComment>(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `DiscussionComment` SET `discussionId` = ?,`lastCommentId` = ? WHERE `discussionId` = ?";
            }

            @Override
            public void bind(f_2 stmt, DiscussionComment value) {
                stmt.K(1, value.getDiscussionId());
                stmt.K(2, value.getLastCommentId());
                stmt.K(3, value.getDiscussionId());
            }
        };
        this.preparedStmtOfDelete = new p(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM DiscussionComment WHERE discussionID = ?";
            }
        };
    }

    @Override
    public long insert(final DiscussionComment entity) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            long l2 = this.insertionAdapterOfDiscussionComment.insertAndReturnId(entity);
            this.db.setTransactionSuccessful();
            return l2;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<? extends DiscussionComment> entities) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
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
            this.updateAdapterOfDiscussionComment.handleMultiple(entities);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void upsert(final DiscussionComment entity) {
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
        f_2 _stmt = this.preparedStmtOfDelete.acquire();
        _stmt.K(1, discussionId);
        this.db.beginTransaction();
        try {
            _stmt.q();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public i_2<Long> lastCommentId(final long discussionId) {
        final l _statement = l.f("SELECT lastCommentId FROM DiscussionComment WHERE discussionId=?", 1);
        _statement.K(1, discussionId);
        return i_2.g(new Callable<Long>() {
            @Override
            protected void finalize() {
                _statement.v();
            }

            @Override
            public Long call() throws Exception {
                Cursor _cursor = androidx.room.s.c_2.b(DiscussionCommentDao_Impl.this.db, _statement, false, null);
                try {
                    Long _result;
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        _result = Long.valueOf(_cursor.getLong(0));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}
