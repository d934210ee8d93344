/*
 * Settings for opening a database: its name and whether to delete it on close or skip migrations.
 */
package com.zenrevex.easyshiftrx.database.shared

data class DatabaseManagerConfiguration(
    val name: String,
    val deleteOnClose: Boolean = false,
    val skipMigrations: Boolean = false
)
