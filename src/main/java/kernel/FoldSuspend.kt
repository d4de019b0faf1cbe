package kernel

import core.kernel.Result

/**
 * Result.foldSuspend with its branches named for the outcome each one handles. The branches are
 * inlined into the calling suspend function, so they may suspend.
 */
suspend inline fun <L, R, T> Result<L, R>.foldSuspend(onFailure: (L) -> T, onSuccess: (R) -> T): T =
    when (this) {
        is Result.Failure -> onFailure(value)
        is Result.Success -> onSuccess(value)
    }
