/*
 * Turns a parsed deep-link path into typed parameters. create picks a constructor by request type
 * and falls back to GenericId for types with no entry. Each subclass reads its values from the
 * path's segments, mostly segment 1.
 */
package uk.co.valroro.disciple.core.deeplink

sealed class DeepLinkParams(val path: DeepLinkPath) {

    class Messages(path: DeepLinkPath): DeepLinkParams(path) {
        val conversationId = path.safeLongParam(1)

        override val id: Long?
            get() = conversationId
    }

    class Friends(path: DeepLinkPath): DeepLinkParams(path) {
        val friendId = path.safeLongParam(1)

        override val id: Long?
            get() = friendId
    }

    /**
     * Subclasses give null when the segment is absent or not a whole number. Wall and HashTag take
     * id from the constructor, which create never passes, so it stays null.
     */
    abstract val id: Long?

    class Wall(path: DeepLinkPath, override val id: Long? = null): DeepLinkParams(path) {
        val key = path.safeParam(1)
    }

    class Post(path: DeepLinkPath): DeepLinkParams(path) {
        /**
         * For params [posts, 42, comments, 7], id is 42 and commentId is the raw string "7".
         */
        override val id = path.safeParam(1)?.toLongOrNull()
        val commentId = path.safeParam(3)
    }

    class Archive(path: DeepLinkPath): DeepLinkParams(path) {
        override val id = path.safeLongParam(1)

        /**
         * Segment 1 is either the literal allcontent, which leaves id null, or a numeric id;
         * hasParams only checks that it exists.
         */
        fun allContent() = "allcontent" == path.safeParam(1)

        fun hasParams() = path.safeParam(1) != null
    }

    class HashTag(path: DeepLinkPath, override val id: Long? = null): DeepLinkParams(path) {
        /**
         * Adds a missing leading '#': kotlin becomes #kotlin and #kotlin stays as is. Returns null
         * when segment 1 is absent.
         */
        fun hash() = path.safeParam(1)?.let { if(it.startsWith('#')) it else return@let "#$it" }
    }

    class GenericId(path: DeepLinkPath): DeepLinkParams(path) {
        override val id = path.safeLongParam(1)
    }

    companion object {
        private val paramsFactory = mapOf(
                DeepLinkRequestType.MESSAGES to { path: DeepLinkPath -> Messages(path) },
                DeepLinkRequestType.FRIENDS to { path: DeepLinkPath -> Friends(path) },
                DeepLinkRequestType.WALLS to { path: DeepLinkPath -> Wall(path) },
                DeepLinkRequestType.POSTS to { path: DeepLinkPath -> Post(path) },
                DeepLinkRequestType.FAN_WALLS to { path: DeepLinkPath -> Wall(path) },
                DeepLinkRequestType.GROUPS to { path: DeepLinkPath -> Wall(path) },
                DeepLinkRequestType.IMMERSIVE to { path: DeepLinkPath -> Wall(path) },
                DeepLinkRequestType.ARCHIVE to { path: DeepLinkPath -> Archive(path) },
                DeepLinkRequestType.HASH_TAGS to { path: DeepLinkPath -> HashTag(path) }
        )

        fun create(type: DeepLinkRequestType, path: DeepLinkPath) = paramsFactory[type]?.invoke(path) ?: genericFactory(path)

        private fun genericFactory(path: DeepLinkPath) = GenericId(path)
    }
}
