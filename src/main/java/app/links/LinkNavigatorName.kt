/*
 * Lets code name LinkNavigatorImpl as LinkNavigator.
 */
package app.links

typealias LinkNavigator = LinkNavigatorImpl
