/*
 * Describes the outcome of a page load: idle, loaded records, records loaded to the beginning, or
 * an error that can convert into a BasicError.
 */
package app.paging

import app.identity.Identifiable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

sealed class PageLoadState {
    object Idle : PageLoadState()

    data class Loaded<T: Identifiable>(val position:Int? = null, val records: List<T>) : PageLoadState()

    data class LoadedToBegginig<T: Identifiable>(val records: List<T>) : PageLoadState()

    data class Error(val errorCode: Int?, val errorMessage:String, val error: Throwable?) : PageLoadState() {
        fun toBasicError(): BasicError {
            // A missing error code becomes -1, the same code the service failures use.
            return BasicError(errorCode ?: -1, errorMessage, error)
        }
    }
}
