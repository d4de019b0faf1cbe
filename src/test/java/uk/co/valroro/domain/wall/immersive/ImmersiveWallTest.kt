/*
 * Stores a post on the artist wall, opens Stories from the menu, and checks both that the post's
 * text shows and that a visible WallPagerImmersiveFragment sits one level down, among the children
 * of the activity's fragments.
 */
package uk.co.valroro.domain.wall.immersive

import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.addPost
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** The menu's "Stories" section opens the immersive pager over its wall's posts. */
class ImmersiveWallTest : AppTest() {
    @Test
    fun theMenusStoriesOpenThePagerOnTheWallsPosts() {
        server.addPost(server.owner, "artist", "Backstage in Leeds")
        val main = openMainScreen()
        openMenuSection(main, "Stories")
        assertTrue(showWhen(main) { it.contains("Backstage in Leeds") })
        assertTrue(main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .any { it is WallPagerImmersiveFragment && it.isVisible })
    }
}
