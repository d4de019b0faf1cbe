/*
 * A no-op error handler passed to fold, so failed article loads are dropped silently.
 */
package app.article

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

internal object AssetErrorIgnorer : (BasicError) -> Unit {
    override fun invoke(error: BasicError) {
    }
}
