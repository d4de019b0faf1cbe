package core.kernel

import core.kernel.Result.Failure
import core.kernel.Result.Success
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

fun <L, R> Result<L, R>.getLeft(): L? = (this as? Failure)?.value

fun <L, R> Result<L, R>.getRight(): R? = (this as? Success)?.value

fun <L, R> Result<L, R>.right(): R? = getRight()

@get:JvmName("rightValue")
val <L, R> Result<L, R>.right: R? get() = getRight()

/**
 * Runs fn on the success value, if any, and hands the result on unchanged.
 */
fun <L, R> Result<L, R>.onRight(fn: (R) -> Unit): Result<L, R> = also { if (it is Success) fn(it.value) }

fun <T> Throwable.toEitherBasicError(): Result<BasicError, T> = toFailure()

fun <A, B, C> ((A) -> B).compose(f: (B) -> C): (A) -> C = { arg -> f(this(arg)) }

/**
 * A Failure passes through unchanged; the cast only retypes the success side, which a Failure
 * never holds.
 */
fun <L, A, B> Result<L, A>.flatMap(fn: (A) -> Result<L, B>): Result<L, B> =
    when (this) {
        is Failure -> this as Result<L, B>
        is Success -> fn(this.value)
    }

suspend inline fun <L, A, B> Result<L, A>.flatMapSuspend(crossinline fn: suspend (A) -> Result<L, B>): Result<L, B> =
    when (this) {
        is Failure -> this as Result<L, B>
        is Success -> fn(this.value)
    }

/**
 * Wraps each mapped value back into a success through right, so only Success values reach f.
 */
fun <L, R, T> Result<L, R>.mapRight(f: (R) -> T): Result<L, T> =
    flatMap(f.compose(this::success))

/**
 * The success value is handed to f as it is, including a null one.
 */
fun <L, R, T> Result<L, R>.mapRightValue(f: (R) -> T): Result<L, T> =
    when (this) {
        is Failure -> this as Result<L, T>
        is Success -> Success(f(this.value))
    }
