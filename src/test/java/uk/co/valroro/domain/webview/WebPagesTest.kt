package uk.co.valroro.domain.webview

import android.webkit.WebSettings
import android.webkit.WebView
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uk.co.valroro.activity.AppTest
import uk.co.valroro.dadaf.R

/** The menu's web sections (About, Store, Support): each opens its page, which the server serves. */
@Config(qualifiers = "h2000dp")
class WebPagesTest : AppTest() {
    @Test
    fun theAboutStoreAndSupportSectionsLoadTheirPages() {
        val main = openMainScreen()
        // The support page is the server's FAQ page, at the address the server setting names.
        listOf("About" to "about", "Store" to "store", "Support" to "faqs").forEach { (section, page) ->
            openMenuSection(main, section)
            showWhen(main) { true }
            val web = main.findViewById<WebView>(R.id.activity_main_webview)!!
            assertEquals(server.url + page, shadowOf(web).lastLoadedUrl)
            // The page is loaded with the member's sign-in headers and a script bridge: it may pull in nothing over plain HTTP.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
            assertTrue(URL(shadowOf(web).lastLoadedUrl).readText().contains("<title>"))
            main.onBackPressed()
        }
    }
}
