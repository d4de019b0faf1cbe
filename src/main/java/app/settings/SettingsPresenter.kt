/*
 * Defines the settings screen presenter as a SharedPreferences change listener that takes click
 * and lifecycle callbacks and reports subscription outcomes through three PublishSubjects emitting
 * true.
 */
package app.settings

import android.content.SharedPreferences
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.repository.app.AppRepository

interface SettingsPresenter : SharedPreferences.OnSharedPreferenceChangeListener {
    val emailConfirmationSubject: PublishSubject<Boolean>
    val subscriptionActiveSubject: PublishSubject<Boolean>
    val freeSubscriptionSubject: PublishSubject<Boolean>

    /**
     * Takes the AppRepository per call rather than holding one.
     */
    fun initialize(appRepository: AppRepository)
    fun onTermsClicked()
    fun onPrivacyClicked()
    fun onSupportClicked()
    fun onResumeView()
    fun onToggleNotifications()
    fun onNameChanged()
    fun onEmailChanged()
    fun onLoginRequested()
}
