package app.posts2

import android.app.Application
import app.network.di.StandInBackend
import app.network.di.success
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.co.valroro.disciple.backend.service.posts.PostsServiceRetrofit
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportRequestDto

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetrofitPostsServiceTest {
    private val backend = StandInBackend().apply { signIn() }
    private val posts = RetrofitPostsService(PostsServiceRetrofit.create(backend.retrofit))

    @After
    fun close() = backend.close()

    /**
     * Only the content and the wall vary; the remaining options are fixed and no members are
     * mentioned.
     */
    private fun request(content: String, wall: String = "fans") =
        CreatePostRequestDto(content, PostRequestOptionsDto(wall, false, false, true, null), listOf())

    @Test
    fun aPostCreatedOnAWallIsListedOnThatWallNewestFirst() {
        posts.createPost(request("First")).success()
        val second = posts.createPost(request("Second")).success().post

        // getWallPosts answers without a Result wrapper, so its value is used directly after
        // blockingFirst.
        val wall = posts.getWallPosts("fans", "recent_posts", "").blockingFirst()
        // Newest first: the second post created leads the list.
        assertEquals(listOf("Second", "First"), wall.posts.map { it.content })
        assertEquals(second.id, wall.posts.first().id)
        assertEquals(backend.server.owner.id, wall.posts.first().author.id)
        // A post on the "fans" wall does not appear on the "artist" wall.
        assertTrue(posts.getWallPosts("artist", "recent_posts", "").blockingFirst().posts.isEmpty())
    }

    @Test
    fun anEditedPostReadsBackEditedAndADeletedOneIsGone() {
        val id = posts.createPost(request("Draft")).success().post.id.toString()

        posts.editPost(id, request("Final")).success()
        // The edited post reads back with the new content and its edited flag set.
        val edited = posts.getPost(id).success().post
        assertEquals("Final", edited.content)
        assertTrue(edited.edited)

        posts.deletePost(id).success()
        // Reading a deleted post fails, so isFailure is checked instead of success, which would
        // throw.
        assertTrue(posts.getPost(id).blockingFirst().isFailure)
        assertTrue(posts.getWallPosts("fans", "recent_posts", "").blockingFirst().posts.isEmpty())
    }

    @Test
    fun aLikeCountsOnThePostUntilItIsTakenBack() {
        val id = posts.createPost(request("Like me")).success().post.id.toString()

        posts.hidePost(id).success() // the like: POST /api/v1/posts/{id}/like
        // After the like request, the post reads back liked with exactly one like.
        val liked = posts.getPost(id).success().post
        assertTrue(liked.liked)
        assertEquals(1, liked.likesCount)
        // getLikes answers directly for a batch of ids under a likeable type; here it lists the
        // one liked post.
        assertEquals(listOf(liked.id), posts.getLikes("posts", longArrayOf(liked.id)).likes.map { it.likeableId })

        posts.getPostLikes(id).success() // the unlike: DELETE /api/v1/posts/{id}/like
        // The count returns to zero once the like is taken back.
        assertEquals(0, posts.getPost(id).success().post.likesCount)
    }

    @Test
    fun aPostIsListedUnderItsHashtags() {
        val id = posts.createPost(request("On #tour this spring")).success().post.id

        // The tag is searched without its # sign, and the post's hashtags hold their text the same
        // way.
        val tagged = posts.getPostsWithHashtag("tour").blockingFirst().posts
        assertEquals(listOf(id), tagged.map { it.id })
        assertEquals("tour", tagged.single().hashtags!!.single().text)
        // A tag no post uses lists nothing, rather than failing.
        assertTrue(posts.getPostsWithHashtag("studio").blockingFirst().posts.isEmpty())
    }

    @Test
    fun aMutedPostStaysMutedUntilUnmuted() {
        val id = posts.createPost(request("Mute me")).success().post.id.toString()

        posts.restorePost(id).success() // the mute: POST /api/v1/posts/{id}/post_notification_block
        // The block shows as a flag on its own read, set after the mute request and cleared after
        // deletePostNotificationBlock.
        assertTrue(posts.getPostNotificationBlock(id).success().postNotificationBlock)
        posts.deletePostNotificationBlock(id).success()
        assertFalse(posts.getPostNotificationBlock(id).success().postNotificationBlock)
    }

    @Test
    fun aPostIsSharedByItsLinkAndReportedWithAReason() {
        val id = posts.createPost(request("Share me")).success().post.id

        // Asking for a share link both returns a link naming the post and raises the post's
        // shareLinksCount, here from 0 to 1.
        assertEquals(id, posts.getPostShareLink(id.toString()).success().postShareLink.postId)
        assertEquals(1, posts.getPost(id.toString()).success().post.shareLinksCount)
        val report = posts.reportPost(ReportRequestDto("spam", id.toString())).success().report
        // The post id is a Long while the report's reportableId is an Int, hence the toInt before
        // comparing.
        assertEquals(id.toInt(), report.reportableId)
        assertEquals("spam", report.reason)
    }
}
