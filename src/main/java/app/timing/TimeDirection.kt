/*
 * A closed set of two time directions: future and past.
 */
package app.timing

enum class TimeDirection {
    FUTURE, PAST
}
