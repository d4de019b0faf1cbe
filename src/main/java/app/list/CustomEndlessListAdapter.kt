/*
 * Adapts a paged ListState to RecyclerView rows: optional header rows, item rows, and status rows
 * for loading, empty, error and footer. setSourceList keeps the state and rebuilds items as one
 * null placeholder per header followed by each source item, so items indexes match adapter
 * positions. getItemCount and getItemViewType pick the rows from the state's kind.
 * onCreateViewHolder inflates the matching layout and hands it to an overridable factory.
 * onBindViewHolder calls the holder's bind method for that type, passing view states cached by
 * item id.
 */
package app.list

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.identity.Identifiable
import app.paging.ListState
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R

/**
 * Item rows take their view type from getCustomLayout, and headers are checked first. So an item
 * type equal to a header layout id is handled as a header, and one equal to 1, 2, 3 or 5 is
 * handled as a status row.
 */
open class CustomEndlessListAdapter<T : Identifiable, VS>(

    private val emptyLayout: Int = R.layout.empty_list_generic,
    private val errorLayout: Int = R.layout.list_error,
    private val loaderLayout: Int = R.layout.shimmer_item_gigsevent,
    private val footerLayout: Int = 0,
    private val headerLayouts: ArrayList<Int> = arrayListOf(),
    protected val customLayout: Int

) : RecyclerView.Adapter<BaseEndlessListViewHolder2<T, VS>>() {

    /**
     * The search lists' form: their header rows are items of the list, whose layout each subclass
     * picks in getCustomLayout, so headerLayoutRes adds no header row of the adapter's own.
     */
    constructor(headerLayoutRes: Int, loadingLayoutRes: Int, itemLayoutRes: Int) :
        this(loaderLayout = loadingLayoutRes, customLayout = itemLayoutRes)

    /** The conversation lists' form: an empty-list layout, a loading layout and an optional footer. */
    constructor(emptyListLayoutId: Int, initialLoadingLayoutId: Int, footerLayoutId: Int = 0, customItemLayoutId: Int) :
        this(emptyLayout = emptyListLayoutId, loaderLayout = initialLoadingLayoutId, footerLayout = footerLayoutId, customLayout = customItemLayoutId)

    /**
     * Starts as an empty Appended state, so before the first setSourceList the list shows ten
     * loader rows while hasMore and isLoadingEnabled both hold.
     */
    private var sourceList: ListState<T> = ListState.Appended(emptyList())

    /**
     * Holds the header placeholders followed by the wrapped source items. The Loaded and Replaced
     * row counts come from its size, and bound item rows index it by adapter position.
     */
    protected val items = arrayListOf<ItemWrapper<T>>()

    init {
        // One placeholder wrapper per header so item positions line up with adapter positions.
        headerLayouts.forEach { _ ->
            items.add(ItemWrapper(null))
        }
    }

    /**
     * Read only in the Appended state, where false leaves no rows at all.
     */
    var hasMore = true

    open fun isFooterEnabled() = true
    open fun isLoadingEnabled() = true

    /**
     * Keyed by item id, with one shared entry under HEADER for every header row. Entries outlive
     * setSourceList, as nothing here removes them.
     */
    private val customViewStates = mutableMapOf<String, VS>()

    val viewStates: MutableMap<String, VS>
        get() = customViewStates

    /**
     * Null means no state is cached, so getViewState calls this again on each bind.
     */
    open fun createViewState(): VS? = null


    /**
     * Must be overridden by any subclass that shows item rows, since every view type that is
     * neither a header nor a status constant reaches this.
     */
    open fun createCustomViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2<T, VS> {
        throw NullPointerException()
    }

    open fun createFooterViewHolder(view: View) =
        BaseEndlessListViewHolder2<T, VS>(
            view
        )

    open fun createHeaderViewHolder(view: View, index: Int) =
        BaseEndlessListViewHolder2<T, VS>(
            view
        )

    open fun createErrorViewHolder(view: View) =
        BaseEndlessListViewHolder2<T, VS>(
            view
        )

    open fun createLoaderViewHolder(view: View) =
        BaseEndlessListViewHolder2<T, VS>(
            view
        )

    open fun createEmptyViewHolder(view: View) =
        BaseEndlessListViewHolder2<T, VS>(
            view
        )

    /**
     * Receives the adapter position with headers counted. Its result becomes the row's view type,
     * and onCreateViewHolder later passes it on as viewType to the inflation and factory hooks.
     */
    open fun getCustomLayout(position: Int): Int {
        return customLayout
    }

    /**
     * Ignores viewType and always inflates customLayout against the parent without attaching it.
     */
    protected open fun inflateCustomItemLayout(context: Context, viewType: Int, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(customLayout, parent, false)
    }

    /** The row inflation that onCreateViewHolder calls; subclasses that pick layouts by view type override it. */
    protected open fun inflateCustomItemLayout2(context: Context, viewType: Int, parent: ViewGroup): View =
        inflateCustomItemLayout(context, viewType, parent)

    /**
     * Rebuilds items from scratch and refreshes every row. For example, two headers and three
     * source items give five entries, the first two with null items.
     */
    @SuppressLint("NotifyDataSetChanged")
    open fun setSourceList(newList: ListState<T>) {
        sourceList = newList
        items.clear()
        headerLayouts.forEach {
            items.add(ItemWrapper(null))
        }
        sourceList.items.forEach {
            items.add(ItemWrapper(it))
        }
        notifyDataSetChanged()
    }

    fun getSourceList() = sourceList

    fun isLoadedState() = sourceList is ListState.Loaded
    /**
     * True for Appended, the state in which only loader rows are shown.
     */
    fun isLoadingState() = sourceList is ListState.Appended

    fun getSourceItems() = sourceList.items

    /** The source items, as the subclasses read them. */
    val sourceItems: List<T>
        @JvmName("sourceItemsList") get() = sourceList.items

    /** The list state shown now, to set again after the headers change. */
    fun currentListState() = sourceList
    /**
     * Takes an adapter position; header positions hold no item, so the !! throws there.
     */
    fun getItemAt(position: Int) = items[position].item!!

    fun getHeaders() = headerLayouts

    /** The header layouts, which subclasses change before setting the list again. */
    protected val headers: ArrayList<Int>
        @JvmName("headerList") get() = headerLayouts

    /**
     * Matches on wrapper id, so the id HEADER_ID matches a header placeholder and yields null.
     * Otherwise it returns the first matching item, or null when none matches.
     */
    fun findItemById(id: String) = items.filter { it.id == id }.getOrNull(0)?.item

    /**
     * Every source item with the same id is replaced. When none matches, the unchanged list is set
     * again, which still rebuilds items and refreshes every row.
     */
    fun updateItem(item: T) {
        val updatedItems = arrayListOf<T>()
        sourceList.items.forEach {
            if (it.id == item.id) {
                updatedItems.add(item)
            } else {
                updatedItems.add(it)
            }
        }
        // A loaded or appended source keeps its state, and so its loader rows and paging; any
        // other becomes Replaced.
        setSourceList(when (sourceList) {
            is ListState.Loaded -> ListState.Loaded(updatedItems)
            is ListState.Appended -> ListState.Appended(updatedItems)
            else -> ListState.Replaced(updatedItems)
        })
    }

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder2<T, VS>, position: Int) {
        // items is empty only when there are no headers and no source items, and then every row,
        // such as the single Loaded loader or the Appended loaders, is left unbound.
        if (items.isEmpty()) {
            return
        }

        val viewType = getItemViewType(position)
        // Every header binds the same view state, the one stored under HEADER.
        if (headerLayouts.contains(viewType)) {
            holder.bindHeaderView(getViewState(HEADER))
            return
        }
        when (viewType) {
            TYPE_EMPTY -> holder.bindEmptyView()
            TYPE_ERROR -> holder.bindErrorView()
            TYPE_LOADER -> holder.bindLoaderView()
            TYPE_FOOTER -> holder.bindFooterView()
            else -> {
                // getItemViewType gives item types only to positions past the headers and inside
                // items, so these positions hold a real item.
                holder.bindCustomView(
                    items[position].item!!,
                    getViewState(items[position].item!!.id)
                )
            }
        }
    }

    // Returns the cached view state for the id, creating and caching one when available.
    private fun getViewState(id: String): VS? {
        // Example: the first bind of id "a" creates a state and stores it, and later binds of "a"
        // reuse that same object.
        return customViewStates.get(id) ?: createViewState()?.also {
            viewStates.put(
                id,
                it
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseEndlessListViewHolder2<T, VS> {
        // The header's index in headerLayouts goes to the factory; a layout listed twice always
        // gets the index of its first entry.
        if (headerLayouts.contains(viewType)) {
            val view = LayoutInflater.from(parent.context)
                .inflate(viewType, null)
            return createHeaderViewHolder(
                view,
                headerLayouts.indexOf(viewType)
            )
        } else {
            return when (viewType) {
                TYPE_EMPTY -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(emptyLayout, parent, false)
                    return createEmptyViewHolder(view)
                }
                TYPE_ERROR -> {
                    val view = LayoutInflater.from(parent.context).inflate(errorLayout, null)
                    return createErrorViewHolder(view)
                }
                TYPE_LOADER -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(loaderLayout, null)
                    return createLoaderViewHolder(view)
                }
                TYPE_FOOTER -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(footerLayout, null)
                    return createFooterViewHolder(view)
                }
                else -> {
                    // Any remaining view type came from getCustomLayout for an item row.
                    val view = inflateCustomItemLayout2(
                        parent.context,
                        viewType,
                        parent
                    )
                    return createCustomViewHolder(
                        view,
                        viewType
                    )
                }
            }
        }

    }

    /**
     * Needs both the overridable switch and a non-zero footer layout, so with the default
     * footerLayout of 0 there is no footer.
     */
    fun hasFooter(): Boolean {
        return isFooterEnabled() && footerLayout != 0
    }

    /**
     * Appended ignores items and shows only loaders, and PartialError shows one row. Loaded adds
     * one trailing loader row after headers and items: two headers and three items give six rows,
     * with position 5 a loader. Replaced shows headers and items plus a footer row when hasFooter,
     * or a single row when items is empty.
     */
    override fun getItemCount() = when (sourceList) {
        is ListState.Appended -> {
            if (!hasMore || !isLoadingEnabled()) 0 else VISIBLE_LOADER_COUNT
        }
        is ListState.Loaded -> {
            if (items.isNotEmpty()) items.size + 1 else LOADER_COUNT
        }
        is ListState.PartialError -> {
            ERROR_COUNT
        }
        is ListState.Replaced -> {
            if (items.isNotEmpty()) {
                if (hasFooter()) {
                    items.size + 1
                } else {
                    items.size
                }
            } else {
                LOADER_COUNT
            }
        }
    }

    // Header positions use their layout id as the view type.
    override fun getItemViewType(position: Int): Int {
        if (position < headerLayouts.size) {
            return headerLayouts[position]
        }
        // With an empty Replaced source, every row past the headers is the empty row, which wins
        // over the footer. Two headers and a footer give three rows, and position 2 is the empty
        // row, not the footer.
        if (sourceList.items.isEmpty() && sourceList is ListState.Replaced) {
            return TYPE_EMPTY
        }
        // In the Replaced state, the footer is the last row, after all items.
        if (hasFooter() && sourceList is ListState.Replaced && position == itemCount - 1) return TYPE_FOOTER

        when (sourceList) {
            is ListState.Appended -> return TYPE_LOADER
            is ListState.Loaded -> {
                // Positions at or past items.size are the trailing loader row.
                if (position >= items.size) return TYPE_LOADER
            }
            is ListState.PartialError -> return TYPE_ERROR
            is ListState.Replaced -> Unit
        }
        return getCustomLayout(position)
    }

    companion object {
        private const val TYPE_EMPTY = 1
        private const val TYPE_ERROR = 2
        private const val TYPE_LOADER = 3
        private const val TYPE_FOOTER = 5
        private const val LOADER_COUNT = 1
        private const val ERROR_COUNT = 1
        /**
         * Number of placeholder loader rows shown while the state is Appended.
         */
        private const val VISIBLE_LOADER_COUNT = 10
        private const val HEADER = "HEADER"
    }
}
