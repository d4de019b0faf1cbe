/*
 * Both functions return Kotlin's shared empty list, typed for the caller; empty is an alias of
 * emptyList.
 */
package collections

/**
 * Shared empty lists for default values of list fields.
 */
object EmptyLists {
    fun <T> emptyList(): List<T> = kotlin.collections.emptyList()
    fun <T> empty(): List<T> = kotlin.collections.emptyList()
}
