/*
 * A stand-in for the app's REST server, for tests and the start: the community's groups (those a
 * member belongs to, those open to join, one group by key), their member lists (members, admins, new
 * members), joining (a public group at once, a private one by a request its admins approve or
 * ignore), cancelling a request and leaving. Each wall is a group that every member belongs to; a
 * fresh community has no other group (tests add them to `groups`).
 */
package stubs.server

/**
 * A group as GroupDto reads it: [membershipType] public, private, secret or mandatory,
 * [postingPermission] everyone or admins_only, [layout] classic or immersive.
 */
class Group(val key: String, var name: String, var description: String = "", val membershipType: String = "public",
            val postingPermission: String = "everyone", val layout: String = "classic") {
    val members = mutableSetOf<Long>()
    val admins = mutableSetOf<Long>()
    val requests = mutableSetOf<Long>()
}

/** The walls as groups, then the community's other groups. */
val StandInServer.allGroups: List<Group>
    get() = walls.map { wall ->
        Group(wall, if (wall == "artist") "Community" else "Fans", membershipType = "mandatory",
            postingPermission = if (wall == "artist") "admins_only" else "everyone").apply {
            members += this@allGroups.members.map { it.id }
            admins += this@allGroups.members.filter { it.role in listOf("artist", "administrator", "manager") }.map { it.id }
        }
    } + groups

fun StandInServer.groupJson(group: Group, viewer: Member) = json("key" to group.key, "name" to group.name,
    "description" to group.description, "membership_type" to group.membershipType, "posting_permission" to group.postingPermission,
    "hottest_filter_enabled" to true, "members_count" to group.members.size,
    "user_role" to if (viewer.id in group.admins) "admin" else "user", "layout" to group.layout, "image" to null,
    "membership_status" to if (viewer.id in group.members) "member" else if (viewer.id in group.requests) "requested" else "not_member", "members_viewable" to true,
    "onefeed" to false, "image_default" to true, "commenting_enabled" to true, "liking_enabled" to true,
    "sharing_enabled" to true, "highlight_admins" to false, "highlight_new_members" to false)

fun StandInServer.groupRoutes() {
    route("GET", "/api/v2/account/groups") { call ->
        call.page("groups", allGroups.filter { call.member.id in it.members }.map { groupJson(it, call.member) })
    }
    route("GET", "/api/v2/account/available_groups") { call ->
        call.page("groups", allGroups.filter { call.member.id !in it.members && it.membershipType != "secret" }
            .map { groupJson(it, call.member) })
    }
    route("GET", "/api/v2/groups/{key}") { call ->
        val group = allGroups.firstOrNull { it.key == call.param("key") && (it.membershipType != "secret" || call.member.id in it.members) }
        json("group" to groupJson(group ?: notFound("group"), call.member))
    }
    route("GET", "/api/v2/groups/{key}/members") { call -> val group = group(call); memberList(call, group, group.members.toList()) }
    route("GET", "/api/v2/groups/{key}/admin_members") { call -> val group = group(call); memberList(call, group, group.admins.toList()) }
    route("GET", "/api/v2/groups/{key}/new_members") { call -> val group = group(call); memberList(call, group, group.members.reversed()) }
    route("POST", "/api/v2/groups/{key}/membership") { call ->
        val group = group(call)
        when {
            call.member.id in group.members -> invalid("Already a member of this group")
            group.membershipType == "public" -> {
                group.members += call.member.id
                json("group_membership" to groupJson(group, call.member))
            }
            group.membershipType == "private" -> {
                group.requests += call.member.id
                json("group_membership_request" to json("group" to groupJson(group, call.member), "user" to groupMember(call.member, call.member)))
            }
            else -> invalid("This group takes no requests to join")
        }
    }
    route("DELETE", "/api/v2/groups/{key}/membership") { call ->
        val group = group(call)
        if (group.membershipType == "mandatory") invalid("Every member belongs to this group")
        if (!group.members.remove(call.member.id)) invalid("Not a member of this group")
        group.admins -= call.member.id
        json()
    }
    route("DELETE", "/api/v2/groups/{key}/membership_request") { call ->
        if (!group(call).requests.remove(call.member.id)) notFound("membership request")
        json()
    }
    route("GET", "/api/v2/groups/{key}/membership_requests") { call ->
        val group = managedGroup(call)
        call.page("group_membership_requests", group.requests.mapNotNull { id -> members.firstOrNull { it.id == id } }
            .map { json("group" to groupJson(group, it), "user" to groupMember(it, call.member)) })
    }
    route("POST", "/api/v2/groups/{key}/membership_requests/{user_id}/approve") { call ->
        val group = managedGroup(call)
        val id = call.param("user_id").toLongOrNull()?.takeIf { group.requests.remove(it) } ?: notFound("membership request")
        group.members += id
        json()
    }
    route("POST", "/api/v2/groups/{key}/membership_requests/{user_id}/ignore") { call ->
        val group = managedGroup(call)
        call.param("user_id").toLongOrNull()?.takeIf { group.requests.remove(it) } ?: notFound("membership request")
        json()
    }
}

/** A member as the groups' member lists show one (ParticipantDto), with the member's badges. */
private fun StandInServer.groupMember(member: Member, viewer: Member) =
    participant(member, viewer).apply { add("badges", array(member.badges.map { badgeJson(it) })) }

/** The group of the call's key, as the member may see it (secret groups only to their members). */
private fun StandInServer.group(call: Call): Group = allGroups.firstOrNull {
    it.key == call.param("key") && (it.membershipType != "secret" || call.member.id in it.members)
} ?: notFound("group")

/** The group of the call's key, when the member is one of its admins (who handle its membership requests). */
private fun StandInServer.managedGroup(call: Call): Group =
    group(call).takeIf { call.member.id in it.admins } ?: throw StandInServer.Status(403, "Not an admin of this group")

private fun StandInServer.memberList(call: Call, group: Group, ids: List<Long>): com.google.gson.JsonObject {
    if (group.membershipType != "public" && group.membershipType != "mandatory" && call.member.id !in group.members) {
        throw StandInServer.Status(403, "Members are shown to members only")
    }
    return call.page("users", ids.mapNotNull { id -> members.firstOrNull { it.id == id } }.map { groupMember(it, call.member) })
}
