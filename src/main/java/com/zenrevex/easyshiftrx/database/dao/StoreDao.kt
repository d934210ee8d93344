/*
 * Room reads and deletes for stores by id or by a batch of ids; store(id) gives an empty Maybe
 * when no row matches, and writes come from BaseDao.
 */
package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.Store
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
abstract class StoreDao : BaseDao<Store>() {

    @Query("SELECT * FROM Store WHERE id IN (:ids)")
    abstract fun stores(ids: List<Long>): Single<List<Store>>

    @Query("SELECT * FROM Store WHERE id=:id")
    abstract fun store(id: Long): Maybe<Store>

    @Delete
    abstract fun delete(vararg stores: Store)
}
