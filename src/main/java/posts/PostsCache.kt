/*
 * Gives cache.PostCache a second name in this package; both names refer to one type.
 */
package posts

typealias PostsCache = cache.PostCache
