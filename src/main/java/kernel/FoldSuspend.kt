package kernel

import core.kernel.Result

/**
 * Result.foldSuspend with its branches named for the outcome each one handles.
 */
suspend inline fun <L, R, T> Result<L, R>.foldSuspend(onFailure: suspend (L) -> T, onSuccess: suspend (R) -> T): T =
    foldSuspend(fnL = onFailure, fnR = onSuccess)
