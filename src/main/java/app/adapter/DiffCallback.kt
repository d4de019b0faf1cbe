/*
 * Compares rows for the adapter's diff; each check also receives the positions of both items.
 */
package app.adapter

/**
 * Tells whether two rows are the same item, and whether its content changed.
 */
abstract class DiffCallback<T> {
    abstract fun areItemsTheSame(oldItemPosition: Int, oldItem: T, newItemPosition: Int, newItem: T): Boolean

    abstract fun areContentsTheSame(oldItemPosition: Int, oldItem: T, newItemPosition: Int, newItem: T): Boolean
}
