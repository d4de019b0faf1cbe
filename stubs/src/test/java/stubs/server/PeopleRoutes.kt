/*
 * A stand-in for the app's REST server, for tests and the start: the community's member lists, the
 * members directory and its filters, members' profiles and badges, friends and friend requests,
 * follows, blocks and the member's invite link.
 */
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Duration

/** A friend request from [sender] to [receiver]: pending until accepted, ignored or cancelled. */
class FriendRequest(val id: Long, val sender: Member, val receiver: Member) {
    var state = "pending"
}

class Friendship(val id: Long, val members: Set<Member>)

/** A member as the server's side stores one (a test's seed), who signs in with [email] and "password". */
fun StandInServer.addMember(displayName: String, email: String = displayName.lowercase().replace(' ', '.') + "@community.test",
                            role: String = "user"): Member = synchronized(this) {
    Member(nextId(), email, "password", displayName, role, now()).also { it.onboardingCompleted = true; members += it }
}

fun StandInServer.friendsOf(member: Member): List<Member> = friendships.filter { member in it.members }.flatMap { it.members - member }

fun StandInServer.followersOf(member: Member): List<Member> = members.filter { member.id in it.followed }

fun StandInServer.pendingRequest(a: Member, b: Member): FriendRequest? =
    friendRequests.firstOrNull { it.state == "pending" && setOf(it.sender, it.receiver) == setOf(a, b) }

/** Either of the two has blocked the other. */
fun blocked(a: Member, b: Member) = b.id in a.blocked || a.id in b.blocked

/** How [member] stands to [viewer], as the app's Relationship reads it. */
fun StandInServer.relationship(member: Member, viewer: Member): String = when {
    member == viewer -> "self"
    member in friendsOf(viewer) -> "friend"
    pendingRequest(member, viewer)?.sender == viewer -> "outgoing_friend_request"
    pendingRequest(member, viewer) != null -> "incoming_friend_request"
    else -> "no_relation"
}

private val NEW_MEMBER_DAYS = Duration.ofDays(30)

private fun StandInServer.member(id: String, viewer: Member): Member =
    members.firstOrNull { it.id.toString() == id && !blocked(it, viewer) } ?: notFound("member")

private fun StandInServer.requestJson(request: FriendRequest, viewer: Member) = json("id" to request.id, "state" to request.state,
    "sender" to author(request.sender, viewer), "receiver" to author(request.receiver, viewer))

/** The member's account as another member's profile shows it (FriendAccountDto). */
private fun StandInServer.profile(member: Member, viewer: Member): JsonObject = participant(member, viewer).apply {
    add("friend_request", pendingRequest(member, viewer)?.let { requestJson(it, viewer) })
    add("friendship", friendships.firstOrNull { it.members == setOf(member, viewer) }?.let { json("id" to it.id, "friend" to author(member, viewer)) })
}

/** The member lists of one member (FriendsDto): their friends, whom they follow, who follows them. */
private fun StandInServer.userList(path: String, list: (Member) -> List<Member>) = route("GET", path) { call ->
    call.page("users", list(member(call.param("user_id"), call.member)).filter { !blocked(it, call.member) }.map { participant(it, call.member) })
}

/** The members the search's filters (MembersSearchParam) keep: by custom field value, group, newness. */
private fun StandInServer.matches(member: Member, filters: List<JsonObject>): Boolean = filters.all { filter ->
    val fields = filter.getAsJsonArray("fields").associate { it.asJsonObject["name"].asString to it.asJsonObject["value"] }
    fun values(name: String) = fields[name]?.let { if (it.isJsonArray) it.asJsonArray.map(JsonElement::getAsString) else listOf(it.asString) }.orEmpty()
    when (filter["name"].asString) {
        "custom_user_field_equals" -> member.customValues[fields["custom_user_field_id"]?.asLong]?.let { value ->
            values("value").any { it.equals(value, ignoreCase = true) } } ?: false
        "group_members" -> values("group_key").all { key -> allGroups.any { it.key == key && member.id in
            (if (fields["group_admin"]?.asBoolean == true) it.admins else it.members) } }
        "new_to_community" -> member.joinedAt.isAfter(now().minus(NEW_MEMBER_DAYS))
        else -> invalid("No such filter ${filter["name"]}")
    }
}

/** The directory's filters (SearchFiltersResponse): the community's custom fields, its groups, new members. */
private fun StandInServer.searchSchema() = json("filters" to array(
    customUserFields.filter { it.valueType != "number" }.map { field ->
        json("id" to "cuf_${field.id}", "name" to "custom_user_field_equals", "label" to field.title, "fields" to array(listOf(
            json("name" to "custom_user_field_id", "type" to "hidden", "value" to field.id, "optional" to false),
            if (field.choices.isEmpty()) json("name" to "value", "label" to field.title, "type" to "string", "optional" to true)
            else json("name" to "value", "label" to field.title, "type" to "enum", "optional" to true,
                "options" to array(field.choices.map { json("value" to it, "label" to it) })))))
    } + json("id" to "gm", "name" to "group_members", "label" to "Groups", "fields" to array(listOf(
        json("name" to "group_key", "label" to "Group", "type" to "enum", "optional" to true,
            "options" to array(allGroups.map { json("value" to it.key, "label" to it.name) })),
        json("name" to "group_admin", "label" to "Group admins", "type" to "boolean", "optional" to true,
            "only_if_field" to array(listOf(json("name" to "group_key", "value" to null))))))
    ) + json("id" to "ntc", "name" to "new_to_community", "label" to "New to the community", "fields" to array(listOf(
        json("name" to "new_to_community", "label" to "Joined in the last ${NEW_MEMBER_DAYS.toDays()} days", "type" to "boolean",
            "optional" to true))))))

