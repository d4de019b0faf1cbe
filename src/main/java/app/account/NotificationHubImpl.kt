package app.account

import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNewMessageNotificationResponse
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNotifications
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNotificationsResponse
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import app.chat3.PubNubClient
import app.startup2.StartupRepository

class NotificationHubImpl(
        private val messagingService: PubNubClient,
        private val gson: Gson,
        private val appRepository: AppRepository,
        private val startupRepository: StartupRepository
) : NotificationHub {

    private val notificationCountsType = "notification_counts"
    private val messageType = "message"

    private var currentChannel: String? = null
    private var currentNotifications: UserNotifications? = null
    private val notificationsSubject = PublishSubject.create<UserNotifications>()
    private val messagesSubject = PublishSubject.create<ConversationMessage>()
    private val deepLinkSubject = PublishSubject.create<DeepLinkArguments>()
    private var updatesSubscription = CompositeDisposable()

    override fun hasDeepLinkListeners(): Boolean {
        return deepLinkSubject.hasObservers()
    }

    override fun openDeepLink(args: DeepLinkArguments) {
        deepLinkSubject.onNext(args)
    }

    override fun getDeepLinkStream(): PublishSubject<DeepLinkArguments> {
        return deepLinkSubject
    }

    /**
     * Joins the app's updates channel, built as the configured prefix followed by the startup
     * response's updates channel. Does nothing when there is no startup response or it has no
     * updates channel, so currentChannel stays as it was.
     */
    override fun subscribeToUpdates() {
        val prefix = appRepository.appPubNub().pubnubPrefix
        val updatesChannel = (if (startupRepository.getStartupResponse() != null) startupRepository.getStartupResponse()!!.updatesChannel else null)
                ?: return
        val channel = "$prefix$updatesChannel"

        currentChannel = channel
        // Set before listening so handleUpdate, which drops messages from any other channel,
        // accepts this channel as soon as messages arrive.
        messagingService.subscribeToChannel(channel)

        // Drop the previous subscription before listening again
        updatesSubscription.clear()
        // Disposed containers can't take new disposables, so a fresh one is needed for each call.
        updatesSubscription = CompositeDisposable()
        val disposable = messagingService.observeMessages()
                .subscribe { handleUpdate(it.first as String, it.second as String) }

        updatesSubscription.add(disposable)
    }

    override fun getNotificationsStream(): PublishSubject<UserNotifications> {
        return notificationsSubject
    }

    override fun getMessagesStream(): PublishSubject<ConversationMessage> {
        return messagesSubject
    }

    /**
     * Leaves the channel but keeps the message listener and currentChannel; a later
     * subscribeToUpdates replaces both.
     */
    override fun unsubscribeFromUpdates() {
        currentChannel?.let { it -> messagingService.unsubscribeFromChannel(it) }
    }

    /**
     * With no cached notifications or a null id nothing is emitted. An id absent from the map is
     * added with 0. Example: counts {a=2, b=3} with "a" cleared give {a=0, b=3} and
     * unreadPostsCount 3.
     */
    override fun clearUnreadCount(convId: String?) {
        if (convId == null) {
            return
        }

        getNotifications()?.let {
            // Reset this conversation's count and recompute the total
            val updatedCounts = mutableMapOf<String, Int>()
            updatedCounts.putAll(it.unreadPostsCounts ?: emptyMap())
            updatedCounts[convId] = 0
            // The total is recomputed from the per-conversation map, not by subtracting, so it
            // always equals the sum of the map.
            val unreadPostsCount = updatedCounts.values.sum()

            val updatedNotifications = UserNotifications(
                    unreadMessagesCount = it.unreadMessagesCount,
                    friendRequestsCount = it.friendRequestsCount,
                    unreadPostsCount = unreadPostsCount,
                    unreadPostsCounts = updatedCounts,
                    newActivitiesCount = it.newActivitiesCount,
                    totalNotificationsCount = it.totalNotificationsCount,
                    calculatedAt = it.calculatedAt
            )

            setCurrentNotifications(updatedNotifications)
            notificationsSubject.onNext(updatedNotifications)
        }
    }

    override fun getNotifications(): UserNotifications? {
        return currentNotifications
    }

    /**
     * Messages whose "type" is neither notification_counts nor message are ignored. Counts
     * received here are only emitted, not cached, so getNotifications returns them only after
     * setCurrentNotifications.
     */
    fun handleUpdate(channel: String, msg: String) {
        // Only messages from the current updates channel are handled
        if (channel != currentChannel) return

        val jsonObject = gson.fromJson(msg, JsonObject::class.java)
        // Throws if the payload has no "type" field or it is not a primitive.
        val updateType = jsonObject.get("type").asString

        if (updateType == notificationCountsType) {
            val notificationsResponse = gson.fromJson(jsonObject, UserNotificationsResponse::class.java)
            notificationsSubject.onNext(notificationsResponse.`object`)
        } else if (updateType == messageType) {
            val newMessageResponse = gson.fromJson(jsonObject, UserNewMessageNotificationResponse::class.java)
            val message = app.account2.AccountMapper.toConversationMessage(newMessageResponse.`object`)
            messagesSubject.onNext(message)
        }
    }

    fun setCurrentNotifications(notifications: UserNotifications) {
        currentNotifications = notifications
    }
}
