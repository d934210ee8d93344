package app.option

/**
 *  Construct an `Option` from a possibly null value.
 */
fun <T: Any> of(value: T?): Option<T> {
    // Null becomes None and anything else becomes Some, so Some never wraps null.
    return when (value) {
        null -> None
        else -> Some(value)
    }
}
