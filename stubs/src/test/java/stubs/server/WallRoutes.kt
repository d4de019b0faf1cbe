/*
 * A stand-in for the app's REST server, for tests and the start: the walls' posts (list, by
 * hashtag, create, get, edit, delete, mute, share, report) with their images, videos, links and polls,
 * poll votes, likes on posts and comments, the authors' badges on them, comments with their
 * replies (on posts and on the archive's articles), gifs (from the Giphy stand-in), stickers and mentions, reports on comments, the sticker
 * packs and their images, the hashtag and member look-ups of mentions, the hashtags a member follows,
 * and the upload parameters a comment asks for.
 */
package stubs.server

import com.google.gson.JsonObject
import stubs.giphy.GiphyStandIn
import java.net.URI
import java.time.Instant

class Post(val id: Long, val author: Member, val wall: String, var content: String, var mediaType: String,
           val subscriberOnly: Boolean, val publishedAt: Instant) {
    var edited = false
    val likers = mutableSetOf<Long>()
    var mentions = listOf<Member>()
    val mutedBy = mutableSetOf<Long>()
    val shareCodes = mutableListOf<String>()
    val reports = mutableListOf<Pair<Member, String>>()
    var images = listOf<Image>()
    var videos = listOf<Video>()
    var gifs = listOf<GiphyStandIn.Gif>()
    var link: Link? = null
    var poll: Poll? = null

    /** The #words of the content, each with where it stands. */
    val hashtags get() = Regex("#(\\w+)").findAll(content).map { it.groupValues[1].lowercase() to it.range }.toList()
}

/** An uploaded image, at the address the app uploaded it to. */
class Image(val id: Long, val url: String, val width: Int = 0, val height: Int = 0) {
    val extension get() = (runCatching { URI(url).path }.getOrNull() ?: "").substringAfterLast('.', "jpg").lowercase()
}

/** A shared link with the page's Open Graph data. */
class Link(val url: String, val title: String = host(url), val description: String = "", val imageUrl: String? = null)

private fun host(url: String): String = runCatching { URI(url).host }.getOrNull() ?: url

/** A post's poll: the post's content asks, its options are answered by a vote each. */
class Poll(val id: Long, val options: List<PollOption>, val endsAt: Instant? = null)

class PollOption(val id: Long, val content: String) {
    val votes = mutableMapOf<Long, Long>() // member id to vote id
}

class Comment(val id: Long, val parentType: String, val parentId: Long, val replyToId: Long?, val author: Member,
              var content: String, val publishedAt: Instant) {
    var edited = false
    val likers = mutableSetOf<Long>()
    val reports = mutableListOf<Pair<Member, String>>()
    var gifs = listOf<GiphyStandIn.Gif>()
    var sticker: Sticker? = null
    var mentions = listOf<Member>()
}

/** A pack of stickers, each a small image the server holds and serves at its address. */
class StickerPack(val id: Long, val title: String, val stickers: List<Sticker>)

class Sticker(val id: String, val url: String)

private val packsOf = java.util.WeakHashMap<StandInServer, MutableList<StickerPack>>()

val StandInServer.stickerPacks: MutableList<StickerPack> get() = packsOf.getOrPut(this) { mutableListOf() }

/** A free pack of [count] stickers (1x1 pngs), as the server's side stores one (a test's seed). */
fun StandInServer.addStickerPack(title: String, count: Int): StickerPack = synchronized(this) {
    val pack = StickerPack(nextId(), title, (1..count).map { nextId().let { id -> Sticker("$id", url + "media/stickers/$id.png") } })
    pack.stickers.forEach { media["/media/stickers/${it.id}.png"] = PIXEL_PNG }
    pack.also { stickerPacks += it }
}

/** A 1x1 png. */
val PIXEL_PNG: ByteArray = java.util.Base64.getDecoder()
    .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==")

