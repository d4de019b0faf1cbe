/*
 * Callback that receives a StartupResponse model once its caller delivers one.
 */
package app.ui

import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse

interface StartupListener {
    fun onStartupLoaded(model: StartupResponse)
}
