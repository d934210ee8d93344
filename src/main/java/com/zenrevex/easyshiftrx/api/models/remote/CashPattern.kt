package com.zenrevex.easyshiftrx.api.models.remote

import kotlinx.serialization.Serializable

/** The steps of a job's pay scale, lowest first. */
@Serializable
data class CashPattern(val values: List<Cash> = emptyList()) {

    fun isEmpty(): Boolean = values.isEmpty()

    companion object
}
