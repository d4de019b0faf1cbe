/*
 * Receives the card's three outcomes. Each call passes the card's view model, so one callback can
 * serve several cards.
 */
package app.emaildigest

/**
 * Told of the user's answer on the email digest card.
 */
interface EmailDigestWallCallback {
    fun onOptOut(emailDigestWallWidgetVM: EmailDigestWallWidgetVM)
    fun onOptIn(emailDigestWallWidgetVM: EmailDigestWallWidgetVM)
    fun onDismiss(emailDigestWallWidgetVM: EmailDigestWallWidgetVM)
}
