package app.comments3

import android.app.Application
import app.network.di.StandInBackend
import app.network.di.success
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.co.valroro.disciple.backend.service.comments.CommentsServiceRetrofit
import uk.co.valroro.disciple.backend.service.posts.PostsServiceRetrofit
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto
import app.posts2.RetrofitPostsService

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommentsRetrofitServiceTest {
    private val backend = StandInBackend().apply { signIn() }
    private val comments = CommentsRetrofitService(CommentsServiceRetrofit.create(backend.retrofit))
    private val posts = RetrofitPostsService(PostsServiceRetrofit.create(backend.retrofit))
    /**
     * JUnit builds a new instance per test, so every test gets its own post; its numeric id is
     * kept as a string because the comment calls take string ids.
     */
    private val postId = posts.createPost(CreatePostRequestDto("A post",
        PostRequestOptionsDto("fans", false, false, true, null), listOf())).success().post.id.toString()

    @After
    fun close() = backend.close()

    @Test
    fun aCommentAddedToAPostIsListedUnderItAndARepliesUnderTheComment() {
        val comment = comments.createComment("posts", postId, null, CreateCommentRequestDto("Nice")).success().comment
        // Passing the first comment's id as the parent makes this a reply; a null parent makes a
        // top-level comment.
        comments.createComment("posts", postId, comment.id.toString(), CreateCommentRequestDto("Thanks")).success()

        // Only top-level comments are listed, so the reply shows up as a repliesCount of 1 rather
        // than as a second entry.
        val listed = comments.getComments("posts", postId, null, "desc", 10).success()
        assertEquals(listOf("Nice"), listed.comments.map { it.content })
        assertEquals(1, listed.comments.single().repliesCount)
        assertEquals(listOf("Thanks"), comments.getCommentReplies(comment.id.toString(), null, "asc", 20).success().replies.map { it.content })
    }

    @Test
    fun commentsPageByTheNextLinkOfTheirMeta() {
        (1..12).forEach { comments.createComment("posts", postId, null, CreateCommentRequestDto("Comment $it")).success() }

        // With twelve comments, page size 10 and "desc" order, the first page holds Comment 12
        // down to Comment 3, and meta.next points at the rest.
        val first = comments.getComments("posts", postId, null, "desc", 10).success()
        assertEquals((12 downTo 3).map { "Comment $it" }, first.comments.map { it.content })
        // The next link is followed as given; the second page holds the last two comments and
        // carries no further link.
        val second = comments.nextPage(first.meta.next!!).success()
        assertEquals(listOf("Comment 2", "Comment 1"), second.comments.map { it.content })
        assertNull(second.meta.next)
    }

    @Test
    fun anEditedCommentReadsBackEditedAndADeletedOneLeavesTheList() {
        val id = comments.createComment("posts", postId, null, CreateCommentRequestDto("Tpyo")).success().comment.id.toString()

        // Editing takes the same request type as creating, and the comment then reads back with
        // the new text and its edited flag set.
        comments.editComment(id, CreateCommentRequestDto("Typo")).success()
        val edited = comments.getComment(id).success().comment
        assertEquals("Typo", edited.content)
        assertTrue(edited.edited)

        comments.deleteComment(id).success()
        // After deletion the post has no comments left, so the list comes back empty rather than
        // failing.
        assertTrue(comments.getComments("posts", postId, null, "desc", 10).success().comments.isEmpty())
    }
}
