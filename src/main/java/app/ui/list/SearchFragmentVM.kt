/*
 * Holds the state of the search screens. Its search and list-loading methods fetch from one or
 * more repositories, reshape the results into a flat list of section headers and items, and post
 * that list to resultsLiveData for observers to render. Searches and the initial and archive loads
 * share one CompositeDisposable and clear it before subscribing, so starting one disposes the
 * request before it and only the newest result is posted. The query, followed hashtags, unfollowed
 * hashtag and owned products each go to their own LiveData. The section titles and empty-state
 * subtitles are read from resources once, at construction.
 */
package app.ui.list

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.logging.Logger2
import archive.ArchiveRepository
import app.conversation2.ConversationService
import core.kernel.Result
import core.kernel.getRight
import app.groups.GroupRepository
import app.hashtags.HashtagRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import subscription.SubscriptionService
import io.reactivex.Observable
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import io.reactivex.disposables.CompositeDisposable


/** The search screens' view model, under the name they use for it. */
typealias SearchViewModel = SearchFragmentVM

/**
 * Resources is used only while the object is built, to resolve titles and subtitles;
 * billingService is public, while the other dependencies stay private.
 */
class SearchFragmentVM(
    private val hashtagsRepository: HashtagRepository,
    private val groupsRepository: GroupRepository,
    private val conversationsRepository: ConversationService,
    private val archiveRepository: ArchiveRepository,
    val billingService: SubscriptionService,
    private val resources: Resources
) : ViewModel() {

    val TAG = SearchFragmentVM::class.java.name

    var hashtagsLiveData = MutableLiveData<List<HashtagItem>>()
        private set
    var queryLiveData = MutableLiveData<String>()
        private set
    /**
     * Shared by loadArchive, searchArchive, loadInitialHashtags, searchPeople and searchAll; each
     * of them replaces its value except loadArchive, which appends to what it holds.
     */
    val resultsLiveData = MutableLiveData<List<ListItem>>()
    val pendingHashtagLiveData = MutableLiveData<String>()
    /**
     * Posted by unfollowHashtag with the hashtag returned on success.
     */
    val unfollowedHashtagLiveData = MutableLiveData<String>()
    var ownedProductsLiveData = MutableLiveData<OwnedProductsDto>()
        private set
    /**
     * Only unfollowHashtag writes it, with the error of a failed unfollow.
     */
    private val errorLiveData = MutableLiveData<BasicError>()

    val popularHashtagsTitle = resources.getString(R.string.search_popular_hashtags)
    private val hashtagsTitle = resources.getString(R.string.search_hashtags)
    private val membersTitle = resources.getString(R.string.search_members)
    private val articlesTitle = resources.getString(R.string.search_articles)

    val hashtagsNoResults = resources.getString(R.string.search_hashtags_no_results)
    val articlesNoResults = resources.getString(R.string.search_articles_no_results)
    private val membersNoResults = resources.getString(R.string.search_members_no_results)
    private val exploreGroupsTitle = resources.getString(R.string.search_explore_other_groups)

    private val disposables = CompositeDisposable()

    /**
     * Asks the repository on every read rather than caching, so it reflects the page state after
     * the latest fetchNextPage.
     */
    val canLoadMoreArchive: Boolean
        get() = archiveRepository.hasNextPage()

    fun canLoadMoreArchive() = canLoadMoreArchive

    /**
     * True only when the posted query is non-null and non-empty; postValue applies its value later
     * on the main thread, so a call made right after a search method may still see the previous
     * query.
     */
    fun hasSearchQuery(): Boolean {
        return !queryLiveData.value.isNullOrEmpty()
    }

    // Appends the next archive page to the results already shown
    fun loadArchive() {
        // Disposes any request still running, including a search, so its late result cannot be
        // posted after this page.
        disposables.clear()
        disposables.add(
            archiveRepository
                .fetchNextPage()
                .map { it.getRight()!!.mapTo(arrayListOf<ListItem>()) { ListItem.ArchiveListItem(it) } }
                .onErrorReturn { error ->
                    Logger2.logUiException(TAG, error)
                    // A Left result makes getRight()!! throw inside map, so it also ends up here;
                    // the empty list then leaves the shown results unchanged when appended.
                    arrayListOf()
                }
                .subscribe {
                    // Appends to the current value, with null treated as empty: with 10 items
                    // shown and a page of 5, 15 are posted.
                    resultsLiveData.postValue(resultsLiveData.value.orEmpty() + it)
                })
    }

    fun searchArchive(query: String) {
        // The query is posted before the request, so hasSearchQuery and observers see it even if
        // the search fails.
        queryLiveData.postValue(query)
        disposables.clear()
        disposables.add(
            archiveRepository.search(query)
                .map {
                    val searchResults = arrayListOf<ListItem>()
                    val searchResultItems = it.getRight()!!
                    // The else-if branch matches whenever the first does not, so exactly one
                    // header is added: the plain articles title followed by the items, or the
                    // title with the no-results subtitle.
                    if (searchResultItems.isNotEmpty()) {
                        searchResults.add(ListItem.SubtitledTitleItem(articlesTitle, null))
                        searchResults.addAll(searchResultItems.map { ListItem.ArchiveListItem(it) })
                    } else if (searchResultItems.isEmpty()) {
                        searchResults.add(ListItem.SubtitledTitleItem(articlesTitle, articlesNoResults))
                    }
                    searchResults
                }
                .onErrorReturn { error ->
                    Logger2.logUiException(TAG, error)
                    // Unlike in loadArchive, this empty list replaces the results, so a failed
                    // search clears the list, headers included.
                    arrayListOf()
                }
                .subscribe { resultsLiveData.postValue(it) }
        )
    }

    fun loadFollowedHashtags() {
        // Not added to disposables, so clearing them does not cancel it; an error result is only
        // logged and hashtagsLiveData keeps its old value.
        hashtagsRepository.getFollowedHashtags()
            .subscribe { result ->
                result.fold(
                    { err ->
                        Logger2.logUiError(TAG, err.errorMessage)
                    },
                    {
                        hashtagsLiveData.postValue(it)
                    }
                )
            }
    }

    fun loadInitialHashtags() {
        disposables.clear()
        // zip pairs one emission from each source, so nothing is posted until both the groups and
        // the empty-query hashtag search have emitted; a Left hashtag result counts as no
        // hashtags.
        disposables.add(Observable.zip(groupsRepository.getAllGroups(),
            hashtagsRepository.searchHashtags(query = ""), { t1: List<Group>, t2: Result<BasicError, List<HashtagItem>> ->
            (t2.getRight() ?: listOf()).let { hashtags ->
                arrayListOf<ListItem>().apply {
                    // The groups section is left out entirely when there are no groups, while the
                    // hashtags section always appears, with the no-results subtitle when it is
                    // empty.
                    if (t1.isNotEmpty()) {
                        add(ListItem.SubtitledTitleItem(exploreGroupsTitle, null))
                        addAll(t1.map { ListItem.GroupItem(it) })
                    }
                    if (hashtags.isNotEmpty()) {
                        add(ListItem.SubtitledTitleItem(popularHashtagsTitle, null))
                        addAll(hashtags.map { ListItem.HashtagListItem(it) })
                    } else {
                        add(ListItem.SubtitledTitleItem(popularHashtagsTitle, hashtagsNoResults))
                    }
                }
            }
        }).subscribe {
            resultsLiveData.postValue(it)
        })
    }

    fun searchPeople(query: String) {
        queryLiveData.postValue(query)
        disposables.clear()
        disposables.add(
            conversationsRepository.searchPeopleByName(query)
                .map {
                    val searchResults = arrayListOf<ListItem>()
                    val peopleResults = it.getRight()!!
                    if (peopleResults.isNotEmpty()) {
                        searchResults.add(ListItem.SubtitledTitleItem(membersTitle, null))
                        searchResults.addAll(peopleResults.map { ListItem.FriendItem(it) })
                    } else if (peopleResults.isEmpty()) {
                        searchResults.add(ListItem.SubtitledTitleItem(membersTitle, membersNoResults))
                    }
                    searchResults
                }
                .onErrorReturn { error ->
                    Logger2.logUiException(TAG, error)
                    arrayListOf()
                }
                .subscribe { resultsLiveData.postValue(it) }
        )
    }

    /**
     * Builds three sections in a fixed order: members, hashtags, articles; a Left result from any
     * source is treated as empty and gets its no-results header.
     */
    fun searchAll(query: String) {
        queryLiveData.postValue(query)
        disposables.clear()
        disposables.add(
            Observable.zip(
                conversationsRepository.searchPeopleByName(query),
                hashtagsRepository.searchHashtags(query),
                archiveRepository.search(query),
                { p1, p2, p3 ->
                    var peopleResults = p1.getRight() ?: listOf()
                    val hashtagsResults = p2.getRight() ?: listOf()
                    val articlesResults = p3.getRight() ?: listOf()
                    arrayListOf<ListItem>().apply {
                        if (peopleResults.isEmpty()) {
                            add(ListItem.SubtitledTitleItem(membersTitle, membersNoResults))
                        } else {
                            // The flag is true only above three results: 5 people give true and
                            // show 3, while exactly 3 give false and show all 3.
                            add(ListItem.SeeAllSectionItem(membersTitle, peopleResults.size > 3))
                            peopleResults = peopleResults.take(3)
                            addAll(peopleResults.map { ListItem.FriendItem(it) })
                        }
                        if (hashtagsResults.isEmpty()) {
                            add(ListItem.SubtitledTitleItem(hashtagsTitle, hashtagsNoResults))
                        } else {
                            add(ListItem.SubtitledTitleItem(hashtagsTitle, null))
                            // Hashtags are not capped, so all of them are listed.
                            addAll(hashtagsResults.map { ListItem.HashtagListItem(it) })
                        }
                        if (articlesResults.isEmpty()) {
                            add(ListItem.SubtitledTitleItem(articlesTitle, articlesNoResults))
                        } else {
                            // Articles use the same cutoff of three as members, but with a
                            // different header item type.
                            add(ListItem.SeeAllHeaderItem(articlesTitle, articlesResults.size > 3))
                            addAll(articlesResults.take(3).map { ListItem.ArchiveListItem(it) })
                        }
                    }
                })
                .subscribe { resultsLiveData.postValue(it) }
        )
    }

    fun unfollowHashtag(text: String) {
        // On success the returned hashtag is posted to unfollowedHashtagLiveData; on failure the
        // error goes to errorLiveData.
        hashtagsRepository.unfollowHashTag(text)
            .subscribe { result ->
                result.fold(
                    { error -> errorLiveData.postValue(error) },
                    { hashtag ->
                        unfollowedHashtagLiveData.postValue(hashtag)
                    })
            }
    }

    /** Loads the owned products into ownedProductsLiveData, as the search screens call it. */
    fun loadOwnedProducts() = getOwnedProducts()

    fun getOwnedProducts() {
        // Runs on GlobalScope, so the fetch is not tied to this ViewModel's lifecycle and
        // continues after it is cleared.
        GlobalScope.launch {
            val ownedProductsResultWrapper = billingService.getOwnedProducts2()
            // The result is delivered on the main thread
            withContext(Dispatchers.Main) {
                // A Left is logged with its message and any exception's stack trace, leaving
                // ownedProductsLiveData unchanged; a Right is posted to it.
                ownedProductsResultWrapper.foldTo({ basicError ->
                    Logger2.logUiError(TAG, basicError.errorMessage)
                    basicError.exception?.printStackTrace()
                }, {
                    ownedProductsLiveData.postValue(it)
                })
            }
        }
    }
}
