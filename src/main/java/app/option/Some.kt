package app.option

/**
 * Represents a populated [Option] carrying a [value].
 */
data class Some<T: Any> internal constructor(val value: T): Option<T>() {
    /**
     * Never null here; the nullable type only matches Option.get.
     */
    override fun get(): T? = value
    override fun toString(): String {
        return "Some($value)"
    }
}
