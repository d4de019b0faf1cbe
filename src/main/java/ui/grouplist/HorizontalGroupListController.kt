/*
 * Receives group selections made in a horizontal group list.
 */
package ui.grouplist

import ui.grouplist2.HorizontalGroupViewModel

interface HorizontalGroupListController {

    fun onItemSelected(viewModel: HorizontalGroupListViewModel, item: HorizontalGroupViewModel)

}
