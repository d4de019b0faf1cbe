/*
 * A stand-in for the app's REST server, for tests and the start: the walls' posts (list, by
 * hashtag, create, get, edit, delete, mute, share, report), likes on posts and comments, comments
 * with their replies, and the hashtag and member look-ups of mentions.
 */
package stubs.server

import com.google.gson.JsonObject
import java.time.Instant

class Post(val id: Long, val author: Member, val wall: String, var content: String, var mediaType: String,
           val subscriberOnly: Boolean, val publishedAt: Instant) {
    var edited = false
    val likers = mutableSetOf<Long>()
    var mentions = listOf<Member>()
    val mutedBy = mutableSetOf<Long>()
    val shareCodes = mutableListOf<String>()
    val reports = mutableListOf<Pair<Member, String>>()

    /** The #words of the content, each with where it stands. */
    val hashtags get() = Regex("#(\\w+)").findAll(content).map { it.groupValues[1].lowercase() to it.range }.toList()
}

class Comment(val id: Long, val parentType: String, val parentId: Long, val replyToId: Long?, val author: Member,
              var content: String, val publishedAt: Instant) {
    var edited = false
    val likers = mutableSetOf<Long>()
}

private val moderators = listOf("artist", "administrator", "manager", "moderator")

private fun StandInServer.post(id: String): Post = posts.firstOrNull { it.id.toString() == id } ?: notFound("post")

private fun StandInServer.comment(id: String): Comment = comments.firstOrNull { it.id.toString() == id } ?: notFound("comment")

private fun StandInServer.postJson(post: Post, viewer: Member): JsonObject = json("id" to post.id,
    "likes_count" to post.likers.size, "comments_count" to comments.count { it.parentType == "posts" && it.parentId == post.id },
    "share_links_count" to post.shareCodes.size, "subscriber_only" to post.subscriberOnly, "liked" to (viewer.id in post.likers),
    "wall" to post.wall, "edited" to post.edited, "author" to author(post.author, viewer), "content" to post.content,
    "published_at" to post.publishedAt.iso(), "media_type" to post.mediaType, "images" to array(listOf()),
    "videos" to array(listOf()), "gifs" to array(listOf()), "mentions" to array(post.mentions.map { member ->
        json("user_id" to member.id, "indices" to post.content.indexOf("@" + member.displayName).takeIf { it >= 0 }
            ?.let { listOf(it, it + member.displayName.length + 1) })
    }),
    "hashtags" to array(post.hashtags.map { (text, range) -> json("text" to text, "indices" to listOf(range.first, range.last + 1)) }),
    "external_links" to array(listOf()))

private fun StandInServer.commentJson(comment: Comment, viewer: Member): JsonObject = json("id" to comment.id,
    "replies_count" to comments.count { it.replyToId == comment.id }, "author" to author(comment.author, viewer),
    "content" to comment.content, "published_at" to comment.publishedAt.iso(), "edited" to comment.edited,
    "liked" to (viewer.id in comment.likers), "likes_count" to comment.likers.size, "media_type" to "",
    "reply_to_id" to comment.replyToId?.toString())

private fun StandInServer.postList(call: Call, posts: List<Post>): JsonObject =
    call.page("posts", posts.sortedByDescending { it.publishedAt }.map { postJson(it, call.member) })

/** The comments of a post, or the replies to a comment, from after_timestamp on in sort_order. */
private fun StandInServer.commentList(call: Call, key: String, comments: List<Comment>): JsonObject {
    val ascending = call.query("sort_order") == "asc"
    val after = call.query("after_timestamp")?.takeIf { it.isNotEmpty() }?.let { parseTime(it) }
    val shown = comments.filter { after == null || if (ascending) it.publishedAt > after else it.publishedAt < after }
        .sortedBy { it.publishedAt }.let { if (ascending) it else it.reversed() }
    return call.page(key, shown.map { commentJson(it, call.member) }, call.query("limit")?.toIntOrNull() ?: 10)
}

private fun StandInServer.likes(type: String, id: String): MutableSet<Long> = when (type) {
    "posts" -> post(id).likers
    "comments" -> comment(id).likers
    else -> notFound(type)
}

private fun StandInServer.ownOrModerated(author: Member, call: Call) {
    if (author != call.member && call.member.role !in moderators) invalid("Not yours")
}

