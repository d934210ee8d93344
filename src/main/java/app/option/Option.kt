package app.option

/**
 * Represents an optional value: either [Some] or [None].
 */
sealed class Option<out T> {
    /**
     * Returns the carried value, or null when the option is None.
     */
    abstract fun get(): T?

    companion object
}
