/*
 * Declares an IntentService whose worker thread is named after the class's simple name.
 */
package uk.co.valroro.firebase

import android.app.IntentService
import android.content.Intent

class AppIndexingService : IntentService(AppIndexingService::class.java.simpleName) {
    override fun onHandleIntent(intent: Intent?) {

    }
}
