/*
 * Kinds of header row; their names serve as header row ids.
 */
package app.groupmembers

enum class HeaderType {
    REQUEST_HEADER, MEMBERS_HEADER,
}
