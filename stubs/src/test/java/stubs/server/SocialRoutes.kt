/*
 * The app's REST server: sign-up and sign-in with Facebook and Google. The app sends the token the
 * service handed it; the server asks the service whose it is (stubs.social.SocialSignIn, the
 * services' stand-in), signs in the member of that Facebook or Google account, or makes one.
 */
package stubs.server

import java.util.UUID
import stubs.social.SocialSignIn

fun StandInServer.socialRoutes() {
    fun signUp(call: Call, service: String, tokenKey: String, alreadyTaken: String): Member {
        val person = SocialSignIn.personFor(service, call.string(tokenKey)) ?: throw StandInServer.Status(422, "invalid", tokenKey)
        if (members.any { it.socialIds[service] == person.id }) throw StandInServer.Status(422, alreadyTaken, tokenKey)
        if (members.any { it.email == person.email }) throw StandInServer.Status(422, "not_available", "email")
        return Member(nextId(), person.email, UUID.randomUUID().toString(), call.string("display_name") ?: person.name, "user", now()).apply {
            socialIds[service] = person.id
            call.field("accepted_privacy_policy_version")?.let { agreedPrivacyPolicyVersion = it.asInt }
            call.field("accepted_terms_and_conditions_version")?.let { agreedTermsVersion = it.asInt }
        }.also { members += it }
    }

    fun signIn(call: Call, service: String, tokenKey: String): Member {
        val person = SocialSignIn.personFor(service, call.string(tokenKey)) ?: throw StandInServer.Status(401, "invalid", tokenKey)
        return members.firstOrNull { it.socialIds[service] == person.id } ?: throw StandInServer.Status(404, "No account of this $service member", tokenKey)
    }

    route("POST", "/api/v1/facebook_sessions", signedIn = false) { call -> sessionReply(openSession(signIn(call, "facebook", "facebook_token"))) }
    route("POST", "/api/v1/facebook_accounts", signedIn = false) { call ->
        json("user" to account(signUp(call, "facebook", "facebook_token", "taken")))
    }
    route("POST", "/api/v2/google_sessions", signedIn = false) { call -> sessionReply(openSession(signIn(call, "google", "google_token"))) }
    route("POST", "/api/v2/google_accounts", signedIn = false) { call ->
        json("user" to account(signUp(call, "google", "google_token", "invalid")))
    }
}
