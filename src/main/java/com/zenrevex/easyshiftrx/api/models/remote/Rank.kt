/*
 * Holds a rank's level, shift limit, minimum points and optional title.
 */
package com.zenrevex.easyshiftrx.api.models.remote

data class Rank(val id: Long, val level: Long, val maxShifts: Long, val minPoints: Long, val title: String?) {
    private constructor() : this(0L, 0L, 0L, 0L, null)
}
