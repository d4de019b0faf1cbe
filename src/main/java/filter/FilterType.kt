/*
 * FilterController starts at HOTTEST and switches between these two.
 */
package filter

/**
 * The two orders of a wall's posts that the hottest/latest switch offers.
 */
enum class FilterType {
    HOTTEST, LATEST
}
