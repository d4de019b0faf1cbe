/*
 * Turns a deep link into navigation on screen. Arguments come from one of the two create
 * overloads. execute first logs a notification-opened analytics event when the link carries an id.
 * It then looks up the handler for the link's type in the executors table and calls it. Each
 * handler reads the parsed params or raw path segments and calls either deepLinkHandler() or
 * navigationHandler() on the supplied DeepLinkNavigation. The posts and walls handlers first fetch
 * data over the network with RxJava, then navigate on the main thread once the group's layout is
 * known. isViewAttached and sendGcmToView forward to the notification hub instead of navigating.
 */
package uk.co.valroro.disciple.core.deeplink

import android.os.Build

import app.posts.PostsApi

import com.google.gson.Gson
import com.google.gson.JsonObject

import app.account.NotificationHub

import members.api.GroupMembersApi

import core.kernel.Result

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import uk.co.valroro.disciple.core.deeplink.DeepLinkParams.Archive
import uk.co.valroro.disciple.core.deeplink.DeepLinkParams.Friends
import uk.co.valroro.disciple.core.deeplink.DeepLinkParams.GenericId
import uk.co.valroro.disciple.core.deeplink.DeepLinkParams.HashTag
import uk.co.valroro.disciple.core.deeplink.DeepLinkParams.Messages
import uk.co.valroro.disciple.core.deeplink.DeepLinkParams.Post
import uk.co.valroro.disciple.core.deeplink.DeepLinkParams.Wall
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository
import uk.co.valroro.disciple.core.repository.analytics.model.EventType
import uk.co.valroro.disciple.core.service.analytics.dto.EventDto

/**
 * buildVersion is sent only with the analytics event in execute, together with the device SDK
 * level.
 */
