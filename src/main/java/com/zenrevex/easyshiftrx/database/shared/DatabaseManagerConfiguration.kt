package com.zenrevex.easyshiftrx.database.shared

internal data class DatabaseManagerConfiguration(
    val name: String,
    val deleteOnClose: Boolean = false,
    val skipMigrations: Boolean = false
)
