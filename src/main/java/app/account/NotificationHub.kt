/*
 * Defines a hub that pushes deep links, notification counts and conversation messages to
 * subscribers through PublishSubject streams, alongside a synchronous read of the latest
 * UserNotifications. A PublishSubject replays nothing, so subscribers see only items emitted after
 * they subscribe. The two extension properties only forward to getNotificationsStream and
 * getNotifications.
 */
package app.account

import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNotifications
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage

interface NotificationHub {
    fun hasDeepLinkListeners(): Boolean

    fun openDeepLink(args: DeepLinkArguments)

    fun getDeepLinkStream(): PublishSubject<DeepLinkArguments>

    fun subscribeToUpdates()
    fun getNotificationsStream(): PublishSubject<UserNotifications>
    fun getMessagesStream(): PublishSubject<ConversationMessage>
    fun unsubscribeFromUpdates()
    fun clearUnreadCount(convId: String?)
    fun getNotifications(): UserNotifications?
}

/** The notification counts stream and the latest counts, read as properties. */
val NotificationHub.notificationsStream: PublishSubject<UserNotifications>
    get() = getNotificationsStream()

val NotificationHub.notifications: UserNotifications?
    get() = getNotifications()
