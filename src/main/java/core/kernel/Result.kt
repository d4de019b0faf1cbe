/*
 * Defines a two-sided Result where Failure holds an error and Success holds a value, with
 * value-based equality and several ways to branch on the side. Each subclass uses Nothing for its
 * unused side. Because the parameters are declared out, a Failure<BasicError> or a Success<T> can
 * stand wherever a Result<BasicError, T> is expected.
 */
package core.kernel

sealed class Result<out L, out R> {
    class Failure<out L>(val value: L) : Result<L, Nothing>() {
        /**
         * Compares only the wrapped values, so a Failure never equals a Success holding the same
         * value.
         */
        override fun equals(other: Any?): Boolean {
            return when (other) {
                is Failure<*> -> {
                    if (this.value != other.value) {
                        return false
                    }

                    true
                }
                else -> false
            }
        }

        /**
         * Matches equals: a null value hashes to 0.
         */
        override fun hashCode(): Int =
            value?.hashCode() ?: 0

        /**
         * Prints with Left and Right labels, not the class names.
         */
        override fun toString(): String =
            "Left(a=$value)"
    }

    class Success<out R>(val value: R) : Result<Nothing, R>() {
        override fun equals(other: Any?): Boolean {
            return when (other) {
                is Success<*> -> {
                    if (this.value != other.value) {
                        return false
                    }

                    true
                }
                else -> false
            }
        }

        override fun hashCode(): Int =
            value?.hashCode() ?: 0

        override fun toString(): String =
            "Right(b=$value)"
    }


    fun <T> success(value: T) = Success(value)

    val isSuccess get() = this is Success<R>
    val isFailure get() = this is Failure<L>

    fun isRight() = isSuccess
    fun isLeft() = isFailure
    fun rightOrNull(): R? = (this as? Success)?.value

    /**
     * Unlike fold, both branches return the same type T, so the result needs no cast.
     */
    fun <T> foldTo(fnL: (L) -> T, fnR: (R) -> T): T =
        when (this) {
            is Failure -> fnL(value)
            is Success -> fnR(value)
        }

    /**
     * Returns Any? because the two branches may return unrelated types.
     */
    inline fun fold(fnL: (L) -> Any?, fnR: (R) -> Any?): Any? =
        when (this) {
            is Failure -> fnL(value)
            is Success -> fnR(value)
        }


    /**
     * fold for callers that only act on each side and return nothing.
     */
    inline fun handle(ifError: (L) -> Unit, ifSuccess: (R) -> Unit) {
        fold(ifError, ifSuccess)
    }

    /**
     * Being inline and suspend, either branch may call suspending functions, and the result keeps
     * type T.
     */
    suspend inline fun <T> foldSuspend(fnL: suspend (L) -> T, fnR: suspend (R) -> T): T =
        when (this) {
            is Failure -> fnL(value)
            is Success -> fnR(value)
        }

}
