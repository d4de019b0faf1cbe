package feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * The result updates whenever either source changes, recombining the latest value of both. With
 * appendIfEmpty left true, an empty list stays empty.
 */
fun LiveData<List<FeedItem>>.appendFeedAtPosition(liveData: LiveData<FeedItem>, position: Int, appendIfEmpty: Boolean = true): LiveData<List<FeedItem>> {
    val result = MediatorLiveData<List<FeedItem>>()
    // Inserts the item at the position, clamped to the list end; with appendIfEmpty set, only into a non-empty list.
    val merge = { list: List<FeedItem>?, item: FeedItem? ->
        val mutableStories = (list ?: listOf()).toMutableList()
        item?.let {
            if(!appendIfEmpty || mutableStories.size > 0)
                mutableStories.add(if (position > mutableStories.size) mutableStories.size else position, it)
        }
        mutableStories
    }
    // Builds a new list on each change, so the source list is copied, not modified; with 3 items
    // and position 7, the item lands at index 3.
    result.addSource(this) { result.setValue(merge(this.value,liveData.value )) }
    @Suppress("IMPLICIT_CAST_TO_ANY")
    result.addSource(liveData) {result.setValue(merge(this.value,liveData.value ))}
    return result
}

/**
 * appendFeedAtPosition for a card source that holds no card while it is null.
 */
@Suppress("UNCHECKED_CAST")
fun LiveData<List<FeedItem>>.appendFeed(liveData: LiveData<out FeedItem?>, position: Int): LiveData<List<FeedItem>> =
    appendFeedAtPosition(liveData as LiveData<FeedItem>, position)

/**
 * appendFeedAtPosition for a card source that holds no card while it is null.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("appendNullableFeedAtPosition")
fun LiveData<List<FeedItem>>.appendFeedAtPosition(liveData: LiveData<out FeedItem?>, position: Int, appendIfEmpty: Boolean = true): LiveData<List<FeedItem>> =
    appendFeedAtPosition(liveData as LiveData<FeedItem>, position, appendIfEmpty)

/** appendFeedAtPosition called with the feed as its first argument. */
@JvmName("appendFeedAtPositionOf")
fun appendFeedAtPosition(feed: LiveData<List<FeedItem>>, liveData: LiveData<out FeedItem?>, position: Int, appendIfEmpty: Boolean = true): LiveData<List<FeedItem>> =
    feed.appendFeedAtPosition(liveData, position, appendIfEmpty)

/** Puts the card of liveData into feed at position, the same as appendFeedAtPosition. */
fun mergeFeedAtPosition(feed: LiveData<List<FeedItem>>, liveData: LiveData<out FeedItem?>, position: Int, appendIfEmpty: Boolean = true): LiveData<List<FeedItem>> =
    appendFeedAtPosition(feed, liveData, position, appendIfEmpty)
