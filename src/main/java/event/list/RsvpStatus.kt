/*
 * Three reply states for an event, declared with lowercase names.
 */
package event.list

enum class RsvpStatus {
    going, not_going, interested
}
