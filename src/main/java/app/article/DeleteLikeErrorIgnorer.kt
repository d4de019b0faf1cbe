/*
 * A no-op error handler that discards failures of deleteLike in unlikeAsset.
 */
package app.article

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

internal object DeleteLikeErrorIgnorer : (BasicError) -> Unit {
    override fun invoke(error: BasicError) {
    }
}
