package app.subscription

import core.kernel.Result

/**
 * The function form of Result.isSuccess.
 */
fun <L, R> Result<L, R>.isSuccess(): Boolean = isSuccess
