/*
 * Always returns Dispatchers.IO, the shared pool for blocking work; nothing here builds a client.
 */
package billingclient

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Supplies the dispatcher that the billing service runs its server calls on.
 */
object BillingClientProvider {

    @JvmStatic
    fun getClient(): CoroutineDispatcher = Dispatchers.IO
}
