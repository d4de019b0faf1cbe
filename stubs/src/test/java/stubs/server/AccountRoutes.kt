/*
 * A stand-in for the app's REST server, for tests and the start: members, sessions (sign-in,
 * refresh, sign-out), registration, the account and its settings (push notifications, mailing
 * lists, custom profile fields, onboarding), member badges and startup; changing the account's email
 * and avatar, and a member's registration on a mailing list.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.Instant
import java.util.UUID

class Member(val id: Long, var email: String, val password: String, var displayName: String, val role: String,
             val joinedAt: Instant) {
    var sex: String? = null
    var bornAt: String? = null
    var location: String? = null
    var onboardingCompleted = false
    var notificationsEnabled = true
    /** How many password-reset emails the member was sent. */
    var passwordResets = 0
    /** The versions of the community's privacy policy and terms the member last agreed to. */
    var agreedPrivacyPolicyVersion = 1
    var agreedTermsVersion = 1
    /** Whether the member followed the link of the email that confirms their address; a new sign-up has not. */
    var emailConfirmed = true
    var confirmationEmails = 0
    /** The member's marketing preferences: community emails at all, and the weekly digest. */
    var emailsOptIn = true
    var digestEmail = false
    /** The sign-in code of the last magic link the member was emailed, until it is used. */
    var magicCode: String? = null
    /** The address of the member's avatar, uploaded to the S3 stand-in. */
    var avatarUrl: String? = null
    /** The member's Facebook and Google accounts they sign in with, by service ("facebook", "google"). */
    val socialIds = mutableMapOf<String, String>()
    val notificationBlocks = NOTIFICATION_KINDS.associateWith { false }.toMutableMap()
    val badges = mutableListOf<Badge>()
    val activities = mutableListOf<Activity>()
    val customValues = mutableMapOf<Long, String>()
    val followedHashtags = mutableListOf<String>()
    val followed = mutableSetOf<Long>()
    val blocked = mutableSetOf<Long>()
    val inviteCode = UUID.randomUUID().toString().take(8)
}

/** A badge the community gives a member, shown beside the member's name on posts and comments. */
class Badge(val id: Long, val key: String, val name: String, val description: String = "", val iconUrl: String? = null)

/** A profile field the community asks its members to fill (value_type: short_text, long_text, multiple_choice, date, number, url). */
class CustomField(val id: Long, val title: String, val valueType: String = "short_text", val mandatory: Boolean = false,
                  val showOnOnboarding: Boolean = false, val choices: List<String> = listOf())

/** A mailing list of the community; members are on it unless they opted out. */
class MailingList(val id: Long, val name: String) {
    val optedOut = mutableSetOf<Long>()
}

/** The kinds of notification a member can block. */
val NOTIFICATION_KINDS = listOf("artist_post/new", "user_post/new_comment", "user_post/friend_comment",
    "friendship/request", "conversation/new_message", "livestream/start", "mention/new")

class Session(val secretId: String, val secret: String, val refreshToken: String, val member: Member) {
    var expired = false
}

/** The member as its author is shown on a post, a comment or a message. */
fun StandInServer.author(member: Member, viewer: Member): JsonObject = json("id" to member.id,
    "display_name" to member.displayName, "relationship" to relationship(member, viewer),
    "verified" to false, "avatar" to null)

/** The member as member lists show it. */
fun StandInServer.participant(member: Member, viewer: Member): JsonObject = author(member, viewer).apply {
    add("custom_user_values", array(member.customValues.map { (field, value) -> json("field_id" to field, "value" to value, "url_type" to null) }))
    addProperty("friends_count", friendsOf(member).size)
    addProperty("followers_count", followersOf(member).size)
    addProperty("followed_users_count", member.followed.size)
    addProperty("posts_count", posts.count { it.author == member })
    addProperty("followed", member.id in viewer.followed)
    addProperty("followable", member != viewer)
    add("badges", array(member.badges.map { badgeJson(it) }))
}

/** The signed-in member's own account. */
fun StandInServer.account(member: Member): JsonObject = participant(member, member).apply {
    val admin = member.role in listOf("artist", "administrator", "manager")
    addProperty("email", member.email)
    addProperty("sex", member.sex ?: "")
    addProperty("born_at", member.bornAt)
    addProperty("location", member.location)
    // facebook_uid, email_confirmation_required and subscription_status are the same for every
    // member, and socialIds never appear in the account. So this server never shows the app a
    // linked social account or a subscription, whatever the member has.
    addProperty("facebook_uid", "")
    add("accessible_walls", array((walls.filter { admin || it != "artist" } + groups.filter { member.id in it.members }.map { it.key })
        .map { JsonPrimitive(it) }))
    addProperty("role", member.role)
    addProperty("email_confirmed", member.emailConfirmed)
    addProperty("email_confirmation_required", true)
    addProperty("onboarding_completed", member.onboardingCompleted)
    addProperty("subscription_status", "none")
    add("agreed_legal", json("privacy_policy_version" to member.agreedPrivacyPolicyVersion, "terms_conditions_version" to member.agreedTermsVersion))
    add("avatar", avatarJson(member))
}

