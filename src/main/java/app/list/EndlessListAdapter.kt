/*
 * Adapts a paged ListState to RecyclerView rows after filtering it. Setting sourceList runs filter
 * over its items into filteredList, keeping the state's kind and any error, and refreshes all
 * rows. Row counts, view types and binding read only filteredList. Holder classes come as layout
 * and KClass pairs, are built by reflection through a (View, listener) constructor, and then pass
 * through wrapViewHolder.
 */
package app.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.identity.Identifiable
import app.paging.ListState
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
open class EndlessListAdapter<T : Identifiable>(
    private val emptyLayout: Pair<Int, KClass<out BaseEndlessListViewHolder<*>>> =
        Pair(
            R.layout.empty_list_generic,
            EmptyViewHolder::class
        ),
    private val errorLayout: Pair<Int, KClass<out BaseEndlessListViewHolder<*>>> =
        Pair(
            R.layout.list_error,
            ErrorViewHolder::class
        ),
    private val loaderLayout: Pair<Int, KClass<out BaseEndlessListViewHolder<*>>> =
        Pair(
            R.layout.list_item_loader,
            RootViewHolder::class
        ),
    private val customLayouts: List<Pair<Int, KClass<out BaseEndlessListViewHolder<*>>>>,
    private val customItemType: (position: Int, item: T) -> Int = { _, _ -> 0 },
    private val listener: (T, Int) -> Unit = { _, _ -> }
) : RecyclerView.Adapter<BaseEndlessListViewHolder<*>>() {

    open var sourceList: ListState<T> = ListState.Appended(emptyList())
        set(newList) {
            field = newList
            filterItems()
        }

    // Always the same kind of state as sourceList, holding only the items that pass filter; a
    // PartialError keeps its error.
    var filteredList: ListState<T> = ListState.Appended(emptyList())
        private set

    open var hasMore = true
    // Assigning a new filter does not refilter; it takes effect the next time sourceList is
    // assigned.
    var filter: (T) -> Boolean = { true }

    @SuppressLint("NotifyDataSetChanged")
    private fun filterItems() {
        val newFilteredList = sourceList.items.filter(filter)
        filteredList = when (val list = sourceList) {
            is ListState.PartialError -> ListState.PartialError(newFilteredList, list.error)
            is ListState.Replaced -> ListState.Replaced(newFilteredList)
            is ListState.Loaded -> ListState.Loaded(newFilteredList)
            is ListState.Appended -> ListState.Appended(newFilteredList)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder<*>, position: Int) {
        // Only item positions of a non-error state are bound. In PartialError the error goes to
        // the holder when it is an ErrorViewHolder, and loader and empty rows get no bind call.
        if (filteredList !is ListState.PartialError && position < filteredList.items.size) {
            (holder as BaseEndlessListViewHolder<T>).bind(filteredList.items[position])
        } else {
            val currentList = filteredList
            when (currentList) {
                is ListState.PartialError -> {
                    (holder as? ErrorViewHolder<*>)?.showError(currentList.error)
                }
                else -> Unit
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessListViewHolder<T> {
        return when (viewType) {
            TYPE_EMPTY -> {
                createViewHolder(parent, emptyLayout.first, emptyLayout.second)
            }
            TYPE_ERROR -> {
                createViewHolder(parent, errorLayout.first, errorLayout.second)
            }
            TYPE_LOADER -> {
                createViewHolder(parent, loaderLayout.first, loaderLayout.second)
            }
            else -> {
                // For example, customItemType returning 1 gives view type 5 and customLayouts[1],
                // so its results must be valid indexes of customLayouts.
                createViewHolder(
                    parent,
                    customLayouts[viewType - TYPE_CUSTOM].first,
                    customLayouts[viewType - TYPE_CUSTOM].second
                )
            }
        }
    }

    // Holder classes are instantiated reflectively through their (View, listener) constructor.
    private fun createViewHolder(
        parent: ViewGroup, @LayoutRes viewId: Int, klass: KClass<out BaseEndlessListViewHolder<*>>
    ): BaseEndlessListViewHolder<T> {
        val view = LayoutInflater.from(parent.context)
            .inflate(viewId, parent, false)
        // The class needs a public constructor taking exactly a View and a Function2, which is
        // what Kotlin lambda parameters compile to; otherwise getConstructor throws
        // NoSuchMethodException.
        return wrapViewHolder(
            klass.java.getConstructor(
                View::class.java, Function2::class.java
            ).newInstance(view, listener) as BaseEndlessListViewHolder<T>
        )
    }

    override fun getItemCount(): Int {
        return when (val currentList = filteredList) {
            is ListState.Appended -> {
                if (hasMore) VISIBLE_LOADER_COUNT else 0
            }
            is ListState.Loaded -> {
                // A non-empty Loaded list gets EMPTY_COUNT, three, trailing loader rows: four
                // items give seven rows, with positions 4 to 6 as loaders. An empty Loaded list
                // shows ten loaders.
                if (currentList.items.isNotEmpty()) filteredList.items.size + EMPTY_COUNT else VISIBLE_LOADER_COUNT
            }
            is ListState.PartialError -> {
                ERROR_COUNT
            }
            is ListState.Replaced -> {
                // An empty Replaced list has one row, which getItemViewType makes the empty row.
                if (currentList.items.isNotEmpty()) filteredList.items.size else LOADER_COUNT
            }
        }
    }

    // Custom item types are offset past the built-in view types.
    override fun getItemViewType(position: Int): Int {
        return when (val currentList = filteredList) {
            is ListState.Appended -> TYPE_LOADER
            is ListState.Loaded -> {
                if (position >= currentList.items.size) {
                    TYPE_LOADER
                } else {
                    // The default customItemType returns 0, so every item uses customLayouts[0].
                    TYPE_CUSTOM + customItemType(position, filteredList.items[position])
                }
            }
            is ListState.PartialError -> TYPE_ERROR
            is ListState.Replaced -> {
                if (currentList.items.isEmpty()) {
                    TYPE_EMPTY
                } else {
                    TYPE_CUSTOM + customItemType(position, filteredList.items[position])
                }
            }
        }
    }

    // Hook for subclasses to wrap or replace each new holder; the default returns it as is.
    open fun wrapViewHolder(newViewHolder: BaseEndlessListViewHolder<T>) = newViewHolder

    companion object {

        private const val TYPE_EMPTY = 1
        private const val TYPE_ERROR = 2
        private const val TYPE_LOADER = 3
        private const val TYPE_CUSTOM = 4
        private const val LOADER_COUNT = 1
        private const val ERROR_COUNT = 1
        private const val EMPTY_COUNT = 3
        private const val VISIBLE_LOADER_COUNT = 10
    }
}
