/*
 * A no-op error handler that discards failures of createLike in likeAsset.
 */
package app.article

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

internal object LikeErrorIgnorer : (BasicError) -> Unit {
    override fun invoke(error: BasicError) {
    }
}
