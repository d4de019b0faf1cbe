package notifications

import core.kernel.Result

/**
 * Result.fold with its branches named for the outcome each one handles.
 */
internal inline fun <L, R> Result<L, R>.fold(onFailure: (L) -> Any?, onSuccess: (R) -> Any?): Any? =
    fold(fnL = onFailure, fnR = onSuccess)
