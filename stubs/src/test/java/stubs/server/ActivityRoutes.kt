/*
 * A stand-in for the app's REST server, for tests and the start: each member's notification-centre
 * activities (list, count of the new ones, mark seen, the counts published on the member's updates
 * channel when they change) and the devices' push tokens. A fresh member has none; the server's
 * side adds them (here: addActivity), as it does when another member likes or comments on a
 * member's post or likes a member's comment (recordLike, recordComment).
 */
package stubs.server

import java.time.Instant

/** Something that happened for a member; [action] is the deep link the app opens from it. */
class Activity(val id: Long, val text: String, val action: String, val happenedAt: Instant, val actor: Member) {
    var seen = false
}

/** A new activity for [member], as the server records one when something happens for it. */
fun StandInServer.addActivity(member: Member, text: String, action: String, actor: Member = owner): Activity =
    synchronized(this) { Activity(nextId(), text, action, now(), actor).also { member.activities += it; publishCounts(member) } }

/** Publishes [member]'s counts on their updates channel, as the server does when they change ({"type": "notification_counts"}). */
fun StandInServer.publishCounts(member: Member) {
    val unread = conversations.filter { member in it.members }.sumOf { it.unreadBy(member) }
    val requests = friendRequests.count { it.receiver == member && it.state == "pending" }
    val activities = member.activities.count { !it.seen }
    pubnub.publish(PUBNUB_PREFIX + updatesChannel(member), json("type" to "notification_counts", "object" to json(
        "unread_messages_count" to unread, "friend_requests_count" to requests, "unread_posts_count" to 0,
        "unread_posts_counts" to json(), "new_activities_count" to activities,
        "total_notifications_count" to unread + requests + activities, "calculated_at" to now().iso())))
}

/** The activity a like records for the author of the liked post or comment (none for one's own). */
fun StandInServer.recordLike(call: Call) {
    val id = call.param("id")
    val (author, post, what) = when (call.param("type")) {
        "posts" -> posts.firstOrNull { it.id.toString() == id }?.let { Triple(it.author, it, "post") }
        "comments" -> comments.firstOrNull { it.id.toString() == id }?.let { comment ->
            Triple(comment.author, posts.firstOrNull { it.id == comment.parentId }, "comment") }
        else -> null
    } ?: return
    if (author != call.member && post != null) addActivity(author, "${call.member.displayName} liked your $what", "/posts/${post.id}", call.member)
}

/** The activity a comment records for the author of the post it answers (none for one's own). */
fun StandInServer.recordComment(post: Post, comment: Comment) {
    if (post.author != comment.author) {
        addActivity(post.author, "${comment.author.displayName} commented on your post", "/posts/${post.id}", comment.author)
    }
}

/** A device's push token, as the app registers it for the signed-in member. */
class DeviceToken(val member: Member, val registrationId: String, val distribution: String, val token: String)

private fun StandInServer.activityJson(activity: Activity) = json("id" to activity.id.toString(), "seen" to activity.seen,
    "text" to activity.text, "happened_at" to activity.happenedAt.iso(), "action" to activity.action,
    "action_v2" to activity.action, "image_url" to null, "user_id" to activity.actor.id)

fun StandInServer.activityRoutes() {
    route("GET", "/api/v2/activities") { call ->
        json("activities" to array(call.member.activities.sortedByDescending { it.happenedAt }.map { activityJson(it) }))
    }
    route("GET", "/api/v2/new_activities/total_count") { call -> json("total_count" to call.member.activities.count { !it.seen }) }
    route("POST", "/api/v2/new_activities/mark_as_seen") { call ->
        call.member.activities.forEach { it.seen = true }; publishCounts(call.member); json()
    }
    route("POST", "/api/v2/activities/{activity_id}/mark_as_seen") { call ->
        (call.member.activities.firstOrNull { it.id.toString() == call.param("activity_id") } ?: notFound("activity")).seen = true
        publishCounts(call.member); json()
    }
    route("POST", "/api/v1/device_tokens") { call ->
        val token = call.string("token")?.takeIf { it.isNotBlank() } ?: invalid("A token is needed")
        val device = call.string("registration_id") ?: invalid("registration_id is needed")
        deviceTokens.removeAll { it.registrationId == device }
        deviceTokens += DeviceToken(call.member, device, call.string("distribution") ?: "", token)
        json()
    }
}