private fun StandInServer.stickerJson(sticker: Sticker) = json("id" to sticker.id, "png" to json("id" to null,
    "versions" to json("original" to json("base_url" to sticker.url, "thumbnail_url" to sticker.url, "extension" to "png",
        "mime_type" to "image/png", "width" to 1, "height" to 1))))

/** A post as the server's side stores one (a test's seed): text, images at these addresses, a link, a poll of these options. */
fun StandInServer.addPost(author: Member, wall: String, content: String, images: List<String> = listOf(), link: Link? = null,
                          pollOptions: List<String> = listOf()): Post = synchronized(this) {
    Post(nextId(), author, wall, content, if (images.isEmpty()) "none" else "image", false, now()).also { post ->
        post.images = images.map { Image(nextId(), it) }
        post.link = link
        post.poll = pollOptions.takeIf { it.isNotEmpty() }?.let { options -> Poll(nextId(), options.map { PollOption(nextId(), it) }) }
        posts += post
    }
}

private val moderators = listOf("artist", "administrator", "manager", "moderator")

private fun StandInServer.post(id: String): Post = posts.firstOrNull { it.id.toString() == id } ?: notFound("post")

private fun StandInServer.comment(id: String): Comment = comments.firstOrNull { it.id.toString() == id } ?: notFound("comment")

/** A gif from the Giphy stand-in as the app's gif DTO reads it. */
private fun StandInServer.gifJson(gif: GiphyStandIn.Gif) = json("webp" to json("id" to null, "versions" to json("original" to json("base_url" to gif.imageUrl,
    "thumbnail_url" to gif.imageUrl, "extension" to "gif", "mime_type" to "image/gif", "width" to 1, "height" to 1))))

private fun StandInServer.postJson(post: Post, viewer: Member): JsonObject = json("id" to post.id,
    "likes_count" to post.likers.size, "comments_count" to comments.count { it.parentType == "posts" && it.parentId == post.id },
    "share_links_count" to post.shareCodes.size, "subscriber_only" to post.subscriberOnly, "liked" to (viewer.id in post.likers),
    "wall" to post.wall, "edited" to post.edited, "author" to author(post.author, viewer), "content" to post.content,
    "published_at" to post.publishedAt.iso(), "media_type" to post.mediaType,
    "videos" to array(post.videos.map { videoJson(it) }), "gifs" to array(post.gifs.map { gifJson(it) }), "mentions" to array(post.mentions.map { member ->
        json("user_id" to member.id, "indices" to post.content.indexOf("@" + member.displayName).takeIf { it >= 0 }
            ?.let { listOf(it, it + member.displayName.length + 1) })
    }),
    "hashtags" to array(post.hashtags.map { (text, range) -> json("text" to text, "indices" to listOf(range.first, range.last + 1)) }),
    "images" to array(post.images.map { json("id" to it.id, "versions" to json("original" to json("base_url" to it.url,
        "thumbnail_url" to it.url, "extension" to it.extension, "mime_type" to "image/" + it.extension.replace("jpg", "jpeg"),
        "width" to it.width, "height" to it.height))) }),
    "external_links" to array(listOfNotNull(post.link).map { json("canonical_url" to it.url, "og_metadata" to json("og:url" to it.url,
        "og:type" to "website", "og:image" to it.imageUrl, "og:title" to it.title, "og:site_name" to host(it.url), "og:description" to it.description)) }),
    "poll" to post.poll?.let { pollJson(it, viewer) }, "group" to allGroups.firstOrNull { it.key == post.wall }?.let { groupJson(it, viewer) },
    "sponsored" to false, "exclusive" to false, "commentable" to true, "likeable" to true, "shareable" to true, "commenting_enabled" to true)

