/*
 * Stores the latest value and calls the listener only when a new value differs, by equals, from a
 * non-null previous one, so the first set never notifies.
 */
package keyboard

class DistinctValueHolder<T>(private val listener: (t: T) -> Unit) {
    private var value: T? = null

    fun getValue(): T? = value
    fun setValue(value: T) {
        with(this.value) {
            if (this != null && value != this) {
                listener(value)
            }
        }
        this.value = value
    }
}
