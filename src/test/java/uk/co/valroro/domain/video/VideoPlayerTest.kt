package uk.co.valroro.domain.video

import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import stubs.server.Video
import stubs.server.addPost
import stubs.server.trackedEvents
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** A video post's video, opened from the wall (GET /api/v1/videos/{id}): it plays (its start tracked), pauses and plays again. */
@Config(qualifiers = "h2000dp")
class VideoPlayerTest : AppTest() {
    @Test
    fun aVideoPostsVideoPlaysAndPauses() {
        val post = server.addPost(server.owner, server.walls.first(), "Our new video").apply {
            mediaType = "video"
            videos = listOf(Video(server.nextId(), server.url + "media/videos/show.mp4"))
        }
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("Our new video") })
        main.findViewById<ViewGroup>(R.id.image_horizontal_list)!!.getChildAt(0).performClick()
        assertTrue(showWhen(main) { it.contains("Buffering…") })

        // The device gives the video's view its surface, as Android does once the view is drawn.
        val texture = main.findViewById<TextureView>(R.id.texture_view)!!
        SurfaceTexture(false).also { texture.setSurfaceTexture(it) }.let { texture.surfaceTextureListener!!.onSurfaceTextureAvailable(it, 640, 360) }
        assertTrue(showWhen(main) { !it.contains("Buffering…") })
        // Its start is tracked (POST /api/v1/tracking/events).
        assertTrue(showWhen(main) { server.trackedEvents.any { it.name.contains("video_play") } })
        val started = server.trackedEvents.first { it.name.contains("video_play") }
        assertEquals(listOf("analytics_event/video_play/start", "Video", post.id.toString(), post.videos.single().id.toString()),
            listOf(started.name, started.attributes["resource_type"], started.attributes["resource_id"], started.attributes["metadata[video_id]"]))

        // A tap on the video shows its controls: the player plays, so they offer to pause it.
        val root = generateSequence(texture as View) { it.parent as? View }.first { it.id == R.id.root }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, root.width / 2f, root.height / 2f, 0))
        }
        val pause = Shadow.extract<ShadowWindowManagerImpl>(main.windowManager).views
            .firstNotNullOf { it.findViewById<View>(main.resources.getIdentifier("pause", "id", "android")) }
        assertEquals("Pause", pause.contentDescription)
        pause.performClick()
        assertEquals("Play", pause.contentDescription)
        pause.performClick()
        assertEquals("Pause", pause.contentDescription)
    }
}