private fun StandInServer.pollJson(poll: Poll, viewer: Member): JsonObject = json("id" to poll.id, "ends_at" to poll.endsAt?.iso(),
    "results_hidden_until_finished" to false, "results_hidden_until_voted" to false, "questions" to array(poll.options.map {
        json("id" to it.id, "content" to it.content, "voted" to (viewer.id in it.votes), "votes_count" to it.votes.size)
    }))

private fun StandInServer.commentJson(comment: Comment, viewer: Member): JsonObject = json("id" to comment.id,
    "replies_count" to comments.count { it.replyToId == comment.id }, "author" to author(comment.author, viewer),
    "content" to comment.content, "published_at" to comment.publishedAt.iso(), "edited" to comment.edited,
    "liked" to (viewer.id in comment.likers), "likes_count" to comment.likers.size, "media_type" to "none",
    "reply_to_id" to comment.replyToId?.toString(), "images" to array(listOf()), "videos" to array(listOf()), "gifs" to array(listOf()),
    "mentions" to array(listOf()), "hashtags" to array(listOf()), "external_links" to array(listOf())).apply {
        add("gifs", array(comment.gifs.map { gifJson(it) }))
        if (comment.gifs.isNotEmpty()) addProperty("media_type", "gif")
        comment.sticker?.let { add("sticker", stickerJson(it)); addProperty("media_type", "sticker") }
        add("mentions", array(comment.mentions.map { member -> json("user_id" to member.id, "indices" to
            comment.content.indexOf("@" + member.displayName).takeIf { it >= 0 }?.let { listOf(it, it + member.displayName.length + 1) }) }))
    }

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

/** The likers of a post or a comment; the type as the like routes name it (posts) or as account/likes does (Post). */
private fun StandInServer.likers(type: String, id: String): MutableSet<Long>? = when (type) {
    "posts", "Post" -> posts.firstOrNull { it.id.toString() == id }?.likers
    "comments", "Comment" -> comments.firstOrNull { it.id.toString() == id }?.likers
    "files", "Asset" -> archiveFolders.flatMap { it.files }.firstOrNull { it.id.toString() == id }?.likers
    else -> null
}

private fun StandInServer.likes(type: String, id: String): MutableSet<Long> = likers(type, id) ?: notFound(type)

/** The id of what comments answer: a post, or an article of the archive (the app names its asset "files"). */
private fun StandInServer.commented(type: String, id: String): Long = when (type) {
    "posts" -> post(id).id
    "files" -> archiveFolders.flatMap { it.files }.firstOrNull { it.id.toString() == id && it.fileType == "Article" }?.id ?: notFound("article")
    else -> notFound(type)
}

private fun StandInServer.ownOrModerated(author: Member, call: Call) {
    if (author != call.member && call.member.role !in moderators) invalid("Not yours")
}

private fun StandInServer.option(id: String): Pair<Poll, PollOption> = posts.mapNotNull { it.poll }
    .flatMap { poll -> poll.options.map { poll to it } }.firstOrNull { it.second.id.toString() == id } ?: notFound("poll question")

