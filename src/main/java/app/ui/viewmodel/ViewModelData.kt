package app.ui.viewmodel

import app.identity.Identifiable

/**
 * ViewModel holding only an id. Default viewModel for the empty item view.
 */
class ViewModelData(override val id: String = "EMPTY_VM") : Identifiable {
}
