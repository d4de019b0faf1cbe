package app.event

import core.kernel.Result
import core.kernel.getRight as rightOf
import core.kernel.toBasicError as basicErrorOf
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * The success value of a result, or null for a failure; the function form of Result.getRight.
 */
internal fun <L, R> getRight(result: Result<L, R>): R? = result.rightOf()

/**
 * The function form of Throwable.toBasicError.
 */
internal fun toBasicError(throwable: Throwable): BasicError = throwable.basicErrorOf()
