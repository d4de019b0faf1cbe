package app.account3

import core.kernel.Result
import core.kernel.toBasicError
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Builds a success typed on both sides, as AccountServiceImpl writes it: Success<BasicError, T>(value).
 */
internal fun <L, R> Success(value: R): Result<L, R> = Result.Success(value)

/**
 * Builds a failure typed on both sides: Failure<BasicError, T>(error).
 */
internal fun <L, R> Failure(value: L): Result<L, R> = Result.Failure(value)

/**
 * A Failure built from the throwable by core.kernel's toBasicError, typed for the call's success
 * side: it.toFailure<String>().
 */
internal fun <T> Throwable.toFailure(): Result<BasicError, T> = Result.Failure(toBasicError())
