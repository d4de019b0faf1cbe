/*
 * Declares the callback that receives clicks on horizontal group tiles, with the tapped tile's
 * view model.
 */
package ui.grouplist2

interface HorizontalGroupController {
    fun onItemClicked(model: HorizontalGroupViewModel)
}
