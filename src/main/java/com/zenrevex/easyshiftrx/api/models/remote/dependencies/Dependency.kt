package com.zenrevex.easyshiftrx.api.models.remote.dependencies

import com.google.gson.annotations.SerializedName

/**
 * Abstract class for a DependencyNode, modeling a situation that must
 * be true in order for the associated entity to be visible for the user to interact with.
 * They form a binary tree of statements that can be resolved against a set of answers.
 */
abstract class Dependency(
    val type: Type
) {
    /**
     * Mirrors the types of nodes that a dependency tree can have.
     */
    enum class Type(internal var value: String) {
        /**
         * Gson reads and writes each type by its SerializedName string; value holds the same
         * string for use in code.
         */
        @SerializedName("question")
        Question("question"),
        @SerializedName("constant")
        Constant("constant"),
        @SerializedName("operator")
        Operator("operator"),
    }

    /**
     * Resolves the state of this dependency.
     */
    abstract fun resolve(resolver: IAnswerSetProvider, loopIndex: Int?): Comparable<*>?
}
