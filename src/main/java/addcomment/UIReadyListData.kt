/*
 * Pairs comment feed items to show with a nullable highlight id.
 */
package addcomment

import feed2.FeedItem

data class UIReadyListData(val comments: List<FeedItem>, val highlightId: String?)
