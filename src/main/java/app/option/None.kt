package app.option

/**
 * A singleton representing the lack of a value,
 * such as when a function is expected to return an optional type
 * but the value is empty.
 */
object None: Option<Nothing>() {
    /**
     * Always null; covariance (`out T`) lets None serve as any Option.
     */
    override fun get(): Nothing? = null
    override fun toString(): String {
        return "None"
    }
}
