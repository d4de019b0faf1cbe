/*
 * A no-op error handler that discards failures of getLikesCount during refreshLikesCount.
 */
package app.article

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

internal object UnlikeErrorIgnorer : (BasicError) -> Unit {
    override fun invoke(error: BasicError) {
    }
}
