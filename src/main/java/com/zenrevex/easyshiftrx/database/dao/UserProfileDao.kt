package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.UserProfile
import io.reactivex.Single

@Dao
abstract class UserProfileDao : BaseDao<UserProfile>() {

    @Query("SELECT * FROM userProfile LIMIT 1")
    abstract fun userProfile(): Single<UserProfile>

    @Delete
    abstract fun delete(vararg userProfile: UserProfile)

    @Query("DELETE FROM userProfile")
    abstract fun delete()
}
