package com.zenrevex.easyshiftrx.utility

class RefCountedAutoCloseable<T: AutoCloseable>(obj: T): AutoCloseable {

    private var obj: T? = obj

    /** The number of external retains requested - this is decremented during close,
     * and negative values indicate the instance has already undergone destruction. */
    private var refCount: Long = 0

    /** Releases an external retain and closes or destroys the underlying object if not retained.
     */
    @Synchronized override fun close() {

        // Once destroyed, further close calls do nothing.
        if (this.refCount < 0) { return }
        // Two retains make refCount 2; the third close brings it to -1 and destroys.
        this.refCount      -= 1

        if (this.refCount < 0) {
            try {
                // Close failures are rethrown wrapped, and the finally still clears obj.
                obj!!.close()
            } catch (err: Exception) {
                throw RuntimeException(err)
            } finally {
                obj = null
            }
        }
    }

    // region Object Reference Management

    /** @return A reference to the underlying object, or null if it has already been destroyed.
     */
    @Synchronized fun get(): T? {
        return obj
    }

    /** Retains an external reference to the object.
     *
     * Failing to call `close` on the object after calling this method will
     * result in a handle leak and undefined behaviour.
     *
     * @return The underlying object, or null.
     */
    @Synchronized fun getGetAndRetain(): T? {

        // After destruction, nothing is counted, so no close is owed.
        if (this.refCount < 0) { return null }

        this.refCount += 1
        return obj
    }
}
