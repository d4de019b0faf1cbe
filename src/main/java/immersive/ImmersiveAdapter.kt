/*
 * Lets this package use the vertical post pager adapter under a shorter name.
 */
package immersive

typealias ImmersiveAdapter = app.feed.immersive.VerticalPostPagerAdapter