class DeepLinkExecutor(
    private val postsService: PostsApi,
    private val membersService: GroupMembersApi,
    private val accountNotificationsRepository: NotificationHub,
    private val analyticsRepository: AnalyticsRepository,
    private val buildVersion: String = "1.0"
) {

    /**
     * Collects the network subscriptions started by posts and walls, so the asynchronous lookups
     * that end in navigation are held in one place.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Dispatch table used by execute. Each request type maps to a handler with the same
     * (navigation, arguments, appWasDead) shape, so execute never branches on type itself.
     * FAN_WALLS and GROUPS both end up in walls. A type with no entry makes execute do nothing.
     */
    private val executors: Map<DeepLinkRequestType, (DeepLinkNavigation, DeepLinkArguments, Boolean) -> Unit> =
        mapOf(
            DeepLinkRequestType.LIVE to ::live,
            DeepLinkRequestType.HTTP to ::http,
            DeepLinkRequestType.POSTS to ::posts,
            DeepLinkRequestType.WALLS to ::walls,
            DeepLinkRequestType.ONEFEED to ::onefeed,
            DeepLinkRequestType.FAN_WALLS to ::fanWalls,
            DeepLinkRequestType.GROUPS to ::groups,
            DeepLinkRequestType.IMMERSIVE to ::immersive,
            DeepLinkRequestType.PURCHASES_PREMIUM to ::purchasesPremium,
            DeepLinkRequestType.PROFILE to ::profile,
            DeepLinkRequestType.MUSIC to ::music,
            DeepLinkRequestType.ARCHIVE to ::archive,
            DeepLinkRequestType.EVENTS to ::events,
            DeepLinkRequestType.FRIENDS to ::friends,
            DeepLinkRequestType.MESSAGES to ::messages,
            DeepLinkRequestType.MEMBERS to ::membersDirectory,
            DeepLinkRequestType.ARTICLES to ::articles,
            DeepLinkRequestType.HASH_TAGS to ::hashTags,
            DeepLinkRequestType.USERS to ::users,
            DeepLinkRequestType.GROUP_DASHBOARD to ::groupDashboard,
            DeepLinkRequestType.LANDING_SECTION to ::landingSection,
            DeepLinkRequestType.SEARCH to ::search,
            DeepLinkRequestType.SEARCH_MEMBERS to ::searchMembers,
            DeepLinkRequestType.LANDING_SECTION to ::landingSection,
            DeepLinkRequestType.UNKNOWN to ::unknown
        )

    /**
     * Acts only on Archive params. Both allContent() and a missing id open the archive with -1 and
     * the label "archive". A concrete id opens that entry with an empty label.
     */
    private fun archive(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val params = args.params
        if (params is Archive) {
            if (params.allContent()) {
                deepLinkNavigation.deepLinkHandler().openArchive(-1, "archive", appWasDead)
            } else if (params.id != null) {
                deepLinkNavigation.deepLinkHandler()
                    .openArchive(params.id!!, "", appWasDead)
            } else {
                deepLinkNavigation.deepLinkHandler().openArchive(-1, "archive", appWasDead)
            }
        }
    }

    /**
     * Does nothing when the link has no id. Otherwise the id is converted with toLong before
     * opening the article.
     */
    private fun articles(navigationHandler: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        args.params.id?.let {
            navigationHandler.deepLinkHandler().openArticle(it.toLong(), appWasDead)
        }
    }

    /**
     * Only a GenericId with a non-negative id opens a single event. A null id, another params type
     * or an id such as -5 opens the event list instead.
     */
    private fun events(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val params = args.params
        if (params is GenericId && params.id != null && params.id!! >= 0L) {
            deepLinkNavigation.deepLinkHandler().openEvent(params.id!!, appWasDead)
        } else {
            deepLinkNavigation.deepLinkHandler().openEvents(appWasDead)
        }
    }

    /**
     * Fan wall links share the group lookup and immersive check in walls.
     */
    private fun fanWalls(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        walls(deepLinkNavigation, args, appWasDead)
    }

    /**
     * A friend id takes priority and returns early. Without one, a second path segment of
     * "requests" (for example segments ["friends", "requests"]) opens the friends-and-messages
     * screen on TAB_REQUESTS. Anything else opens the followers list.
     */
    private fun friends(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val params = args.params
        if (params is Friends && params.friendId != null) {
            deepLinkNavigation.navigationHandler().startFriendAccountActivity(params.friendId)
            return
        }

        if (args.path.params.size > 1 && args.path.params[1] == "requests") {
            deepLinkNavigation.deepLinkHandler().openFM(TAB_REQUESTS, appWasDead)
        } else {
            deepLinkNavigation.deepLinkHandler().openFriendsAndFollowersFollowers()
        }
    }

    private fun groupDashboard(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        deepLinkNavigation.deepLinkHandler().openGroupDashboard(appWasDead)
    }

    /**
     * Group links use the same lookup as walls, so immersive groups open in immersive mode.
     */
    private fun groups(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        walls(deepLinkNavigation, args, appWasDead)
    }

    /**
     * Only HashTag params with a non-null hash() do anything. The hash is passed to openGroup as
     * the group key.
     */
    private fun hashTags(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val params = args.params
        if (params is HashTag) {
            params.hash()?.let {
                deepLinkNavigation.deepLinkHandler().openGroup(it, appWasDead)
            }
        }
    }

    /**
     * Opens the whole path, turned into a string, in a web view, along with the link's shareable
     * flag.
     */
    private fun http(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        deepLinkNavigation.deepLinkHandler().openWebView(args.path.toString(), args.shareable)
    }

    /**
     * Needs Wall params with a key; otherwise nothing opens. Unlike walls, this skips the group
     * fetch and opens immersive mode directly.
     */
    private fun immersive(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val params = args.params
        if (params is Wall && params.key != null) {
            deepLinkNavigation.deepLinkHandler().openGroupImmersive(params.key!!, appWasDead)
        }
    }

    private fun landingSection(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        deepLinkNavigation.deepLinkHandler().openLanding(appWasDead)
    }

    /**
     * The second path segment, if present, is the live id. A path with a single segment passes
     * null, and openLive receives false as its first argument either way.
     */
    private fun live(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val id = if (args.path.params.size > 1) args.path.params[1] as String else null
        deepLinkNavigation.deepLinkHandler().openLive(false, id)
    }

    private fun membersDirectory(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        deepLinkNavigation.deepLinkHandler().openMembersDirectory(appWasDead)
    }

    /**
     * A conversation id opens that conversation directly. Messages params without one open the
     * messages tab (TAB_MESSAGES, 0). Other params types do nothing.
     */
    private fun messages(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val params = args.params
        if (params is Messages) {
            params.run {
                if (conversationId != null) {
                    deepLinkNavigation.deepLinkHandler().openFMConversation(conversationId)
                } else {
                    deepLinkNavigation.deepLinkHandler().openFM(TAB_MESSAGES, appWasDead)
                }
            }
        }
    }

    /**
     * An id opens that music track; without one the general music pager starts.
     */
    private fun music(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val id = args.params.id

        if (id != null) {
            deepLinkNavigation.deepLinkHandler().openMusicTrack(id, appWasDead)
        } else {
            deepLinkNavigation.navigationHandler().startMusicPagerActivity()
        }
    }

    private fun onefeed(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        deepLinkNavigation.deepLinkHandler().openOneFeed(appWasDead)
    }

    /**
     * Links without an id return before any network call. The post is fetched, then its group, and
     * the group's layout decides between the immersive group, the comment or the post. Errors are
     * only printed, so a failed fetch leads to no navigation.
     */
    private fun posts(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val postId =  args.params.id ?: return
        // A comment id is read only when the params are of type Post.
        var commentId: String? = null
        if (args.params is Post) {
            commentId = (args.params as Post).commentId
        }

        compositeDisposable.add(
            postsService.getPost(postId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap{either ->
                    either.foldTo({
                        // Wrapping the post failure as a Result lets both branches emit the same
                        // type, so the subscriber's fold handles post and group failures alike.
                        Observable.just(Result.Failure(it))
                    }, {
                        // The group is looked up by the fetched post's group key, and its result
                        // is switched to the main thread before navigation.
                        membersService.getGroup(it.post.group?.key!!)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                    })
                }
                .subscribe({
                    it.fold({error ->
                        error.exception?.printStackTrace()
                    }, { post->
                        if (post.group.layout == "immersive") {
                            deepLinkNavigation.deepLinkHandler().openGroupImmersive(post.group.key ?: "", appWasDead)
                        } else if (commentId != null) {
                            deepLinkNavigation.deepLinkHandler().openComment(postId.toString(), commentId, appWasDead)
                        } else {
                            deepLinkNavigation.deepLinkHandler().openPost(postId.toString(), appWasDead)
                        }
                    })
                }, { error ->
                    error.printStackTrace()
                })
        )
    }

    /**
     * A third path segment of "badges" marks a badge link, and the fourth segment is the badge id.
     * For example segments ["profile", "x", "badges", "b1"] open a friend account with badge "b1".
     * "badges" with no fourth segment falls back to the id check, and no id at all opens the
     * user's own account.
     */
    private fun profile(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val id = args.params.id
        var badgeId: String? = null
        val isBadgeSelected = args.path.params.getOrNull(2) == "badges"
        if (isBadgeSelected) {
            badgeId = args.path.params.getOrNull(3)
        }

        if (isBadgeSelected && badgeId != null) {
            deepLinkNavigation.navigationHandler().startFriendAccountActivity(id, badge = badgeId)
        } else if (id != null) {
            deepLinkNavigation.navigationHandler().startFriendAccountActivity(id)
        } else {
            deepLinkNavigation.navigationHandler().startAccountActivity()
        }
    }

    private fun purchasesPremium(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        deepLinkNavigation.deepLinkHandler().openPremium(appWasDead)
    }

    /**
     * The search text comes from the "query" query parameter; a missing one becomes an empty
     * string.
     */
    private fun search(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val query = args.path.queryMap["query"] ?: ""
        deepLinkNavigation.deepLinkHandler().openSearch(query, appWasDead)
    }

    /**
     * Same query handling as search, but opens the member search.
     */
    private fun searchMembers(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val query = args.path.queryMap["query"] ?: ""
        deepLinkNavigation.deepLinkHandler().openMembersSearch(query, appWasDead)
    }

    /**
     * Unrecognised links fall back to the landing screen, the same as landingSection.
     */
    private fun unknown(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments?, appWasDead: Boolean) {
        deepLinkNavigation.deepLinkHandler().openLanding(appWasDead)
    }

    /**
     * Same branching as profile: a badge path with a badge id, then a plain id, then the user's
     * own account.
     */
    private fun users(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val id = args.params.id
        var badgeId: String? = null
        val isBadgeSelected = args.path.params.getOrNull(2) == "badges"
        if (isBadgeSelected) {
            badgeId = args.path.params.getOrNull(3)
        }

        if (isBadgeSelected && badgeId != null) {
            deepLinkNavigation.navigationHandler().startFriendAccountActivity(id, badge = badgeId)
        } else if (id != null) {
            deepLinkNavigation.navigationHandler().startFriendAccountActivity(id)
        } else {
            deepLinkNavigation.navigationHandler().startAccountActivity()
        }
    }

    /**
     * Needs Wall params with a key. The group is fetched so its layout can choose immersive or
     * regular mode, and navigation runs on the main thread. A failed result is printed and nothing
     * opens.
     */
    private fun walls(deepLinkNavigation: DeepLinkNavigation, args: DeepLinkArguments, appWasDead: Boolean) {
        val params = args.params
        if (params is Wall && params.key != null) {
            compositeDisposable.add(
                membersService.getGroup(params.key!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        it.fold({ error ->
                            error.exception?.printStackTrace()
                        }, {
                            if (it.group.layout == "immersive") {
                                deepLinkNavigation.deepLinkHandler().openGroupImmersive(params.key!!, appWasDead)
                            } else {
                                deepLinkNavigation.deepLinkHandler().openGroup(params.key!!, appWasDead)
                            }
                        })
                    })
            )
        }
    }

    /**
     * Parsing is left entirely to DeepLinkArguments.create.
     */
    fun create(jsonObject: JsonObject): DeepLinkArguments {
        return DeepLinkArguments.create(jsonObject)
    }

    /**
     * Analytics is sent before dispatch and only when the arguments carry an id. That id is stored
     * under "push_notification_id" with the current time in milliseconds.
     */
    fun execute(deepLinkNavigation: DeepLinkNavigation, appWasDead: Boolean, args: DeepLinkArguments) {
        args.id?.let {
            val eventParams = hashMapOf<String, String>()
            eventParams.put("push_notification_id", it)
            val eventDto = EventDto(
                "",
                eventParams,
                System.currentTimeMillis(),
                EventType.NOTIFICATIONNS_OPENED.value
            )
            // The build version and the SDK level are sent as strings with the event.
            analyticsRepository.sendEventWithoutId(eventDto, buildVersion, Build.VERSION.SDK_INT.toString())
        }
        // When args.type has no entry in the executors table, execute returns without navigating.
        executors[args.type]?.invoke(deepLinkNavigation, args, appWasDead)
    }

    /**
     * Reports whether the notification hub currently has deep link listeners.
     */
    fun isViewAttached(): Boolean = accountNotificationsRepository.hasDeepLinkListeners()

    /**
     * Passes the arguments to the notification hub instead of navigating, leaving the handling to
     * its listeners.
     */
    fun sendGcmToView(args: DeepLinkArguments) {
        accountNotificationsRepository.openDeepLink(args)
    }

    /**
     * Builds the same JSON shape that push payloads are parsed from. path and shareable go into a
     * nested object, which is serialised to a string and stored under the first root key. For
     * example, a url with sharable true gives that key the string {"path":url,"shareable":true}.
     */
    fun create(url: String, sharable: Boolean): DeepLinkArguments {
        val jsonObject = JsonObject()
        val nestedJson = JsonObject()
        nestedJson.addProperty("path", url)
        nestedJson.addProperty("shareable", sharable)
        jsonObject.addProperty(DeepLinkArguments.JSON_ROOT_KEYS[0], Gson().toJson(nestedJson))

        return create(jsonObject)
    }

    /**
     * Tab indexes passed to openFM: messages is 0 and friend requests is 2.
     */
    companion object {
        const val TAB_MESSAGES = 0
        const val TAB_REQUESTS = 2
    }
}
