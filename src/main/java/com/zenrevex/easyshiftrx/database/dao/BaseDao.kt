/*
 * Generic Room base: inserts ignore key conflicts and report -1 for each skipped row, and both
 * upsert helpers use that marker to fall back to update.
 */
package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

@Dao
abstract class BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(obj: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(obj: List<T>): List<Long>

    @Update
    abstract fun update(obj: T)

    @Update
    abstract fun update(obj: List<T>)

    /**
     * Runs two statements when the row already exists: a skipped insert, then the update.
     */
    open fun upsert(obj: T) {
       if (insert(obj) == -1L) {
           update(obj)
       }
    }

    open fun upsert(objList: List<T>) {
        // Rows whose insert was ignored (id -1) already exist and are updated instead
        insert(objList)
            .mapIndexedNotNull { index, id ->
                if (id == -1L) index else null
            }
            .map(objList::get)
            .let(::update)
    }
}
