/*
 * Describes one flag reason, with a label and whether a message must accompany it.
 */
package com.zenrevex.easyshiftrx.api.models.remote

data class DiscussionFlagReason(
    val id: Long,
    val label: String,
    val messageRequired: Boolean
)
