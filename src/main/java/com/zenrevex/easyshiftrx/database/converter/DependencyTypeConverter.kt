package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.e_2
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.ConstantNode
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.Dependency
import com.zenrevex.easyshiftrx.api.network.gson.ConstantNodeTypeAdapter
import com.zenrevex.easyshiftrx.api.network.gson.DependencyTypeAdapter

object DependencyTypeConverter {
    @TypeConverter
    @JvmStatic
    fun fromJson(value: String?): Dependency? {
        return value?.let { gson().l(it, Dependency::class.java) }
    }

    @TypeConverter
    @JvmStatic
    fun toJson(dependency: Dependency?): String? {
        return dependency?.let { gson().u(it).toString() }
    }

    private fun gson(): Gson =
        e_2()
            .g(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .f(Dependency::class.java, DependencyTypeAdapter())
            .f(ConstantNode::class.java, ConstantNodeTypeAdapter())
            .c()
            .b()
}
