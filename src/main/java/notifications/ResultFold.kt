/*
 * Lets notification code fold a Result into side effects, returning nothing.
 */
package notifications

import core.kernel.Result

/**
 * Result.fold with its branches named for the outcome each one handles.
 */
internal inline fun <L, R> Result<L, R>.fold(onFailure: (L) -> Unit, onSuccess: (R) -> Unit) {
    fold(fnL = onFailure, fnR = onSuccess)
}
