/*
 * Holds a discussion participant's id, name, optional photo URL and update time.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import java.util.Date

class DiscussionUser(
    val id: Long,
    val displayName: String,
    val profilePhotoUrl: String?,
    val updatedAt: Date?
) {
    /**
     * Placeholder user: id -1, empty name and photo, current time.
     */
    constructor() : this(-1, "", "", Date())
}
