/*
 * Runs the member filter screen. It inflates the filter layout into the main container, gets its
 * FilterStore injected, and rebuilds one SearchFilterView per labelled source each time the
 * store's sources LiveData emits. Edits inside those views call updateButtons, which sets the
 * clear button, the apply button and the selected count from the store's state. Apply finishes
 * with RESULT_OK and leaves the store as edited, while back restores all sources first. Injection
 * must happen before the view model is first read, because its factory uses the store.
 */
package uk.co.valroro.domain.members.filters

import app.actionbar.ActionBarSettings
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.factories.FilterSource
import app.factories.FilterStore
import app.factories.FiltersViewModel
import app.ui.resources.ViewIds
import app.searchfilter.FilterItemView
import app.searchfilter.SearchFilterView
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.activity.streamHelper
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DTextView
import xf.ViewClickBinder
import viewext.showIf

class FiltersActivity : MainNavActivity() {

    /**
     * Set by the component injection in onCreate; reading it before that throws.
     */
    lateinit var filtersDataSource: FilterStore

    /**
     * The provider keeps one FiltersViewModel per activity scope, so the factory lambda runs only
     * when none exists yet.
     */
    val viewModelLazy: FiltersViewModel by lazy {
        ViewModelProvider(
            this,
            CreatorViewModelFactory<FiltersViewModel> {
                FiltersViewModel(filtersDataSource)
            })[FiltersViewModel::class.java]
    }

    override fun onBackPressed() {
        // Restores the store's sources before the default back handling finishes the screen; the
        // Apply path skips this step.
        filtersDataSource.restoreAllSources()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val container: ViewGroup = findViewById(R.id.container)
        LayoutInflater.from(this).inflate(R.layout.activity_members_filters, container, true)

        getDiscipleApplication().component().inject(this)

        streamHelper.attach(this)
        streamHelper.applySettings(this, ActionBarSettings.MemberFiltersSettings())

        // Each emission replaces every rendered filter view, since renderFilters empties the
        // container first.
        filtersDataSource.filterSourcesLiveData.observe(this) {
            renderFilters(it)
        }

        viewModelLazy.refreshFilters()

        val clearTextView: DTextView = findViewById(ViewIds.btn_clear)
        ViewClickBinder.bind(clearTextView) {
            filtersDataSource.resetVisibleSources()
            val filtersView = findViewById<LinearLayout>(ViewIds.filtersView)
            // After the store reset, each FilterItemView child of the filter container is cleared
            // in place, and other children are skipped.
            for (childIndex in 0 until filtersView.childCount) {
                val child = filtersView.getChildAt(childIndex)
                if (child is FilterItemView) {
                    child.clear()
                }
            }
        }

        val applyButton: DTextView = findViewById(ViewIds.apply_button)
        applyButton.setOnClickListener(this::onApplyClicked)
    }

    private fun renderFilters(sources: List<FilterSource>) {
        fun renderSource(source: FilterSource, isFirst: Boolean) {
            // Sources with a null or blank label get no view at all.
            val label = source.label ?: return
            if (label.isBlank()) return
            val filterView = SearchFilterView(this)
            filterView.bind(source) {
                updateButtons()
            }
            // isFirst comes from the position in the full list, so only the view built for the
            // source at index 0 hides its divider.
            if (isFirst) {
                filterView.hideDivider()
            }
            findViewById<LinearLayout>(ViewIds.filtersView).addView(filterView)
        }

        findViewById<LinearLayout>(ViewIds.filtersView).removeAllViews()
        sources.forEachIndexed { index, filterSource ->
            renderSource(filterSource, index == 0)
        }
    }

    private fun onApplyClicked(v: View) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Called from each filter view's change callback, it reads the store on every call, so the
     * three widgets follow the current store state.
     */
    fun updateButtons() {
        val clearTextView: DTextView = findViewById(ViewIds.btn_clear)
        clearTextView.showIf(filtersDataSource.hasAnyFieldValue())

        val applyButton: DTextView = findViewById(ViewIds.apply_button)
        applyButton.showIf(filtersDataSource.hasChanges())

        val selectionCountText: DTextView = findViewById(ViewIds.selected_count)
        selectionCountText.text = getString(R.string.n_selected, filtersDataSource.countSourcesWithValue())
    }

    companion object {
    }

}
