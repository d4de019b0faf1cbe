package app.conversation2

import core.kernel.Result

/**
 * Result.fold with the argument names that this package writes: ifFailure takes the error,
 * ifSuccess the value.
 */
internal inline fun <L, R> Result<L, R>.fold(ifFailure: (L) -> Any?, ifSuccess: (R) -> Any?): Any? =
    fold(ifFailure, ifSuccess)
