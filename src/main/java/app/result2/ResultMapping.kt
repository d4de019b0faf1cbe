/*
 * Turns an Observable into a stream of Result values. Each item becomes Success, and an error
 * arrives as one last Failure item instead of onError.
 */
package app.result2

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

fun <R : Any> Observable<R>.mapToEither(): Observable<Result<BasicError, R>> {
    return map({ success(it) }).onErrorReturn({ failure<R>(it) })
}

fun <R : Any> success(it: R): Result<BasicError, R> {
    return Result.Success(it)
}

fun <R> failure(throwable: Throwable): Result<BasicError, R> {
    // A null localized message becomes an empty string, and the throwable is passed along with it.
    return Result.Failure(BasicError(-2, throwable.localizedMessage ?: "", throwable))
}
