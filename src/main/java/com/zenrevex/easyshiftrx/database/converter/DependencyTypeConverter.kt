/*
 * A Room type converter that stores a Dependency column as JSON through Gson rather than
 * kotlinx.serialization, so custom type adapters control the format.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.ConstantNode
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.Dependency
import com.zenrevex.easyshiftrx.api.network.gson.ConstantNodeTypeAdapter
import com.zenrevex.easyshiftrx.api.network.gson.DependencyTypeAdapter

object DependencyTypeConverter {
    @TypeConverter
    @JvmStatic
    fun fromJson(value: String?): Dependency? {
        // Reads go through the DependencyTypeAdapter registered for Dependency; malformed text
        // makes Gson throw.
        return value?.let { gson().fromJson(it, Dependency::class.java) }
    }

    @TypeConverter
    @JvmStatic
    fun toJson(dependency: Dependency?): String? {
        // Serializing to a JsonElement tree first and then calling toString yields compact JSON
        // text.
        return dependency?.let { gson().toJsonTree(it).toString() }
    }

    /**
     * A new Gson is built on every call, so each conversion pays the builder cost and nothing is
     * shared between calls.
     */
    private fun gson(): Gson =
        GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Dependency::class.java, DependencyTypeAdapter())
            .registerTypeAdapter(ConstantNode::class.java, ConstantNodeTypeAdapter())
            .disableHtmlEscaping()
            .create()
}
