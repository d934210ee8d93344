/*
 * Evaluates one operator over one or two child dependencies to a Boolean. resolve first checks the
 * child count. It then resolves the left child against the same answer provider and loop index,
 * and the right child too for every kind except Not, so evaluation recurses down to QuestionNode
 * and ConstantNode leaves. Boolean operators cast the child values, ordering operators go through
 * compareValues, and In and Includes treat values as collections. Bad casts surface as
 * IllegalArgumentException rather than ClassCastException.
 */
package com.zenrevex.easyshiftrx.api.models.remote.dependencies

import com.google.gson.annotations.SerializedName

/**
 * Node of a Dependency tree holding an operator representation of a statement.
 */
data class OperatorNode(
    val kind: OperatorKind,
    val children: List<Dependency>
) : Dependency(Type.Operator) {

    /**
     * The kinds of Operators that can be represented in a Dependency tree.
     */
    enum class OperatorKind(internal var value: String) {
        @SerializedName("not")
        Not("not"),
        @SerializedName("and")
        And("and"),
        @SerializedName("or")
        Or("or"),
        @SerializedName("==")
        Equals("=="),
        @SerializedName("!=")
        NotEquals("!="),
        @SerializedName("in")
        In("in"),
        @SerializedName("includes")
        Includes("includes"),
        @SerializedName(">")
        GreaterThan(">"),
        @SerializedName("<")
        LessThan("<"),
        @SerializedName("<=")
        LessThanOrEqualTo("<="),
        @SerializedName(">=")
        GreaterThanOrEqualTo(">=");
    }

    /**
     * True when the container value, which must be a Collection, holds the containee; a
     * non-collection container throws ClassCastException, which resolve rewraps.
     */
    private fun contains(container: Comparable<*>, containee: Comparable<*>): Boolean {
        return (container as Collection<*>).contains(containee)
    }

    /**
     * Copies the first collection and keeps only elements also found in the second, so [1, 2] and
     * [2, 3] leave [2] and give true; an empty collection on either side gives false.
     */
    private fun intersects(first: Comparable<*>, second: Comparable<*>): Boolean {
        val intersection = mutableListOf<Any?>()

        intersection.addAll(first as Collection<*>)
        intersection.retainAll(second as Collection<*>)
        return !intersection.isEmpty()
    }

    /**
     * One child prints in prefix form such as "not q5", two print in infix form within parentheses
     * such as "(q5 == 3.0)", and any other count prints an empty string.
     */
    override fun toString(): String {
        return when (children.size) {
            1 -> "${kind.value} ${children.first()}"
            2 -> "(${children.first()} ${kind.value} ${children.last()})"
            else -> ""
        }
    }

    override fun resolve(
        resolver: IAnswerSetProvider,
        loopIndex: Int?
    ): Boolean? {
        val maxChildren = 2
        val minChildren = 1

        // Only Not may have a single child, and every other kind needs exactly two. Not with two
        // children passes these checks, and its second child is never resolved.
        when {
            children.size > maxChildren -> throw IllegalArgumentException(
                "OperatorNode can't have more than $maxChildren children!"
            )
            children.isEmpty() -> throw IllegalArgumentException("OperatorNode must have at least $minChildren child!")
            children.size <= minChildren && kind != OperatorKind.Not -> throw IllegalArgumentException(
                "OperatorNode ${kind.value} must have more than one child"
            )
        }

        val lhs = children[0]
        val rhs = if (children.size > 1) children[1] else null

        return try {
            // An unresolved left side makes the whole node false, and this includes Not, so "not
            // q5" over an unanswered q5 gives false rather than true.
            val lhsVal: Comparable<*> = lhs.resolve(resolver, loopIndex) ?: return false

            if (kind == OperatorKind.Not) {
                !(lhsVal as Boolean)
            } else {
                // The same rule holds for the right side: a null value yields false instead of
                // being compared.
                val rhsVal = rhs?.resolve(resolver, loopIndex) ?: return false

                when (kind) {
                    OperatorKind.And -> (lhsVal as Boolean) && (rhsVal as Boolean)
                    OperatorKind.Or -> (lhsVal as Boolean) || (rhsVal as Boolean)
                    // compareValues orders the two values with compareTo, so 3.0 == 3.0 gives 0
                    // and true, while mixing a String with a Double throws ClassCastException.
                    OperatorKind.Equals -> compareValues(lhsVal, rhsVal) == 0
                    OperatorKind.NotEquals -> compareValues(lhsVal, rhsVal) != 0
                    // In asks whether the left value is an element of the right collection, so 2
                    // in [1, 2, 3] is true.
                    OperatorKind.In -> contains(rhsVal, lhsVal)
                    OperatorKind.Includes -> intersects(rhsVal, lhsVal)
                    OperatorKind.GreaterThan -> compareValues(lhsVal, rhsVal) > 0
                    OperatorKind.LessThan -> compareValues(lhsVal, rhsVal) < 0
                    OperatorKind.LessThanOrEqualTo -> compareValues(lhsVal, rhsVal) <= 0
                    OperatorKind.GreaterThanOrEqualTo -> compareValues(lhsVal, rhsVal) >= 0
                    else -> false
                }
            }
        } catch (e: ClassCastException) {
            // A bad cast in the Boolean, ordering or collection branches is reported with the
            // class names of the child nodes rather than their values.
            throw(
                IllegalArgumentException(
                    "Cannot compare two invalid types in OperatorDependency(${kind.value}) : \t " +
                            "${lhs.javaClass.simpleName} ${kind.value} ${rhs?.javaClass?.simpleName}"
                )
            )
        } catch (e: NullPointerException) {
            throw IllegalArgumentException(
                "OperatorDependency(${kind.value}) must have 2 non-null children"
            )
        }
    }
}
