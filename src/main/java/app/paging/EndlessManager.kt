/*
 * Keeps a paged list's state in two streams and the next-page link in nextPage. Every change goes
 * through emit, which stores the state in list before sending it on publishList, so a publishList
 * observer that reads list sees the same state. Loads follow a set order: startLoading takes the
 * link, then publishList or appendPage delivers the page along with the link after it. Most
 * members are aliases that forward to a handful of operations.
 */
package app.paging

import app.identity.Identifiable
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Holds a list that is loaded page by page: list replays the latest state to each new observer,
 * publishList sends each new state once, and nextPage is the link to the page after the last one
 * loaded (null when there is none, or while a page is loading). Loaded items go out as Replaced,
 * the state in which the list adapters show them (Appended is the first load under way, Loaded a
 * next page under way below the items), as the music and wall screens read them.
 */
interface EndlessManager<T : Identifiable> {

    var nextPage: String?
    val publishList: PublishSubject<ListState<T>>
    val list: BehaviorRelay<ListState<T>>

    var cursor: String?
        get() = nextPage
        set(value) {
            nextPage = value
        }

    val pages: BehaviorRelay<ListState<T>>
        get() = list

    /**
     * Empty before anything is emitted, so an append or prepend at that point yields just the new
     * items.
     */
    private fun current(): List<T> = list.value?.items ?: emptyList()

    private fun emit(state: ListState<T>) {
        list.accept(state)
        publishList.onNext(state)
    }

    fun observe(): BehaviorRelay<ListState<T>> = list

    fun observeItems(): BehaviorRelay<ListState<T>> = list

    fun observeState(): BehaviorRelay<ListState<T>> = list

    fun observeList(): BehaviorRelay<ListState<T>> = list

    fun state(): BehaviorRelay<ListState<T>> = list

    fun getPageStateSubject(): BehaviorRelay<ListState<T>> = list

    fun nextPage(): String? = nextPage

    fun nextPageUrl(): String? = nextPage

    /**
     * The next-page link is taken by the load that starts, so a second load does not fetch the
     * same page; the page that arrives sets the next one.
     */
    fun startLoading() {
        nextPage = null
    }

    fun refresh() = startLoading()

    /**
     * Replaces the list with the first page.
     */
    fun publishList(items: List<T>, next: String? = null) {
        // next defaults to null, so a call without it also ends paging.
        nextPage = next
        emit(ListState.Replaced(items))
    }

    fun setItems(items: List<T>, next: String?) = publishList(items, next)

    /**
     * publish and its aliases below replace the items but leave nextPage as it is.
     */
    fun publish(items: List<T>) = emit(ListState.Replaced(items))

    fun set(items: List<T>) = publish(items)

    fun replaceItems(items: List<T>) = publish(items)

    fun onItemsLoaded(items: List<T>) = emit(ListState.Replaced(items))

    /**
     * Adds a page after the items loaded so far.
     */
    fun appendPage(items: List<T>, next: String?) {
        // With [a, b] shown, appendPage([c], u) emits Replaced([a, b, c]) and leaves u as the next
        // link.
        nextPage = next
        emit(ListState.Replaced(current() + items))
    }

    fun appendList(items: List<T>, next: String?) = appendPage(items, next)

    fun appendItems(items: List<T>, next: String?) = appendPage(items, next)

    fun addPage(items: List<T>, next: String?) = appendPage(items, next)

    /**
     * Unlike appendPage, this leaves nextPage unchanged.
     */
    fun append(items: List<T>) = emit(ListState.Replaced(current() + items))

    fun add(item: T) = append(listOf(item))

    fun append(items: List<T>, next: String?) = appendPage(items, next)

    fun replace(items: List<T>, next: String?) = publishList(items, next)

    fun nextPageKey(): String? = nextPage

    fun markLoading() = startLoading()

    /**
     * Adds a page before the items loaded so far.
     */
    fun prependPage(items: List<T>, next: String?) {
        nextPage = next
        emit(ListState.Replaced(items + current()))
    }

    /**
     * Keeps the items loaded so far alongside the error.
     */
    fun onError(errorCode: Int, errorMessage: String, error: Throwable?) =
        emit(ListState.PartialError(current(), BasicError(errorCode, errorMessage, error)))

    fun clear() {
        // Clearing the link as well keeps a later next-page load from fetching a page of the
        // discarded list.
        nextPage = null
        emit(ListState.Replaced(emptyList()))
    }
}
