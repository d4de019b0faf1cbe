/*
 * Maps a DeepLinkPath to a request type. create returns HTTP for any Absolute path. Otherwise it
 * switches on the value that safeParamNoQuery gives for index 0, and it reads index 1 only for
 * "purchases" and "search". A value with no matching branch leaves UNKNOWN.
 */
package uk.co.valroro.disciple.core.deeplink

/**
 * Except HTTP and UNKNOWN, each value is produced by at least one literal key in create.
 */
enum class DeepLinkRequestType {
    LIVE, HTTP,
    POSTS, WALLS, ONEFEED, FAN_WALLS, GROUPS, IMMERSIVE, PURCHASES_PREMIUM, PROFILE, MUSIC, ARCHIVE, EVENTS,
    FRIENDS, MESSAGES,
    MEMBERS, ARTICLES, SEARCH, SEARCH_MEMBERS, HASH_TAGS, USERS,
    LANDING_SECTION, GROUP_DASHBOARD,
    UNKNOWN;

    companion object {
        fun create(path: DeepLinkPath): DeepLinkRequestType {
            var dlReqType = UNKNOWN

            val serviceHost = path.safeParamNoQuery(0)
            val serviceParam1 = path.safeParamNoQuery(1)

            // This check runs before the switch, so an absolute path is HTTP even if its first
            // value matches a section key.
            if (path is DeepLinkPath.Absolute) {
                return HTTP
            }

            // Matching is exact and case-sensitive, so "Posts" matches no branch and the result
            // stays UNKNOWN.
            when (serviceHost) {
                "live" -> {
                    dlReqType = LIVE
                }
                "profile" -> {
                    dlReqType = PROFILE
                }
                "posts" -> {
                    dlReqType = POSTS
                }
                "walls" -> {
                    dlReqType = WALLS
                }
                "fanwalls" -> {
                    dlReqType = FAN_WALLS
                }
                "onefeed" -> {
                    dlReqType = ONEFEED
                }
                "groups" -> {
                    dlReqType = GROUPS
                }
                "events" -> {
                    dlReqType = EVENTS
                }
                "purchases" -> {
                    // Only "purchases/premium" is recognised; "purchases" followed by anything
                    // else, or by nothing, gives UNKNOWN.
                    dlReqType = when (serviceParam1) {
                        "premium" -> {
                            PURCHASES_PREMIUM
                        }
                        else -> {
                            UNKNOWN
                        }
                    }
                }
                "archive" -> {
                    // Both "archive" and "folders" lead to ARCHIVE.
                    dlReqType = ARCHIVE
                }
                "folders" -> {
                    dlReqType = ARCHIVE
                }
                "music" -> {
                    dlReqType = MUSIC
                }
                "friends" -> {
                    dlReqType = FRIENDS
                }
                "messages" -> {
                    dlReqType = MESSAGES
                }
                "members" -> {
                    dlReqType = MEMBERS
                }
                "articles" -> {
                    dlReqType = ARTICLES
                }
                "search" -> {
                    // "search/members" gives SEARCH_MEMBERS; any other second value, including
                    // none, gives plain SEARCH.
                    dlReqType = when (serviceParam1) {
                        "members" -> {
                            SEARCH_MEMBERS
                        }
                        else -> {
                            SEARCH
                        }
                    }
                }
                "hashtags" -> {
                    dlReqType = HASH_TAGS
                }
                "users" -> {
                    dlReqType = USERS
                }
                "landingsection" -> {
                    dlReqType = LANDING_SECTION
                }
                "groupdashboard" -> {
                    dlReqType = GROUP_DASHBOARD
                }
                "immersive" -> {
                    dlReqType = IMMERSIVE
                }
            }

            // Reached only for relative paths, carrying the branch result or UNKNOWN.
            return dlReqType
        }
    }
}
