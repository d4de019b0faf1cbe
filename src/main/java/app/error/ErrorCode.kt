/*
 * Outcomes reported by ApiError.errorCode2, with NONE as its fallback.
 */
package app.error

enum class ErrorCode {
    IGNORED,
    ALREADY_EXISTS,
    DISABLED,
    CANNOT_BE_ANONYMOUS,
    CANNOT_SEND_TO_ITSELF,
    ERROR_404,
    ERROR_400,
    NONE,
    MUST_BE_USER,
    CANNOT_BE_SELF
}
