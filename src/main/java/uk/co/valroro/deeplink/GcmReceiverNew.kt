/*
 * Handles incoming push broadcasts. onReceive copies the known keys from the intent extras into a
 * JSON object through bundleToArguments, and dispatchPn then routes the result. When the
 * DeepLinkExecutor reports an attached view, the arguments go straight to it. Otherwise, only
 * pushes that carry a message become a notification that opens StartupActivity with the JSON as an
 * extra. The executor is injected in the init block, so it is ready before any broadcast is
 * handled.
 */
package uk.co.valroro.deeplink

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

import com.google.gson.Gson
import com.google.gson.JsonObject

import javax.inject.Inject

import app.shared.base.core.common.util.log.debug.Logger
import app.shared.base.extensions.IntentUtils

import uk.co.valroro.activity.StartupActivity
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor

class GcmReceiverNew : BroadcastReceiver() {

    companion object {
        val PN_TAG = "PN"
        val APP_WAS_DEAD_EXTRA = "APPWASDEAD"
    }

    /**
     * Set by the init block's inject call. It is lateinit, so reading it before injection throws.
     */
    @Inject
    lateinit var pnManager: DeepLinkExecutor

    /**
     * An attached view receives every push, including those without a message. Only the
     * notification path drops messageless ones.
     */
    fun dispatchPn(pn: DeepLinkArguments, context: Context) {
        if (pnManager.isViewAttached()) {
            pnManager.sendGcmToView(pn)
            return
        }

        val message = pn.message

        if (message.isNullOrEmpty()) return // we don't care about pn without message

        showNotification(context, pn)
    }

    /**
     * Only keys listed in JSON_ROOT_KEYS or MSG_KEYS are copied. Values are read with getString,
     * so the JSON holds strings. A key in both lists is written twice to the same property.
     */
    fun bundleToArguments(bundle: Bundle): DeepLinkArguments {
        val json = JsonObject()

        DeepLinkArguments.JSON_ROOT_KEYS.forEach {
            if (bundle.containsKey(it))
                json.addProperty(it, bundle.getString(it))
        }
        DeepLinkArguments.MSG_KEYS.forEach {
            if (bundle.containsKey(it))
                json.addProperty(it, bundle.getString(it))
        }
        return DeepLinkArguments.create(json)
    }

    /**
     * pn may be null here. In that case no extras are added and the notification has no text.
     * dispatchPn always passes a non-null value.
     */
    fun showNotification(context: Context, pn: DeepLinkArguments?) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val intent = Intent(context, StartupActivity::class.java)

        if (pn != null) {
            // The root JSON travels as a string so that StartupActivity can rebuild the arguments.
            // The appWasDead value is captured at the moment the notification is built.
            intent.putExtra(GcmReceiverNew.PN_TAG, Gson().toJson(pn.root))
            intent.putExtra(GcmReceiverNew.APP_WAS_DEAD_EXTRA, DiscipleApplication.appWasDead)

            intent.putExtra("reduced_api_requests_until", pn.reducedApi)
        }

        // The remainder fits in an Int. For example, 5_000_000_000 % 2_147_483_647 = 705_032_706.
        // The same number serves as the action, the request code and the notification id.
        val random = (System.currentTimeMillis() % Integer.MAX_VALUE).toInt()
        // A distinct action makes each intent unequal to earlier ones, so their PendingIntents are
        // not merged.
        intent.action = "" + random

        val activity = PendingIntent.getActivity(context, random, intent, 0)

        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val name = "Channel Name";
        val CHANNEL_ID = "channel-02"

        // Channels exist only from API 26. Creating one with an existing id keeps that channel, so
        // calling this for every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            notificationManager.createNotificationChannel(channel)
        }

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)

        notificationBuilder.setSmallIcon(R.drawable.ref_push_notification_icon)
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher))

        notificationBuilder.setContentTitle(context.getString(R.string.artist_name))
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setSound(defaultSound)
        notificationBuilder.setLights(Color.rgb(255, 255, 255), 1000, 1000)
        notificationBuilder.setVibrate(longArrayOf(200, 200, 200, 200))
        val style = NotificationCompat.BigTextStyle()
        style.bigText(pn?.message)
        notificationBuilder.setStyle(style)
        notificationBuilder.setContentText(pn?.message)
        notificationBuilder.setContentIntent(activity)

        // Using the time-derived id means each push adds a new notification instead of replacing
        // the last one.
        notificationManager.notify(random, notificationBuilder.build())
    }

    /**
     * The intent is logged before the null checks. An absent or empty extras bundle leaves args
     * null, so nothing is dispatched.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.extras != null) {
            for (key in intent.extras?.keySet()!!) {
                val value = intent.extras?.get(key)
            }
        }
        Logger.log(PN_TAG, IntentUtils.describe(intent))

        if (context == null || intent == null) return

        val bundle = intent.extras
        var args: DeepLinkArguments? = null
        if (bundle != null ) {
            if (!bundle.isEmpty) {
                args = bundleToArguments(bundle)
            }

            if (args != null) {
                dispatchPn(args, context)
            }
        }

    }

    /**
     * Runs on construction, so pnManager is set before the system calls onReceive.
     */
    init {
        DiscipleApplication.appComponent.inject(this);
    }

}
