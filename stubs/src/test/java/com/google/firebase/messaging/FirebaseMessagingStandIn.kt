/*
 * A stand-in for Firebase Cloud Messaging, the push service, on the test device (no Firebase project
 * or Google servers here): FirebaseMessaging hands the app this device's registration token
 * (TOKEN), which the app then registers with its own server. The service's messages are handed to
 * the app's receiver as the service hands them (GcmReceiverNew.onReceive with the message's
 * extras). In this package because the one constructor of FirebaseMessaging that sets nothing up
 * first takes package-private types. A test class takes it, with stubs.push.PlayServicesStandIn,
 * through @Config(shadows = [...]).
 */
package com.google.firebase.messaging

import com.google.android.datatransport.TransportFactory
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.events.Subscriber
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import com.google.firebase.installations.FirebaseInstallationsApi
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

@Implements(value = FirebaseMessaging::class, isInAndroidSdk = false)
class FirebaseMessagingStandIn {
    /** The service's own setup (its Firebase app, installation, transport, executors) is not rebuilt. */
    @Suppress("EXPOSED_PARAMETER_TYPE")
    @Implementation
    fun __constructor__(app: FirebaseApp?, iid: FirebaseInstanceIdInternal?, installations: FirebaseInstallationsApi?,
                        transport: TransportFactory?, subscriber: Subscriber?, metadata: Metadata?, rpc: GmsRpc?,
                        taskExecutor: Executor?, fileIoExecutor: Executor?) {
    }

    /**
     * Succeeds at once with TOKEN; the real call may fail.
     */
    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(TOKEN)

    companion object {
        /** The registration token the service gives this device. */
        const val TOKEN = "fcm-token-of-this-device"

        // Each call makes a new FirebaseMessaging with all nine arguments null, and the shadowed
        // constructor skips its real setup; the real getInstance returns the default app's one.
        @JvmStatic
        @Implementation
        fun getInstance(): FirebaseMessaging = Shadow.newInstance(FirebaseMessaging::class.java,
            arrayOf(FirebaseApp::class.java, FirebaseInstanceIdInternal::class.java, FirebaseInstallationsApi::class.java,
                TransportFactory::class.java, Subscriber::class.java, Metadata::class.java, GmsRpc::class.java,
                Executor::class.java, Executor::class.java),
            arrayOfNulls(9))
    }
}
