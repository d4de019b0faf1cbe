/*
 * Abstract list fragment that styles a SearchView owned by the host activity and forwards its
 * events to overridable hooks. onCreateView finds the view by id in the activity, clears the
 * action bar title, then recolours the close button, text field, cursor and hint with the
 * "top_bar_text" colour before wiring the query and suggestion listeners. Subclasses must supply
 * the hint text and the submit handler; text changes and suggestion clicks default to returning
 * false. When the activity has no search view, all styling and wiring are skipped and only the
 * list view is returned.
 */
package app.ui

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.actionbar.ActionBarSettings
import app.mediapicker.ImageBlurHelper
import app.ext.getDiscipleApplication
import ui.widget.tint
import ui.style.colorWithAlpha
import ui.style.fragmentComponent
import uk.co.valroro.dadaf.R

abstract class SearchFragment2 : RefreshableListFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate, so injected members are set before onCreateView
        // uses them.
        getDiscipleApplication().applicationComponent.inject(this)
    }

    var searchView: SearchView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        searchView = activity?.findViewById(R.id.search_view)
        // The host must be an AppCompatActivity; the cast throws otherwise.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = ""
        actionBar?.subtitle = ""
        searchView?.let { searchView ->
            val searchIcon = searchView.findViewById<ImageView>(R.id.search_mag_icon)
            val searchAutoComplete = findSearchAutoComplete(searchView)
            val searchEditFrame = searchView.findViewById<LinearLayout>(R.id.search_edit_frame)
            val searchPlate = searchView.findViewById<View>(R.id.search_plate)
            val searchCloseButton = searchView.findViewById<ImageView>(R.id.search_close_btn)
            searchCloseButton?.setPadding(0, 0, 0, 0)
            (searchCloseButton?.layoutParams as LinearLayout.LayoutParams).leftMargin =
                resources.getDimension(R.dimen.post_side_padding).toInt()
            (searchCloseButton?.layoutParams as LinearLayout.LayoutParams).rightMargin = 0
            ResourcesCompat.getDrawable(resources, R.drawable.ic_close, null)?.let {
                // mutate gives the wrapped drawable its own state, so the tint does not spread to
                // other users of ic_close.
                DrawableCompat.wrap(it)
                    .apply { DrawableCompat.setTint(mutate(), fragmentComponent().colourFor("top_bar_text")) }
                    .also { searchCloseButton?.tint(it) }
            }
            searchAutoComplete?.let {
                searchAutoComplete.tintCursor(fragmentComponent().colourFor("top_bar_text"))
                // The field's background is the bar text colour at 20% alpha, and the hint uses
                // the same colour at the percentage held in a resource.
                searchAutoComplete.setBackgroundColor(fragmentComponent().colourFor("top_bar_text").colorWithAlpha(0.2f))
                searchAutoComplete.setTextColor(fragmentComponent().colourFor("top_bar_text"))
                searchAutoComplete.setHintTextColor(
                    ImageBlurHelper.getColourWithPercentAlphaRes(
                        resources,
                        fragmentComponent().colourFor("top_bar_text"),
                        R.integer.ref_actionbar_search_hint_text_opacity_percent
                    )
                )
                searchAutoComplete.setTextColor(fragmentComponent().colourFor("top_bar_text"))
                searchAutoComplete.hint = searchAutoComplete.context.getString(searchHintResId)
            }
            searchPlate?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.fixed_color_transparent))
            // Non-compact search only changes the icon's tint; compact search zeroes the left
            // margins of the icon and the edit frame instead, and both casts throw if those views
            // are missing.
            if (isCompactSearch.not()) {
                if (searchIcon != null) {
                    searchIcon.tint(null)
                }
            } else {
                (searchIcon?.layoutParams as LinearLayout.LayoutParams).leftMargin = 0
                (searchEditFrame?.layoutParams as LinearLayout.LayoutParams).leftMargin = 0
            }
            // Keeps the field expanded rather than collapsed to an icon, unless the screen starts it
            // as an icon.
            searchView.setIconifiedByDefault(!expandSearchOnStart)
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning true tells SearchView the submit was handled, so it takes no default
                // action of its own.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    onQuerySubmitted(query)
                    return true
                }

                override fun onQueryTextChange(newText: String?) = onQueryTextChanged(newText)
            })
            searchView.setOnSuggestionListener(object : SearchView.OnSuggestionListener {
                // Returning false leaves SearchView's default handling in place; clicks return
                // whatever onSuggestionClicked returns.
                override fun onSuggestionSelect(position: Int): Boolean = false
                override fun onSuggestionClick(position: Int) = onSuggestionClicked(position)
            })
            // Removes SearchView's width cap so the field can stretch across the whole bar.
            searchView.maxWidth = Int.MAX_VALUE
        }
        return view
    }

    open val isCompactSearch = false

    /** Whether the search field starts expanded rather than as an icon. */
    open val expandSearchOnStart = true

    abstract val searchHintResId: Int

    open fun onSuggestionClicked(position: Int) = false

    open fun onQueryTextChanged(newText: String?) = false

    abstract fun onQuerySubmitted(query: String?)

    /** The bar that shows the search view, without the search icon. */
    override fun getToolbarConfig() = ActionBarSettings.FACTORY.createNoSearchViews()

    /**
     * The JvmName is needed because this extension and findSearchAutoComplete(View) would
     * otherwise share one JVM signature.
     */
    @JvmName("findSearchAutoCompleteOf")
    fun View.findSearchAutoComplete() = findSearchAutoComplete(this)

    /**
     * Returns null when the view holds no search_src_text child; the styling block above then
     * skips the text field.
     */
    fun findSearchAutoComplete(searchView: View) =
        searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)

    // Tints the cursor drawables through TextView's private fields; failures are ignored.
    @SuppressLint("PrivateApi")
    fun EditText.tintCursor(color: Int) =
        try {
            // Reads the cursor drawable's resource id and the editor object, then the editor's
            // cursor drawable field, which the array of two drawables replaces.
            val cursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                .apply { isAccessible = true }
                .getInt(this)
            val editor = TextView::class.java.getDeclaredField("mEditor")
                .apply { isAccessible = true }.get(this)
            val cursorDrawableField = editor.javaClass.getDeclaredField("mCursorDrawable")
                .apply { isAccessible = true }
            val dw = arrayOf(
                ResourcesCompat.getDrawable(context.resources, cursorDrawableRes, null),
                ResourcesCompat.getDrawable(context.resources, cursorDrawableRes, null)
            )
            // SRC_IN keeps each drawable's shape and paints every visible pixel in the given
            // colour.
            val px0 = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                .also { colorFilter ->
                    dw[0]?.colorFilter = colorFilter
                    dw[1]?.colorFilter = colorFilter
                }
            dw[0] = ResourcesCompat.getDrawable(context.resources, cursorDrawableRes, null)
            dw[1] = ResourcesCompat.getDrawable(context.resources, cursorDrawableRes, null)
            dw[0]?.setColorFilter(px0)
            dw[1]?.setColorFilter(px0)
            // The array written back holds freshly loaded drawables carrying the filter; if any
            // field is missing, the catch leaves the cursor unchanged.
            cursorDrawableField.set(editor, dw)
        } catch (ignored: Throwable) {
        }

    /**
     * The bottom navigation is hidden while searching.
     */
    override fun getBottomNavVisibility(): Int =
        View.GONE
}
