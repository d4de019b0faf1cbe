package uk.co.valroro.activity

/**
 * The activity with the action bar and the bottom navigation that hosts the app's fragments,
 * under the name the fragments use for it.
 */
typealias BaseActionBarActivity = MainNavActivity

/** The action bar helper that applies a fragment's action bar settings. */
val MainNavActivity.streamHelper
    get() = streamHelperLazy
