/*
 * Holds the app configuration that Gson fills from JSON, stores as one JSON string in
 * SharedPreferences through save, and reads back through load. Most fields have private setters or
 * are private, so their values come only from Gson writing them reflectively. Derived getters turn
 * absent nested objects into defaults such as 15, "" or "0". getForceUpdateType compares the
 * running version with the minimum versions held here to pick an upgrade level.
 */
package uk.co.valroro.disciple.core.service.config.dto

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import com.google.gson.Gson
import uk.co.valroro.disciple.core.repository.app.ForceUpgradeListener
import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto
import uk.co.valroro.disciple.core.service.messaging.dto.PubnubChannelNamesDto

open class ConfigurationDto {

    /**
     * Read through areHashtagsEnabled, which treats a missing object as disabled.
     */
    inner class HashTags {
        var enabled: Boolean = false
    }

    var subscriptionsEnabled: Boolean = false
        private set
    /**
     * Private; only its android string is read, through minSupportedAndroidVersion.
     */
    private var minSupportedVersion: MinSupportedVersion? = null
    var iap: IapDto = IapDto()
    var locationCheckInterval: Long = 0
        private set
    var artistShortName: String? = null
        private set
    var artistLongName: String? = null
        private set
    var loginUsingMagicLinks: Boolean = false
        private set
    var legal: LegalDto? = null
        private set
    var archiveSearchEnabled: Boolean = false
        private set
    var musicStreamingServiceEnabled: Boolean = false
    var urlIcons: UrlIconsDto? = null
    /**
     * Private; read only through enterpriseUrl and enterpriseVersion.
     */
    private var enterpriseDistribution: EnterpriseDistribution? = null
    var taplyticsEnabled: Boolean = false
        private set
    var youtubeUrl: String? = null
    var storeUrl: String? = null
    var facebookUrl: String? = null
    var twitterUrl: String? = null
    var instagramUrl: String? = null
    var soundcloudUrl: String? = null
        private set
    var spotifyUrl: String? = null
        private set
    /**
     * Private; reached only through getHdForId.
     */
    private var livestreamingUrls: LiveStreamingUrls? = null
    var products: ProductsDto? = null
    var premiumAuthorisationEnabled: Boolean = false
        private set
    var forcedTrialEnabled: Boolean = false
    var hashtags: HashTags? = null
    private var analytics: Analytics? = null
    open var pubnub: PubnubChannelNamesDto? = null
    /**
     * Has no setter and starts as an empty map, so any entries come from Gson writing the field
     * when the JSON is parsed.
     */
    val colors: Map<String, String> = HashMap()
    private var livestreamChat: LivestreamChatDto? = null
    var livestreamPremiumRequired: Boolean = false
        private set
    var maxChatUsers: Int = 0
        private set
    var homeNavigationItem: SectionDto? = null
        private set
    val navigation: List<SectionDto> = ArrayList()
    var livestream: Livestream? = null
    private val alwaysSendPnWhenLiveStreaming: Boolean = true
    var emailConfirmationEnabled: Boolean = false
        private set
    var gifUploadEnabled: Boolean = false
        private set
    var friendsMessagingEnabled: Boolean = false
        private set
    var registrationInvitationOnly: Boolean = false
        private set
    var invitationLinkMoreMenuEnabled: Boolean = false
        private set
    var emailNotificationsEnabled: Boolean = false
        private set
    var invitationLinkActivityFeedEnabled: Boolean = false
        private set
    /**
     * Exposed to callers under the name groupsDashboardImage.
     */
    private var magazineImage: CommonImageVersionsDto? = null
    var stickerPacksEnabled: Boolean = false
        private set
    var threadedCommentsEnabled: Boolean = false
    var newMembersInActivityFeed: Boolean = false
        private set

    /**
     * When the configuration has no livestreamChat object, the interval falls back to 15.
     */
    val heartbeatInterval: Int
        get() = livestreamChat?.heartbeatInterval ?: DEFAULT_LIVESTREAMCHAT_HEARTBEAT_INTERVAL

    val groupsDashboardImage: CommonImageVersionsDto?
        get() = magazineImage

    fun isEmailConfirmationEnabled(): Boolean = emailConfirmationEnabled

    fun isEmailNotificationEnabled(): Boolean = emailNotificationsEnabled

    fun areNewMembersInActivityFeedEnabled(): Boolean = newMembersInActivityFeed

    inner class EnterpriseDistribution {
        var androidInstallUrl: String? = null
        var androidInstallVersion: String? = null
    }

    /**
     * toString returns only url, so the configuration's toString prints the analytics URL and not
     * the id.
     */
    inner class Analytics {
        val id: String = ""
        var url: String = ""

        override fun toString(): String = url
    }

    class Livestream {
        var holdingMessage: String? = null
    }

    /**
     * An empty string means no enterprise install URL was configured.
     */
    val enterpriseUrl: String
        get() = enterpriseDistribution?.androidInstallUrl ?: ""

    /**
     * A missing enterprise entry becomes "0" rather than null before getForceUpdateType parses it.
     */
    private val enterpriseVersion: String
        get() = enterpriseDistribution?.androidInstallVersion ?: "0"

    private val minSupportedAndroidVersion: String
        get() = minSupportedVersion?.android ?: "0"

    val analyticsAppId: String?
        get() = analytics?.id

    val analyticsUrl: String?
        get() = analytics?.url

    val areHashtagsEnabled: Boolean
        get() = hashtags?.enabled ?: false