/** The member's avatar as the account's AccountAvatarDto reads it (null without one). */
fun StandInServer.avatarJson(member: Member) = member.avatarUrl?.let { url ->
    json("id" to member.id, "versions" to json("original" to json("base_url" to url, "thumbnail_url" to url, "width" to 0, "height" to 0)))
}

fun StandInServer.sessionReply(session: Session) = json("authentication_token" to json(
    "secret_id" to session.secretId, "secret" to session.secret, "refresh_token" to session.refreshToken,
    "expires" to now().plusSeconds(3600).iso()))

fun StandInServer.badgeJson(badge: Badge) = json("id" to badge.id.toString(), "key" to badge.key, "name" to badge.name,
    "description" to badge.description, "position" to 0, "icon_url" to badge.iconUrl?.let { json("original" to it) })

fun StandInServer.accountRoutes() {
    route("POST", "/api/v1/sessions", signedIn = false) { call ->
        val member = members.firstOrNull { it.email == call.string("email") && it.password == call.string("password") }
            ?: throw StandInServer.Status(401, "Wrong email or password")
        sessionReply(openSession(member))
    }
    route("POST", "/api/v1/sessions/{secret_id}/refresh", signedIn = false) { call ->
        val session = sessions[call.param("secret_id")]
        if (session == null || session.refreshToken != call.query("refresh_token")) throw StandInServer.Status(401, "Cannot refresh")
        sessions.remove(session.secretId)
        sessionReply(openSession(session.member))
    }
    route("DELETE", "/api/v1/session") { call ->
        sessions.remove(call.session.secretId)
        json()
    }
    route("POST", "/api/v1/accounts", signedIn = false) { call ->
        val email = call.string("email") ?: invalid("An email is needed")
        val password = call.string("password") ?: invalid("A password is needed")
        if (members.any { it.email == email }) invalid("That email is taken")
        val member = Member(nextId(), email, password, email.substringBefore('@'), "user", now()).apply { emailConfirmed = false }
        members += member
        json("user" to account(member))
    }
    route("GET", "/api/v1/account") { call -> json("user" to account(call.member)) }
    route("PUT", "/api/v1/account") { call ->
        val member = call.member
        call.string("display_name")?.let { member.displayName = it }
        call.string("email")?.let { member.email = it }
        call.string("sex")?.let { member.sex = it }
        call.string("born_at")?.let { member.bornAt = it }
        call.string("location")?.let { member.location = it }
        call.field("onboarding_completed")?.let { member.onboardingCompleted = it.asBoolean }
        json("user" to account(member))
    }
    route("POST", "/api/v2/account/display_name") { call ->
        val name = call.string("display_name")?.trim()?.takeIf { it.isNotEmpty() } ?: invalid("A name is needed")
        if (members.any { it != call.member && it.displayName.equals(name, ignoreCase = true) }) {
            throw StandInServer.Status(422, "not_available", "display_name")
        }
        call.member.displayName = name
        json()
    }
    route("GET", "/api/v1/notification_blocks") { call -> json("notification_blocks" to call.member.notificationBlocks) }
    route("POST", "/api/v1/notification_blocks") { call ->
        val blocks = call.field("notification_blocks")?.asJsonObject ?: invalid("notification_blocks is needed")
        blocks.entrySet().filter { it.key in NOTIFICATION_KINDS }.forEach { call.member.notificationBlocks[it.key] = it.value.asBoolean }
        json()
    }
    route("GET", "/api/v1/startup") { call ->
        val member = call.member
        val unread = conversations.filter { member in it.members }.sumOf { it.unreadBy(member) }
        json("user" to account(member), "unread_messages_count" to unread, "friend_requests_count" to friendRequests.count { it.receiver == member && it.state == "pending" },
            "unread_post_counts" to json(), "owned_products" to array(listOf()), "owned_subscriptions" to array(listOf()),
            "on_hold_android_subscription_purchases" to array(listOf()),
            "unread_activities_total_count" to member.activities.count { !it.seen }, "updates_channel" to updatesChannel(member))
    }
    route("PUT", "/api/v2/device/notifications_toggle") { call ->
        call.member.notificationsEnabled = call.field("notifications_enabled")?.asBoolean ?: invalid("notifications_enabled is needed")
        json()
    }
    route("POST", "/api/v2/account/complete_onboarding") { call -> call.member.onboardingCompleted = true; json() }
    route("GET", "/api/v2/custom_user_fields") {
        json("custom_user_fields" to array(customUserFields.map { field -> json("id" to field.id, "title" to field.title,
            "short_title" to field.title, "value_type" to field.valueType, "mandatory" to field.mandatory,
            "show_on_onboarding" to field.showOnOnboarding, "public" to true, "searchable" to false,
            "choices" to array(field.choices.mapIndexed { i, label -> json("id" to i + 1, "label" to label) })) }))
    }
    route("PATCH", "/api/v2/account/custom_user_values") { call ->
        val values = call.field("values")?.asJsonObject ?: invalid("values are needed")
        values.entrySet().forEach { (id, value) ->
            val field = customUserFields.firstOrNull { it.id.toString() == id } ?: invalid("No such field $id")
            if (value.isJsonNull) call.member.customValues.remove(field.id) else call.member.customValues[field.id] = value.asString
        }
        json()
    }
    route("GET", "/api/v2/mailing_lists") { call ->
        json("mailing_lists" to array(mailingLists.map { json("id" to it.id, "name" to it.name, "opt_out" to (call.member.id in it.optedOut)) }))
    }
    // No email is sent: the reset only counts up the member's passwordResets, which a test reads
    // in place of the mail.
    route("POST", "/api/v1/passwords", signedIn = false) { call ->
        val email = call.string("email") ?: invalid("An email is needed")
        (members.firstOrNull { it.email == email } ?: notFound("member")).passwordResets++
        json()
    }
    route("PATCH", "/api/v2/account/legal_document_agreement") { call ->
        call.field("accepted_privacy_policy_version")?.let { call.member.agreedPrivacyPolicyVersion = it.asInt }
        call.field("accepted_terms_and_conditions_version")?.let { call.member.agreedTermsVersion = it.asInt }
        json()
    }
    // As with password resets, no mail goes out; confirmationEmails only counts the resends.
    route("POST", "/api/v1/account/confirmations/resend") { call ->
        if (call.member.emailConfirmed) invalid("The email is confirmed")
        call.member.confirmationEmails++
        json()
    }
    fun marketingPreferences(member: Member) = json("marketing_preferences" to json("global_opt_in" to member.emailsOptIn,
        "digest_email" to member.digestEmail, "global_opt_in_can_ask" to false, "global_opt_in_can_ask_modal" to false))
    route("GET", "/api/v2/account/marketing_preferences") { call -> marketingPreferences(call.member) }
    route("PATCH", "/api/v2/account/marketing_preferences") { call ->
        call.field("global_opt_in")?.let { call.member.emailsOptIn = it.asBoolean }
        call.field("global_opt_out")?.let { if (it.asBoolean) call.member.emailsOptIn = false }
        call.field("digest_email")?.let { call.member.digestEmail = it.asBoolean && call.member.emailsOptIn }
        marketingPreferences(call.member)
    }
    // The code is not mailed but kept in magicCode, where a test reads it to sign in at
    // magic_sessions. It never runs out until it is used, and a new request replaces it.
    route("POST", "/api/v2/magic_links", signedIn = false) { call ->
        val email = call.string("email") ?: invalid("An email is needed")
        (members.firstOrNull { it.email == email } ?: notFound("member")).magicCode = (100000..999999).random().toString()
        json()
    }
    route("POST", "/api/v2/magic_sessions", signedIn = false) { call ->
        val member = members.firstOrNull { it.magicCode != null && it.magicCode == call.string("code") }
            ?: throw StandInServer.Status(401, "Wrong code")
        member.magicCode = null
        sessionReply(openSession(member))
    }
    // The new address takes effect at once, and the reply always says no confirmation is needed;
    // emailConfirmed is left as it was.
    route("POST", "/api/v2/account/email") { call ->
        val email = call.string("email")?.trim()?.takeIf { Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(it) }
            ?: throw StandInServer.Status(422, "invalid", "email")
        if (members.any { it != call.member && it.email.equals(email, ignoreCase = true) }) throw StandInServer.Status(422, "taken", "email")
        call.member.email = email
        json("email" to json("requires_confirmation" to false))
    }
    /** The app registers the member's opt-out of each list they tick (MailingListAdapter.getOptOutIds). */
    route("POST", "/api/v2/mailing_lists/{list_id}/registration") { call ->
        (mailingLists.firstOrNull { it.id.toString() == call.param("list_id") } ?: notFound("mailing list")).optedOut += call.member.id
        json()
    }
    route("POST", "/api/v1/account/avatar") { call ->
        call.member.avatarUrl = call.string("file_url")?.takeIf { it.isNotEmpty() } ?: invalid("A file is needed")
        json("image" to avatarJson(call.member))
    }
}
