/*
 * A stand-in for the app's REST server, for tests and the start: each member's notification-centre
 * activities (list, count of the new ones, mark seen). A fresh member has none; the server's side
 * adds them (here: addActivity).
 */
package stubs.server

import java.time.Instant

/** Something that happened for a member; [action] is the deep link the app opens from it. */
class Activity(val id: Long, val text: String, val action: String, val happenedAt: Instant, val actor: Member) {
    var seen = false
}

/** A new activity for [member], as the server records one when something happens for it. */
fun StandInServer.addActivity(member: Member, text: String, action: String, actor: Member = owner): Activity =
    synchronized(this) { Activity(nextId(), text, action, now(), actor).also { member.activities += it } }

private fun StandInServer.activityJson(activity: Activity) = json("id" to activity.id.toString(), "seen" to activity.seen,
    "text" to activity.text, "happened_at" to activity.happenedAt.iso(), "action" to activity.action,
    "action_v2" to activity.action, "image_url" to null, "user_id" to activity.actor.id)

fun StandInServer.activityRoutes() {
    route("GET", "/api/v2/activities") { call ->
        json("activities" to array(call.member.activities.sortedByDescending { it.happenedAt }.map { activityJson(it) }))
    }
    route("GET", "/api/v2/new_activities/total_count") { call -> json("total_count" to call.member.activities.count { !it.seen }) }
    route("POST", "/api/v2/new_activities/mark_as_seen") { call -> call.member.activities.forEach { it.seen = true }; json() }
    route("POST", "/api/v2/activities/{activity_id}/mark_as_seen") { call ->
        (call.member.activities.firstOrNull { it.id.toString() == call.param("activity_id") } ?: notFound("activity")).seen = true
        json()
    }
}
