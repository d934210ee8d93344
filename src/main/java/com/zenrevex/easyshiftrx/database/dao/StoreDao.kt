package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.Store
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class StoreDao : BaseDao<Store>() {

    @Query("SELECT * FROM stores WHERE id IN(:ids)")
    abstract fun stores(ids: List<Long>): Flowable<List<Store>>

    @Query("SELECT * FROM stores WHERE id = :id LIMIT 1")
    abstract fun store(id: Long): Single<Store>

    @Delete
    abstract fun delete(vararg stores: Store)
}
