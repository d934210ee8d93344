/*
 * Pairs an optional exception type with optional photos documenting it.
 */
package com.zenrevex.easyshiftrx.api.models.local

data class SurveyException(
        val type: SurveyExceptionType? = null,
        val photos: PhotoList? = null
)
