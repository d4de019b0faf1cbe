/*
 * Lists the display calls the settings presenter makes, plus getString so it can resolve resource
 * strings such as the streaming service preference key.
 */
package app.settings

interface SettingsView {
    fun getString(resId: Int): String
    fun showTerms()
    fun showPremiumDialog()
    fun showPrivacy()
    fun showSupport()
    fun showLoading()
    fun hideLoading()
    fun showNotificationsOn()
    fun showNotificationsOff()
    fun showLoggedOut()
    fun showMusicService(email: String?)
    fun showEmail(email: String?)
    fun showName(name: String?)
    fun showPremiumStatus()
    fun showFreeStatus()
    fun showUsername(name: String?)
    fun showMusicServiceEnabled()
    fun showMusicServiceDisabled()
    fun showMusicServiceName(name: String)
    fun showError()

    /** Opens the store's page for managing the user's subscription. */
    fun startSubscriptionUrlActivity()
}