fun StandInServer.wallRoutes() {
    route("GET", "/api/v2/walls/{wall_id}/{sort_type}") { call ->
        val wall = call.param("wall_id").takeIf { it in walls } ?: notFound("wall")
        val asset = call.query("asset_type") ?: ""
        val shown = posts.filter { it.wall == wall && (asset.isEmpty() || it.mediaType == asset) }
        when (call.param("sort_type")) {
            "recent_posts" -> postList(call, shown)
            "hottest_posts" -> call.page("posts", shown.sortedWith(compareByDescending<Post> { it.likers.size }
                .thenByDescending { it.publishedAt }).map { postJson(it, call.member) })
            else -> notFound("sort")
        }
    }
    route("GET", "/api/v2/recent_posts") { call -> postList(call, posts) }
    route("GET", "/api/v2/users/{user_id}/recent_posts") { call -> postList(call, posts.filter { it.author.id.toString() == call.param("user_id") }) }
    route("GET", "/api/v2/hashtags/{text}/posts") { call ->
        postList(call, posts.filter { post -> post.hashtags.any { it.first == call.param("text").lowercase() } })
    }
    route("GET", "/api/v2/hashtags") { call ->
        val text = (call.query("text") ?: "").removePrefix("#").lowercase()
        val counts = posts.flatMap { post -> post.hashtags.map { it.first }.distinct() }.filter { it.startsWith(text) }
            .groupingBy { it }.eachCount()
        json("hashtags" to array(counts.entries.sortedByDescending { it.value }
            .map { json("count" to it.value, "text" to it.key, "thumbnail_url" to null) }))
    }
    route("GET", "/api/v2/users/mentionables") { call ->
        val name = (call.query("display_name") ?: "").lowercase()
        call.page("users", members.filter { it != call.member && it.displayName.lowercase().startsWith(name) }
            .sortedBy { it.displayName }.map { author(it, call.member) })
    }
    route("POST", "/api/v1/posts") { call ->
        val wall = call.string("wall")?.takeIf { it in walls } ?: invalid("No such wall")
        if (wall == "artist" && call.member.role !in moderators) invalid("This wall is not open to you")
        val content = call.string("content") ?: ""
        if (content.isBlank()) invalid("A post needs content")
        val post = Post(nextId(), call.member, wall, content, call.string("media_type") ?: "",
            call.field("subscriber_only")?.asBoolean ?: false, now())
        post.mentions = call.field("mentions")?.asJsonArray?.mapNotNull { id -> members.firstOrNull { it.id == id.asLong } }.orEmpty()
        posts += post
        json("post" to postJson(post, call.member))
    }
    route("GET", "/api/v2/posts/{post_id}") { call -> json("post" to postJson(post(call.param("post_id")), call.member)) }
    route("PATCH", "/api/v2/posts/{post_id}") { call ->
        val post = post(call.param("post_id"))
        if (post.author != call.member) invalid("Not yours")
        post.content = call.string("content")?.takeIf { it.isNotBlank() } ?: invalid("A post needs content")
        post.edited = true
        json("post" to postJson(post, call.member))
    }
    route("DELETE", "/api/v1/posts/{post_id}") { call ->
        val post = post(call.param("post_id"))
        ownOrModerated(post.author, call)
        posts -= post
        comments.removeAll { it.parentType == "posts" && it.parentId == post.id }
        json()
    }
    route("GET", "/api/v1/posts/{post_id}/post_notification_block") { call ->
        json("post_notification_block" to (call.member.id in post(call.param("post_id")).mutedBy))
    }
    route("POST", "/api/v1/posts/{post_id}/post_notification_block") { call -> post(call.param("post_id")).mutedBy.add(call.member.id); json() }
    route("DELETE", "/api/v1/posts/{post_id}/post_notification_block") { call -> post(call.param("post_id")).mutedBy.remove(call.member.id); json() }
    route("POST", "/api/v1/posts/{post_id}/post_share_links") { call ->
        val post = post(call.param("post_id"))
        val code = "s${post.id}-${post.shareCodes.size + 1}"
        post.shareCodes += code
        json("post_share_link" to json("url" to url + "s/" + code, "post_id" to post.id, "code" to code))
    }
    route("POST", "/api/v1/posts/{post_id}/reports") { call ->
        val post = post(call.param("post_id"))
        val reason = call.string("reason")?.takeIf { it.isNotBlank() } ?: invalid("A report needs a reason")
        post.reports += call.member to reason
        json("report" to json("id" to nextId(), "author_id" to call.member.id, "reportable_type" to "Post",
            "reportable_id" to post.id, "reason" to reason))
    }
    route("GET", "/api/v2/posts/{post_id}/liking_users") { call ->
        val post = post(call.param("post_id"))
        call.page("users", members.filter { it.id in post.likers }.map { participant(it, call.member) })
    }
    route("POST", "/api/v1/{type}/{id}/like") { call -> likes(call.param("type"), call.param("id")).add(call.member.id); json() }
    route("DELETE", "/api/v1/{type}/{id}/like") { call -> likes(call.param("type"), call.param("id")).remove(call.member.id); json() }
    route("GET", "/api/v2/account/likes") { call ->
        val type = call.query("likeable_type") ?: ""
        val liked = call.query["likeable_ids[]"].orEmpty().filter { call.member.id in likes(type, it) }
        json("likes" to array(liked.map { json("likeable_type" to type, "likeable_id" to it.toLong()) }))
    }

    route("GET", "/api/v1/{type}/{id}/comments") { call ->
        if (call.param("type") != "posts") notFound(call.param("type"))
        val post = post(call.param("id"))
        commentList(call, "comments", comments.filter { it.parentType == "posts" && it.parentId == post.id && it.replyToId == null })
    }
    route("POST", "/api/v1/{type}/{id}/comments") { call ->
        if (call.param("type") != "posts") notFound(call.param("type"))
        val post = post(call.param("id"))
        val replyTo = call.query("reply_to_id")?.let { comment(it) }
        val content = call.string("content")?.takeIf { it.isNotBlank() } ?: invalid("A comment needs content")
        val comment = Comment(nextId(), "posts", post.id, replyTo?.id, call.member, content, now())
        comments += comment
        json("comment" to commentJson(comment, call.member))
    }
    route("GET", "/api/v1/comments/{comment_id}") { call -> json("comment" to commentJson(comment(call.param("comment_id")), call.member)) }
    route("GET", "/api/v1/comments/{comment_id}/replies") { call ->
        val comment = comment(call.param("comment_id"))
        commentList(call, "replies", comments.filter { it.replyToId == comment.id })
    }
    route("PATCH", "/api/v2/comments/{comment_id}") { call ->
        val comment = comment(call.param("comment_id"))
        if (comment.author != call.member) invalid("Not yours")
        comment.content = call.string("content")?.takeIf { it.isNotBlank() } ?: invalid("A comment needs content")
        comment.edited = true
        json("comment" to commentJson(comment, call.member))
    }
    route("DELETE", "/api/v1/comments/{comment_id}") { call ->
        val comment = comment(call.param("comment_id"))
        ownOrModerated(comment.author, call)
        comments.removeAll { it == comment || it.replyToId == comment.id }
        json()
    }
}
