/*
 * Receives a tapped badge with the BadgesViewModel showing it.
 */
package account.header

interface BadgeListener {
    fun onBadgeClick(viewModel: BadgesViewModel, data: BadgeData)
}
