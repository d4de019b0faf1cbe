/*
 * Kinds of feed a post view or click is reported from.
 */
package uk.co.valroro.analytics

enum class FeedType {
    group,
    profile,
    hashtag
}
