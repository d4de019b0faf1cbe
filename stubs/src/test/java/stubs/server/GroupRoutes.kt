/*
 * A stand-in for the app's REST server, for tests and the start: the community's groups (those a
 * member belongs to, those open to join, one group by key). Each wall is a group that every member
 * belongs to; a fresh community has no other group (tests add them to `groups`).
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
    "membership_status" to if (viewer.id in group.members) "member" else "not_member", "members_viewable" to true,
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
}