    /**
     * A new list is built on each access, in the map's iteration order. Each value goes through
     * Color.parseColor, so "#FF0000" becomes the int 0xFFFF0000, and a value that parseColor does
     * not accept throws IllegalArgumentException.
     */
    val coloursAsList: List<Pair<String, Int>>
        get() {
            val result = ArrayList<Pair<String, Int>>()

            if (colors.isNotEmpty()) {
                val set: Set<Map.Entry<String, String>> = colors.entries
                val iter: Iterator<*> = set.iterator()
                while (iter.hasNext()) {
                    val keyValuePair = iter.next() as Map.Entry<*, *>
                    result.add(Pair(keyValuePair.key as String, Color.parseColor(keyValuePair.value as String)))
                }
            }

            return result
        }

    /**
     * Null when there is no livestream object or it has no holding message.
     */
    val liveStreamHoldingMessage: String?
        get() = if (livestream != null && livestream!!.holdingMessage != null) {
            livestream!!.holdingMessage
        } else {
            null
        }

    // Below the minimum supported version the upgrade is forced; enterprise builds
    // behind the distributed version get a soft upgrade instead.
    fun getForceUpdateType(isEnterprise: Boolean, currentVersion: VersionDto): ForceUpgradeListener.ForceUpgradeType {
        // Both minimums are parsed before branching, although the non-enterprise path uses only
        // the Android minimum.
        val minEnterpriseVersion: VersionDto = VersionDto.parse(enterpriseVersion)
        val minAndroidVersion: VersionDto = VersionDto.parse(minSupportedAndroidVersion)

        // Enterprise example: with current 2.3.0, Android minimum 2.0.0 and enterprise version
        // 2.5.0, the result is SOFT. With current 1.9.0 it is HARD whatever the enterprise version
        // is.
        if (isEnterprise) {
            return if (currentVersion >= minAndroidVersion) {
                if (currentVersion >= minEnterpriseVersion) {
                    ForceUpgradeListener.ForceUpgradeType.NONE
                } else {
                    ForceUpgradeListener.ForceUpgradeType.SOFT
                }
            } else {
                ForceUpgradeListener.ForceUpgradeType.HARD
            }
        } else {
            return if (currentVersion >= minAndroidVersion) {
                ForceUpgradeListener.ForceUpgradeType.NONE
            } else {
                ForceUpgradeListener.ForceUpgradeType.HARD
            }
        }
    }

    /**
     * Gson serialises the whole object, private fields included, and overwrites the previous JSON
     * under KEY. apply() writes to disk asynchronously, so save does not wait for the data to be
     * persisted.
     */
    fun save(context: Context) {
        val gson = Gson()
        ConfigurationDto.getSprefs(context).edit().putString(KEY, gson.toJson(this)).apply()
    }

    /**
     * A null id is looked up as an empty string. A missing livestreamingUrls or a null lookup
     * result both give "".
     */
    fun getHdForId(id: String?): String {
        return if (livestreamingUrls != null) {
            livestreamingUrls!!.getHdForId(id ?: "") ?: ""
        } else {
            ""
        }
    }

    /**
     * Lists only some of the fields, and nested DTOs appear through their own toString.
     */
    override fun toString(): String {
        return ("Configuration{"
                + "enterpriseUrl=" + enterpriseUrl
                + "enterpriseVersion=" + enterpriseVersion
                + "iap=" + iap
                + ", youtubeUrl='" + youtubeUrl + '\''
                + ", storeUrl='" + storeUrl + '\''
                + ", facebookUrl='" + facebookUrl + '\''
                + ", twitterUrl='" + twitterUrl + '\''
                + ", soundcloudUrl='" + soundcloudUrl + '\''
                + ", instagramUrl='" + instagramUrl + '\''
                + ", spotifyUrl='" + spotifyUrl + '\''
                + ", artistShortName='" + artistShortName + '\''
                + ", artistLongName='" + artistLongName + '\''
                + ", products=" + products
                + ", minSupportedVersion=" + minSupportedVersion
                + ", premiumAuthorisationEnabled=" + premiumAuthorisationEnabled
                + ", subscriptionsEnabled=" + subscriptionsEnabled
                + ", forcedTrialEnabled=" + forcedTrialEnabled
                + ", maxChatUsers=" + maxChatUsers
                + ", pubnub=" + pubnub
                + ", livestreamingUrls=" + livestreamingUrls
                + ", magazineImage=" + magazineImage
                + ", livestreamChat=" + livestreamChat
                + ", livestreamPremiumRequired" + livestreamPremiumRequired
                + ", musicStreamingServiceEnabled=" + musicStreamingServiceEnabled
                + ", livestream=" + livestream
                + ", alwaysSendPnWhenLiveStreaming=" + alwaysSendPnWhenLiveStreaming
                + ", gifUploadEnabled=" + gifUploadEnabled
                + ", stickerPacksEnabled=" + stickerPacksEnabled
                + ", emailConfirmationEnabled=" + emailConfirmationEnabled
                + ", hashTagsEnabled=" + areHashtagsEnabled
                + ", analytics=" + analytics
                + '}'.toString())
    }

    companion object {

        private const val DEFAULT_LIVESTREAMCHAT_HEARTBEAT_INTERVAL = 15
        /**
         * Single preference key under which the whole configuration JSON is stored.
         */
        const val KEY = "JSON"

        /**
         * The preferences file is named after the class's fully qualified name, so moving or
         * renaming the class would make load miss JSON saved earlier.
         */
        fun getSprefs(context: Context): SharedPreferences {
            return context.getSharedPreferences(ConfigurationDto::class.java.name, Context.MODE_PRIVATE)
        }

        fun load(context: Context): ConfigurationDto? {
            val gson = Gson()
            // With no saved JSON, getString returns null; Gson's fromJson returns null for null
            // input, so a first-run call gets null.
            return gson.fromJson(ConfigurationDto.getSprefs(context).getString(KEY, null), ConfigurationDto::class.java)
        }
    }

}
