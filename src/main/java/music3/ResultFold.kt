package music3

import core.kernel.Result

/**
 * Result.fold under the parameter names ifLeft and ifRight, which the repository passes by name.
 */
internal inline fun <L, R> Result<L, R>.fold(ifLeft: (L) -> Any?, ifRight: (R) -> Any?): Any? =
    fold(fnL = ifLeft, fnR = ifRight)
