/*
 * Opens an article from the archive and checks that its web view loads the file's url. It then
 * likes the article and comments on it, and checks both on the server's records.
 */
package uk.co.valroro.domain.article

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.addFolder
import stubs.server.addFolderFile
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** An article, opened from the archive: its page, and a like and a comment that the server keeps. */
@Config(qualifiers = "h2000dp")
class ArticleTest : AppTest() {
    @Test
    fun anArticleOfTheArchiveOpensAndTakesALikeAndAComment() {
        val root = server.addFolder("Stories", tag = "archive")
        val article = server.addFolderFile(root, "How we started", fileType = "Article",
            content = "<html><body>We met at school</body></html>".toByteArray())
        server.addFolderFile(root, "On the road", fileType = "Article")

        val main = openMainScreen()
        openMenuSection(main, "Archive")
        assertTrue(showWhen(main) { it.contains("How we started") && it.contains("On the road") })
        clickText(main.window.decorView, "How we started")
        // The article screen's texts begin with its title and include the label "Comment".
        assertTrue(showWhen(main) { it.startsWith("How we started") && it.contains("Comment") })
        assertEquals(article.url, shadowOf(main.findViewById<WebView>(R.id.activity_main_webview)!!).lastLoadedUrl)

        main.findViewById<View>(R.id.like_post_button)!!.performClick()
        // The like count of 1 may follow the title directly or sit between two other texts.
        assertTrue(showWhen(main) { it.contains("How we started | 1") || it.contains("| 1 |") })
        assertEquals(setOf(server.owner.id), article.likers)

        main.findViewById<View>(R.id.comment_button)!!.performClick()
        assertTrue(showWhen(main) { main.findViewById<EditText>(R.id.add_comment_comment_text)?.isShown == true })
        main.findViewById<EditText>(R.id.add_comment_comment_text)!!.setText("Great story")
        // Taps the view showing "Post", or its nearest parent that takes taps.
        clickText(main.window.decorView, "Post")
        assertTrue(showWhen(main) { texts(main.findViewById(R.id.comments_rv)!!).contains("Community Owner | Great story") })
        val comment = server.comments.single()
        // The comment is attached to the archive file: parent type "files" and the article's id.
        assertEquals(listOf("files", article.id, "Great story"), listOf(comment.parentType, comment.parentId, comment.content))
    }
}
