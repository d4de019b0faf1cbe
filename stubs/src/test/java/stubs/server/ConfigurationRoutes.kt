/*
 * A stand-in for the app's REST server, for tests and the start: the community's configuration
 * (its names, the menu's sections, one of each kind the app opens a screen for, the landing
 * section, the legal documents, the oldest supported app version, the PubNub stand-in's subscribe
 * key and channels, the subscriptions it sells: with any, the paywall's forced trial, the analytics
 * address: this server's AnalyticsRoutes) and the PubNub publish key.
 */
package stubs.server

import com.google.gson.JsonPrimitive

/** What the community's PubNub channel names start with (PubnubChannelNamesDto's prefix). */
const val PUBNUB_PREFIX = "community."

/** A menu section as SectionDto reads it; [type] is one of SectionDto.SectionType. */
private fun StandInServer.section(type: String, title: String, wallId: String? = null, url: String? = null,
                                  link: String? = null, archiveFolderId: String? = null) =
    json("type" to type, "title" to title, "wall_id" to wallId, "artist_default_wall" to (type == "wall"),
        "archive_folder_id" to archiveFolderId, "folder_id" to null, "url" to url, "link" to link, "alert_message" to null)

fun StandInServer.configurationRoutes() {
    route("GET", "/api/v1/configuration", signedIn = false) {
        val wall = section("wall", "Community", wallId = walls.first())
        json("artist_short_name" to "Community", "artist_long_name" to "The Community",
            "subscriptions_enabled" to subscriptionPlans.isNotEmpty(), "min_supported_version" to json("android" to minSupportedAndroidVersion), "registration_enabled" to true, "friends_messaging_enabled" to true,
            "invitation_link_more_menu_enabled" to true,
            "email_confirmation_enabled" to true, "email_notifications_enabled" to true,
            "login_using_magic_links" to magicLinkSignIn,
            "hashtags" to json("enabled" to true), "gif_upload_enabled" to true, "colors" to json(), "home_navigation_item" to wall,
            "navigation" to array(listOf(wall, section("fanwall", "Fans", wallId = walls.last()),
                section("immersive_wall", "Stories", wallId = walls.first()), section("onefeed", "All posts"),
                section("home", "Groups"), section("live", "Live"), section("events", "Events"), section("music", "Music"),
                section("friends", "Messages"), section("archive", "Archive", archiveFolderId = "archive"),
                section("merchandise", "Store", url = url + "store"), section("support", "Support", url = url + "faqs"),
                section("web", "About", url = url + "about"), section("deeplink", "Members", link = "/members"))),
            "legal" to json("privacy_policy" to json("version" to 1, "url" to url + "legal/privacy_policy"),
                "terms_conditions" to json("version" to 1, "url" to url + "legal/terms_conditions"), "onboarding" to null),
            "pubnub" to json("subscribe_key" to pubnub.subscribeKey, "prefix" to PUBNUB_PREFIX, "channel_control" to "control",
                "channel_control_v2" to "control_v2", "channel_chat" to "chat", "channel_presence" to "presence",
                "channel_livestream" to "livestream", "channel_chat_limiter" to "chat_limiter"),
            "forced_trial_enabled" to subscriptionPlans.isNotEmpty(), "iap" to json("premium_products" to array(listOf()),
                "premium_subscriptions" to array(subscriptionPlans.keys.map { JsonPrimitive(it) }), "products" to array(listOf()),
                "subscriptions" to array(subscriptionPlans.map { (name, playId) ->
                    json("name" to name, "android_subscriptions" to array(listOf(json("subscription_id" to playId)))) })),
            "analytics" to json("id" to "community-analytics", "url" to url + "api/v1/tracking/events"))
    }
    route("GET", "/api/v2/pubnub_publish_key") { json("pubnub_publish_key" to pubnubPublishKey) }
}
