/*
 * Treats the profile table as holding one profile: reads take the first row via LIMIT 1.
 */
package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.UserProfile
import io.reactivex.Maybe

@Dao
abstract class UserProfileDao : BaseDao<UserProfile>() {

    @Query("SELECT * FROM UserProfile LIMIT 1")
    abstract fun userProfile(): Maybe<UserProfile>

    @Delete
    abstract fun delete(vararg userProfile: UserProfile)

    /**
     * Deletes at most one row, picked by a LIMIT 1 subquery.
     */
    @Query("DELETE FROM UserProfile WHERE id IN (SELECT id FROM UserProfile LIMIT 1)")
    abstract fun delete()
}
