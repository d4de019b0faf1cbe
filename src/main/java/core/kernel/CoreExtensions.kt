/*
 * Adds LiveData helpers for appending paged lists and for merging two sources. It also provides a
 * coroutine wrapper that turns thrown errors into Result failures, plus small null-check and
 * Throwable conversion extensions. safeApiCall and toBasicError both build a BasicError from a
 * Throwable but pick codes and messages differently, so the choice decides what error a caller
 * sees.
 */
package core.kernel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.identity.ListWithNextPage
import core.kernel.Result.Failure
import core.kernel.Result.Success
import retrofit2.HttpException
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Builds a new list instead of adding to the current one, so the old value is not mutated, and the
 * link always comes from the new page. Example: current [a, b] plus page [c] with link n posts
 * ([a, b, c], n); with no current value it posts ([c], n).
 */
fun <T> MutableLiveData<ListWithNextPage<T>>.appendPage(nextPage: ListWithNextPage<T>) {
    val actual = value?.list?.let {
        ArrayList(it)
    } ?: arrayListOf()
    actual.addAll(nextPage.list)
    // postValue delivers later on the main thread, so value still holds the old list when this
    // returns.
    postValue(ListWithNextPage(actual, nextPage.nextPage))
}

/**
 * Recomputes block whenever either source emits, reading the other's current value, which is null
 * until that source has been set.
 */
fun <T, K, S> LiveData<T>.combineWith(liveData: LiveData<K>, block: (T?, K?) -> S): LiveData<S> {
    val result = MediatorLiveData<S>()

    result.addSource(this) { result.value = block(this.value, liveData.value) }
    result.addSource(liveData) { result.value = block(this.value, liveData.value) }

    return result
}

fun <T> LiveData<T>.hasNoValue(): Boolean = this.value == null

/** combineWith called with both sources as arguments. */
@JvmName("combineWithOf")
fun <T, K, S> combineWith(first: LiveData<T>, second: LiveData<K>, block: (T?, K?) -> S): LiveData<S> =
    first.combineWith(second, block)

/** hasNoValue() read as a property. */
val <T> LiveData<T>.hasNoValue: Boolean
    get() = hasNoValue()

/** Result.fold with the two branches named for what they receive. */
inline fun <L, R> Result<L, R>.fold(error: (L) -> Unit, value: (R) -> Unit) {
    // The named arguments fnL and fnR match only the member fold of Result, so this resolves to
    // the member and does not call itself.
    fold(fnL = error, fnR = value)
}

// Runs the call on the given dispatcher and turns any thrown error into a Failure.
suspend fun <T> safeApiCall(
    dispatcher: CoroutineDispatcher,
    f: suspend () -> T,
): Result<BasicError, T> {
    // withContext runs f on the given dispatcher and suspends the caller until it finishes.
    return withContext(dispatcher) {
        try {
            val response = f()
            Success(response)
        } catch (t: Throwable) {
            t.printStackTrace()
            // Codes: -2 for IOException, the HTTP code read from HttpException via code(), and -1 for anything
            // else.
            val be = when (t) {
                is IOException -> {
                    BasicError(-2, "Network error", t)
                }
                is HttpException -> {
                    // Example: a 404 response gives BasicError(404, "HTTP ERROR 404", t).
                    val code = t.code()
                    BasicError(code, "HTTP ERROR $code", t)
                }
                else -> {
                    BasicError(-1, "Generic error: ${t.localizedMessage}", t)
                }
            }
            Failure(be)
        }
    }
}

/**
 * Unlike safeApiCall, an IOException gets -1 here; the message is the throwable's own, or
 * "unknown" when it has none.
 */
fun Throwable.toBasicError(): BasicError {
    val code = when (this) {
        is HttpException -> this.code()
        else -> -1
    }
    return BasicError(code, this.localizedMessage ?: "unknown", this)
}

fun Throwable.toFailure(): Failure<BasicError> = Failure(this.toBasicError())

/**
 * Runs func only for a non-null receiver and returns the receiver unchanged, so it can be chained
 * with onNull.
 */
fun <T> T?.onNotNull(func: (T) -> Unit): T? {
    this?.let {
        func(this)
    }
    return this
}

/**
 * The mirror of onNotNull: func runs only when the receiver is null, and the receiver is returned
 * either way.
 */
fun <T> T.onNull(func: () -> Unit): T? {
    if (this == null) {
        func()
    }
    return this
}
