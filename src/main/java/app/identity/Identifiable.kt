/*
 * Declares the one read-only String id that every list item implements.
 */
package app.identity

/**
 * A list item that lists and adapters tell apart by its id.
 */
interface Identifiable {
    val id: String
}
