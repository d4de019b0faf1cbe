package uk.co.valroro.activity

import android.os.Bundle
import app.conversation2.ConversationService
import javax.inject.Inject
import uk.co.valroro.dadaf.R

/**
 * The main screen: the bottom navigation and the nav host that MainNavActivity looks up.
 */
class MainActivity : MainNavActivity() {

    @Inject
    lateinit var conversationsRepository: ConversationService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_nav)
    }
}
