/*
 * Header kinds whose constant names serve as header rows' ids.
 */
package event.list

enum class HeaderType {
    UPCOMING_HEADER,
    PAST_HEADER
}
