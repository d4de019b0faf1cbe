package app.loading

import app.identity.Identifiable

/**
 * The row at the end of a list while its next page loads.
 */
class LoadingWidgetVM(override val id: String = "LOADING") : Identifiable