fun StandInServer.wallRoutes() {
    route("GET", "/api/v2/walls/{wall_id}/{sort_type}") { call ->
        val wall = call.param("wall_id").takeIf { key -> allGroups.any { it.key == key } } ?: notFound("wall")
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
        postList(call, posts.filter { post -> post.hashtags.any { it.first == call.param("text").removePrefix("#").lowercase() } })
    }
    route("GET", "/api/v2/hashtags") { call ->
        val text = (call.query("text") ?: "").removePrefix("#").lowercase()
        val counts = posts.flatMap { post -> post.hashtags.map { it.first }.distinct() }.filter { it.startsWith(text) }
            .groupingBy { it }.eachCount()
        json("hashtags" to array(counts.entries.sortedByDescending { it.value }
            .map { json("count" to it.value, "text" to "#" + it.key, "thumbnail_url" to null) }))
    }
    route("GET", "/api/v2/users/mentionables") { call ->
        val name = (call.query("display_name") ?: "").lowercase()
        call.page("users", members.filter { it != call.member && it.displayName.lowercase().startsWith(name) }
            .sortedBy { it.displayName }.map { author(it, call.member) })
    }
    route("GET", "/api/v2/account/poll_votes") { call ->
        val ids = call.query["question_ids[]"].orEmpty()
        json("votes" to array(posts.mapNotNull { it.poll }.flatMap { it.options }.filter { it.id.toString() in ids }
            .mapNotNull { option -> option.votes[call.member.id]?.let { json("id" to it, "question_id" to option.id) } }))
    }
    route("POST", "/api/v1/polling/questions/{question_id}/vote") { call ->
        val (poll, option) = option(call.param("question_id"))
        if (poll.endsAt?.isBefore(now()) == true) invalid("This poll has ended")
        poll.options.forEach { it.votes.remove(call.member.id) }
        option.votes[call.member.id] = nextId()
        json("poll" to pollJson(poll, call.member))
    }
    route("GET", "/api/v2/posts/badges") { call ->
        val ids = call.query["ids[]"].orEmpty()
        json("badges" to array(posts.filter { it.id.toString() in ids }
            .map { json("post_id" to it.id.toString(), "badges" to array(it.author.badges.map { badge -> badgeJson(badge) })) }))
    }
    route("GET", "/api/v2/comments/badges") { call ->
        val ids = call.query["ids[]"].orEmpty()
        json("badges" to array(comments.filter { it.id.toString() in ids }
            .map { json("comment_id" to it.id.toString(), "badges" to array(it.author.badges.map { badge -> badgeJson(badge) })) }))
    }
    route("POST", "/api/v1/posts") { call ->
        val wall = call.string("wall")?.takeIf { key -> allGroups.any { it.key == key } } ?: invalid("No such wall")
        if (wall == "artist" && call.member.role !in moderators) invalid("This wall is not open to you")
        if (groups.any { it.key == wall && call.member.id !in it.members }) invalid("This group is not open to you")
        val content = call.string("content") ?: ""
        val images = call.field("images")?.asJsonArray?.map { Image(nextId(), it.asString) }.orEmpty()
        val videos = call.field("videos")?.asJsonArray?.map { Video(nextId(), it.asString) }.orEmpty()
        val link = call.string("external_link_url")?.takeIf { it.isNotBlank() }?.let { linkPreviews[it] ?: Link(it) }
        val gifs = call.field("gif_ids")?.asJsonArray?.map { GiphyStandIn.find(it.asString) ?: invalid("No such gif") }.orEmpty()
        if (content.isBlank() && images.isEmpty() && videos.isEmpty() && gifs.isEmpty() && link == null) invalid("A post needs content")
        val mediaType = if (images.isNotEmpty()) "image" else if (videos.isNotEmpty()) "video" else if (gifs.isNotEmpty()) "gif"
            else call.string("media_type")?.takeIf { it == "video" || it == "gif" } ?: "none"
        val post = Post(nextId(), call.member, wall, content, mediaType, call.field("subscriber_only")?.asBoolean ?: false, now())
        post.mentions = call.field("mentions")?.asJsonArray?.mapNotNull { id -> members.firstOrNull { it.id == id.asLong } }.orEmpty()
        post.images = images
        post.videos = videos
        post.gifs = gifs
        post.link = link
        posts += post
        json("post" to postJson(post, call.member))
    }
    route("GET", "/api/v2/posts/{post_id}") { call -> json("post" to postJson(post(call.param("post_id")), call.member)) }
    route("PATCH", "/api/v2/posts/{post_id}") { call ->
        val post = post(call.param("post_id"))
        if (post.author != call.member) invalid("Not yours")
        post.content = call.string("content")?.takeIf { it.isNotBlank() || post.images.isNotEmpty() || post.link != null }
            ?: invalid("A post needs content")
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
    route("POST", "/api/v1/{type}/{id}/like") { call -> if (likes(call.param("type"), call.param("id")).add(call.member.id)) recordLike(call); json() }
    route("DELETE", "/api/v1/{type}/{id}/like") { call -> likes(call.param("type"), call.param("id")).remove(call.member.id); json() }
    route("GET", "/api/v2/account/likes") { call ->
        val type = call.query("likeable_type") ?: ""
        val liked = call.query["likeable_ids[]"].orEmpty().filter { call.member.id in likers(type, it).orEmpty() }
        json("likes" to array(liked.map { json("likeable_type" to type, "likeable_id" to it.toLong()) }))
    }

    route("GET", "/api/v1/{type}/{id}/comments") { call ->
        val parentId = commented(call.param("type"), call.param("id"))
        commentList(call, "comments", comments.filter { it.parentType == call.param("type") && it.parentId == parentId && it.replyToId == null })
    }
    route("POST", "/api/v1/{type}/{id}/comments") { call ->
        val parentId = commented(call.param("type"), call.param("id"))
        val replyTo = call.query("reply_to_id")?.let { comment(it) }
        // A gif picked from Giphy is fetched from it by its id, as the real server does.
        val gifs = call.field("gif_ids")?.asJsonArray?.map { GiphyStandIn.find(it.asString) ?: invalid("No such gif") }.orEmpty()
        val sticker = call.string("sticker_id")?.let { id -> stickerPacks.flatMap { it.stickers }.firstOrNull { it.id == id } ?: invalid("No such sticker") }
        val content = call.string("content") ?: ""
        if (content.isBlank() && gifs.isEmpty() && sticker == null) invalid("A comment needs content")
        val comment = Comment(nextId(), call.param("type"), parentId, replyTo?.id, call.member, content, now())
        comment.gifs = gifs
        comment.sticker = sticker
        comment.mentions = call.field("mentions")?.asJsonArray?.mapNotNull { id -> members.firstOrNull { it.id == id.asLong } }.orEmpty()
        comments += comment
        posts.firstOrNull { call.param("type") == "posts" && it.id == parentId }?.let { recordComment(it, comment) }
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
    // A followed hashtag is kept as the app names it, with its "#" (the hashtag wall's key).
    route("GET", "/api/v2/followed_hashtags") { call ->
        call.page("hashtags", call.member.followedHashtags.map { text -> json("count" to posts.count { post ->
            post.hashtags.any { it.first == text.removePrefix("#").lowercase() } }, "text" to text, "thumbnail_url" to null) })
    }
    route("PUT", "/api/v2/hashtags/{text}/follow") { call ->
        call.member.followedHashtags.apply { if (call.param("text") !in this) add(call.param("text")) }; json()
    }
    route("DELETE", "/api/v2/hashtags/{text}/follow") { call -> call.member.followedHashtags.remove(call.param("text")); json() }
    commentRoutes()
}

/** Comments' reports and sticker packs (a comment asks for upload parameters first: UploadRoutes). */
fun StandInServer.commentRoutes() {
    route("POST", "/api/v1/comments/{comment_id}/reports") { call ->
        val comment = comments.firstOrNull { it.id.toString() == call.param("comment_id") } ?: notFound("comment")
        val reason = call.string("reason")?.takeIf { it.isNotBlank() } ?: invalid("A report needs a reason")
        comment.reports += call.member to reason
        json("report" to json("id" to nextId(), "author_id" to call.member.id, "reportable_type" to "Comment",
            "reportable_id" to comment.id, "reason" to reason))
    }
    route("GET", "/api/v1/sticker_packs") {
        json("sticker_packs" to array(stickerPacks.map { pack -> json("id" to pack.id, "title" to pack.title, "description" to "",
            "status" to "free", "thumbnail" to stickerJson(pack.stickers.first()), "product_name" to null,
            "stickers" to array(pack.stickers.map { stickerJson(it) })) }))
    }
}
