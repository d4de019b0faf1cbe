/*
 * Models owned products as empty, unavailable, or loaded with the fetched products.
 */
package app.comments.widget

import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto

sealed class ProductsState {
    object EmptyState : ProductsState()
    object UnavailableState : ProductsState()
    class LoadedState(val products: OwnedProductsDto) : ProductsState()
}
