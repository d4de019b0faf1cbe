package app.mentions

import android.app.Application
import app.network.di.StandInBackend
import app.network.di.success
import app.posts2.RetrofitPostsService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.co.valroro.disciple.backend.service.mentions.MentionsServiceRetrofit
import uk.co.valroro.disciple.backend.service.posts.PostsServiceRetrofit
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetrofitMentionsServiceTest {
    private val backend = StandInBackend()

    @After
    fun close() = backend.close()

    @Test
    fun membersAndHashtagsAreFoundAsTheyAreTypedAndAMentionIsKept() {
        val sam = backend.register("sam@community.test")
        backend.register("alex@community.test")
        backend.signIn()
        val search = RetrofitMentionsService(MentionsServiceRetrofit.create(backend.retrofit))
        val posts = RetrofitPostsService(PostsServiceRetrofit.create(backend.retrofit))

        // The prefix matches one of the two new members and neither the other nor the owner, so
        // exactly one id comes back.
        assertEquals(listOf(sam.id), search.searchUsers("sa", "").success().users.map { it.id })
        // Mentions are sent as the list of user ids beside the text; the text alone does not
        // decide them here.
        val post = posts.createPost(CreatePostRequestDto("Thanks @sam for the #tour",
            PostRequestOptionsDto("fans", false, false, true, null), listOf(sam.id))).success().post
        assertEquals(listOf(sam.id), post.mentions!!.map { it.userId })
        // Hashtag search results carry the tag with its leading # sign in their text.
        assertEquals(listOf("#tour"), search.searchHashtags("to").success().hashtags.map { it.text })
    }
}
