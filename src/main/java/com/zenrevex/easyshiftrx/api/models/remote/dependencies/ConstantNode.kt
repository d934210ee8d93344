package com.zenrevex.easyshiftrx.api.models.remote.dependencies

/**
 * Constant node for a dependency tree with a given constant value.
 */
data class ConstantNode(val value: Comparable<*>? = null) : Dependency(Type.Constant) {
    override fun toString(): String {
        return value.toString()
    }

    override fun resolve(
        resolver: IAnswerSetProvider,
        loopIndex: Int?
    ): Comparable<*> {
        // requireNotNull throws IllegalArgumentException when no value was given, so a resolved
        // constant is never null.
        return requireNotNull(value)
    }
}
