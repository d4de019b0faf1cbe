/*
 * Connects the filter store to the screen and serves as its MessagePipe, holding the load
 * subscription until the view model is cleared.
 */
package app.factories

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import messaging.MessagePipe
import messaging.MessagePipe.CommentMessage
import io.reactivex.disposables.Disposables

class FiltersViewModel(
  private val filtersDataSource: FilterStore
) : ViewModel(), MessagePipe {

  override val message = MutableLiveData<CommentMessage>()

  /**
   * Starts as an already-disposed placeholder so onCleared can dispose it even if no load ran.
   */
  private var disposable = Disposables.disposed()

  override fun onCleared() {
    disposable.dispose()
  }

  /**
   * Loads when nothing is stored; otherwise it commits the current values as the new baseline for
   * change tracking.
   */
  fun refreshFilters() {
    if (!filtersDataSource.hasSources()) {
      subscribeToFilters()
    } else {
      filtersDataSource.saveAllSources()
    }
  }

  fun subscribeToFilters() {
    disposable = filtersDataSource.loadSearchFilters(this)
  }
}
