/*
 * Receives push-message broadcasts, copies a fixed set of string extras into deep-link arguments,
 * and routes them one of two ways. If the injected executor reports an attached view, it gets the
 * arguments directly. Otherwise, when there is a message, a system notification is posted that
 * reopens the startup activity with the payload as JSON. Injection runs in the initializer, so
 * pnManager is set from the app component before any onReceive call reads it.
 */
package uk.co.valroro.gcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import app.logging.Logger2
import com.google.gson.Gson
import com.google.gson.JsonObject
import javax.inject.Inject
import uk.co.valroro.activity.StartupActivity
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor

class GcmReceiverNew : BroadcastReceiver() {

    init {
        DiscipleApplication.appComponent()?.inject(this)
    }

    @Inject
    lateinit var pnManager: DeepLinkExecutor


    override fun onReceive(context: Context?, intent: Intent?) {
        // Logging runs before the null check, so even null intents are recorded; describeExtras
        // covers missing extras itself.
        Logger2.info("PN", intent?.describeExtras())
        if (context == null || intent == null) return
        // Missing or empty extras end processing here, with neither view delivery nor
        // notification.
        val pn = intent.extras
            ?.takeIf { !it.isEmpty }
            ?.toArguments()
            ?: return

        dispatchGcm(pn, context)
    }

    /**
     * If a view is attached, hands [pn] to the pn manager.
     * Otherwise shows a notification when [pn] has a message.
     */
    private fun dispatchGcm(pn: DeepLinkArguments, context: Context) {
        // An attached view takes precedence, and gets the arguments even with no message. Without
        // a view, a null or empty message is dropped silently.
        if (pnManager.isViewAttached()) {
            pnManager.sendGcmToView(pn)
        } else if (!pn.message.isNullOrEmpty()) {
            showNotification(context, pn)
        }
    }

    /**
     * Only keys named in the two key lists are copied, and absent keys are omitted. A present key
     * that does not hold a String makes getString return null, which adds a JSON null property.
     */
    private fun Bundle.toArguments(): DeepLinkArguments {
        val root = JsonObject()
        for (key in DeepLinkArguments.JSON_ROOT_KEYS) {
            if (containsKey(key)) {
                root.addProperty(key, getString(key))
            }
        }
        for (key in DeepLinkArguments.MSG_KEYS) {
            if (containsKey(key)) {
                root.addProperty(key, getString(key))
            }
        }
        return DeepLinkArguments.create(root)
    }

    /**
     * Produces the extras count followed by the bundle's text, or a fixed marker when there are no
     * extras.
     */
    private fun Intent.describeExtras() = extras?.let { "${it.size()} $it" } ?: "extras==null"

    private fun showNotification(context: Context, notification: DeepLinkArguments?) {
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val innerServiceIntent = Intent(context, StartupActivity::class.java)
        if (notification != null) {
            // The whole JSON root travels as one string extra, so StartupActivity must parse it
            // back.
            innerServiceIntent.putExtra("PN", Gson().toJson(notification.root))
            innerServiceIntent.putExtra("APPWASDEAD", DiscipleApplication.wasAppDead())
            innerServiceIntent.putExtra("reduced_api_requests_until", notification.reducedApi)
        }

        // The modulo keeps the id inside Int range, so toInt cannot overflow. For example,
        // 4,294,967,300 ms gives 6. Distinct ids keep earlier notifications from being replaced.
        val notificationId = (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
        // Intent equality ignores extras, so a unique action keeps each pending intent separate
        // from the others.
        innerServiceIntent.action = notificationId.toString()
        val pendingInnerIntent = PendingIntent.getActivity(
            context,
            notificationId,
            innerServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val CHANNEL_ID = "channel-02"
        // Channels exist only from API 26. Importance 4 equals IMPORTANCE_HIGH, and re-creating an
        // existing channel id does not reset its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance: Int = 4
            val channel = NotificationChannel(CHANNEL_ID, "Channel Name", importance)

            mNotificationManager.createNotificationChannel(channel)
        }

        val notificationBuilder = NotificationCompat.Builder(
            context,
            CHANNEL_ID)
            .setSmallIcon(R.drawable.ref_push_notification_icon)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_launcher)
            )
            .setContentTitle(context.getString(R.string.artist_name))
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setLights(Color.rgb(255, 255, 255), 1000, 1000)
            .setVibrate(longArrayOf(200, 200, 200, 200))
            .setStyle(NotificationCompat.BigTextStyle().bigText(notification?.message))
            .setContentText(notification?.message)
        // Tapping opens StartupActivity with the extras, and auto-cancel then removes the
        // notification.
        notificationBuilder.setContentIntent(pendingInnerIntent)

        mNotificationManager.notify(notificationId, notificationBuilder.build())
    }

    companion object
}