fun StandInServer.peopleRoutes() {
    route("GET", "/api/v2/new_members") { call ->
        call.page("users", members.sortedByDescending { it.joinedAt }.map { participant(it, call.member) })
    }
    route("POST", "/api/v2/member_search") { call ->
        val filters = call.field("filters")?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        val found = members.filter { it != call.member && !blocked(it, call.member) && matches(it, filters) }.sortedBy { it.displayName }
        call.page("results", found.map { json("title" to it.displayName, "short_subtitle" to (it.location ?: ""),
            "long_subtitle" to (it.location ?: ""), "user" to participant(it, call.member)) }).apply {
            addProperty("search_description", if (filters.isEmpty()) "All members" else "${found.size} members found")
        }
    }
    route("GET", "/api/v2/member_search/schema") { searchSchema() }
    route("GET", "/api/v1/accounts/{id}") { call -> json("user" to profile(member(call.param("id"), call.member), call.member)) }
    route("GET", "/api/v2/users/{id}/badges") { call ->
        json("badges" to array(member(call.param("id"), call.member).badges.map { badgeJson(it) }))
    }
    userList("/api/v2/users/{user_id}/friends") { friendsOf(it) }
    userList("/api/v2/users/{user_id}/followed_users") { member -> members.filter { it.id in member.followed } }
    userList("/api/v2/users/{user_id}/following_users") { followersOf(it) }
    route("GET", "/api/v1/friendships") { call ->
        val query = call.query("query")?.lowercase() ?: ""
        call.page("friendships", friendsOf(call.member).filter { it.displayName.lowercase().contains(query) }.sortedBy { it.displayName }
            .map { json("friend" to participant(it, call.member)) }, call.query("per_page")?.toIntOrNull() ?: 20)
    }
    route("GET", "/api/v1/friend_requests") { call ->
        call.page("friend_requests", friendRequests.filter { it.receiver == call.member && it.state == "pending" }.reversed()
            .map { requestJson(it, call.member) }, call.query("per_page")?.toIntOrNull() ?: 20)
    }
    route("POST", "/api/v1/friend_requests") { call ->
        val receiver = member(call.field("recipient_id")?.asString ?: invalid("A recipient is needed"), call.member)
        if (receiver == call.member) invalid("You cannot befriend yourself")
        if (relationship(receiver, call.member) != "no_relation") invalid("You are already friends or a request is pending")
        val request = FriendRequest(nextId(), call.member, receiver).also { friendRequests += it }
        json("friend_request" to requestJson(request, call.member))
    }
    // The app names a request by the other member's id (the profile's buttons); a request's own id is taken too.
    fun request(call: Call, incoming: Boolean): FriendRequest = friendRequests.firstOrNull { request ->
        request.state == "pending" && (if (incoming) request.receiver else request.sender) == call.member &&
            call.param("id") in listOf(request.id.toString(), (if (incoming) request.sender else request.receiver).id.toString())
    } ?: notFound("friend request")
    route("POST", "/api/v1/friend_requests/{id}/accept") { call ->
        val request = request(call, incoming = true).also { it.state = "accepted" }
        friendships += Friendship(nextId(), setOf(request.sender, request.receiver))
        json()
    }
    route("POST", "/api/v1/friend_requests/{id}/ignore") { call -> request(call, incoming = true).state = "ignored"; json() }
    route("DELETE", "/api/v1/friend_requests/{id}") { call -> friendRequests -= request(call, incoming = false); json() }
    route("DELETE", "/api/v1/friendships/{id}") { call ->
        friendships -= friendships.firstOrNull { call.member in it.members &&
            (it.id.toString() == call.param("id") || (it.members - call.member).single().id.toString() == call.param("id")) } ?: notFound("friendship")
        json()
    }
    route("PUT", "/api/v2/followed_users/{user_id}") { call ->
        val member = member(call.param("user_id"), call.member)
        if (member == call.member) invalid("You cannot follow yourself")
        call.member.followed += member.id
        json()
    }
    route("DELETE", "/api/v2/followed_users/{user_id}") { call -> call.member.followed -= member(call.param("user_id"), call.member).id; json() }
    route("POST", "/api/v1/accounts/{user_id}/ignore") { call ->
        val member = member(call.param("user_id"), call.member)
        if (member == call.member) invalid("You cannot block yourself")
        call.member.blocked += member.id
        friendships.removeIf { it.members == setOf(member, call.member) }
        friendRequests.removeIf { setOf(it.sender, it.receiver) == setOf(member, call.member) }
        call.member.followed -= member.id
        member.followed -= call.member.id
        json()
    }
    route("GET", "/api/v2/account/referral_invite_link") { call ->
        json("invite_link" to json("id" to call.member.id, "code" to call.member.inviteCode, "active" to true,
            "url" to url + "invite/" + call.member.inviteCode))
    }
}
