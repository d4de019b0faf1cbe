/*
 * Plays a video post's video from the wall, with the community's advert first. The test opens the
 * player and hands the TextureView a surface through its listener, which ends the buffering state.
 * It then reads the server's tracked events to see the advert's start and, after the advert's
 * playback is ended, the video's start. A tap on the player's root shows the controls, whose pause
 * button is found in the window manager's views and toggles between Pause and Play.
 */
package uk.co.valroro.domain.video

import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer.ExoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import stubs.server.Video
import stubs.server.addPost
import stubs.server.trackedEvents
import stubs.server.videoAd
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** A video post's video, opened from the wall (GET /api/v1/videos/{id}): the community's advert plays first, then the video (each start tracked), which pauses and plays again. */
@Config(qualifiers = "h2000dp")
class VideoPlayerTest : AppTest() {
    @Test
    fun aVideoPostsVideoPlaysAfterTheCommunitysAdvertAndPauses() {
        // Setting server.videoAd makes this the advert that plays before the video.
        val advert = Video(server.nextId(), server.url + "media/videos/advert.mp4").also { server.videoAd = it }
        val post = server.addPost(server.owner, server.walls.first(), "Our new video").apply {
            mediaType = "video"
            videos = listOf(Video(server.nextId(), server.url + "media/videos/show.mp4"))
        }
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("Our new video") })
        // The post's first media item opens the player.
        main.findViewById<ViewGroup>(R.id.image_horizontal_list)!!.getChildAt(0).performClick()
        assertTrue(showWhen(main) { it.contains("Buffering…") })

        // The device gives the video's view its surface, as Android does once the view is drawn.
        val texture = main.findViewById<TextureView>(R.id.texture_view)!!
        // The player stays in Buffering… until the listener is told the surface is available, here
        // at 640×360.
        SurfaceTexture(false).also { texture.setSurfaceTexture(it) }.let { texture.surfaceTextureListener!!.onSurfaceTextureAvailable(it, 640, 360) }
        assertTrue(showWhen(main) { !it.contains("Buffering…") })
        // The advert plays first, then the video; each start is tracked (POST /api/v1/tracking/events).
        fun started() = server.trackedEvents.filter { it.name == "analytics_event/video_play/start" }
            .map { listOf(it.attributes["resource_type"], it.attributes["resource_id"], it.attributes["metadata[video_id]"], it.attributes["metadata[preroll]"]) }
        val video = post.videos.single().id.toString()
        // The first tracked start is the advert's. The post is the resource, the advert's id is
        // the video id and preroll is "true".
        assertTrue(showWhen(main) { started() == listOf(listOf("Video", post.id.toString(), advert.id.toString(), "true")) })
        // Ends the current playback, the advert, so the player goes on to the post's own video.
        ExoPlayer.Factory.endPlayback()
        // getOrNull(1) keeps the check false, not throwing, while only the advert's start has been
        // recorded. The second start names the post's video with preroll "false".
        assertTrue(showWhen(main) { started().getOrNull(1) == listOf("Video", post.id.toString(), video, "false") && !it.contains("Buffering…") })

        // A tap on the video shows its controls: the player plays, so they offer to pause it.
        val root = generateSequence(texture as View) { it.parent as? View }.first { it.id == R.id.root }
        // A DOWN then an UP at the root's centre, both at time 0, make a single tap.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, root.width / 2f, root.height / 2f, 0))
        }
        // The controls are in a window of their own, so the button is looked up among all views
        // the window manager holds, by the framework id android:id/pause.
        val pause = Shadow.extract<ShadowWindowManagerImpl>(main.windowManager).views
            .firstNotNullOf { it.findViewById<View>(main.resources.getIdentifier("pause", "id", "android")) }
        // The content description names the action on offer: Pause while playing, Play while
        // paused.
        assertEquals("Pause", pause.contentDescription)
        pause.performClick()
        assertEquals("Play", pause.contentDescription)
        pause.performClick()
        assertEquals("Pause", pause.contentDescription)
    }
}
