/*
 * Keeps the filter sources for the members directory, loads the schema from MembersApi and
 * publishes the list through LiveData. The preset operations first make sure the schema is loaded
 * through getSchemaIfNeeded, then write into the matching source once that Completable completes.
 * Change tracking, restore and save are handed on to each source.
 */
package app.factories

import androidx.lifecycle.MutableLiveData
import app.members.MembersApi
import messaging.MessagePipe
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchParam
import uk.co.valroro.disciple.core.service.members.dto.SearchFiltersResponse

class FilterStore(
  private val membersRepository: MembersApi,
  private val filterSourceMapper: FilterSource.FilterSourceMapper,
  private val membersSearchParamFactory: FilterParamMapper
) {
  /**
   * The same list instance is posted to LiveData, so observers hold a reference that later
   * in-place changes also alter.
   */
  private val filterSources = ArrayList<FilterSource>()

  val filterSourcesLiveData = MutableLiveData<List<FilterSource>>()

  fun hasChanges() = filterSources.any { it.hasChanges() }

  fun hasSources() = filterSources.isNotEmpty()

  fun restoreAllSources() {
    filterSources.forEach { it.restoreAll() }
  }

  fun saveAllSources() {
    filterSources.forEach { it.saveAsInitial() }
  }

  fun toSearchParam(): MembersSearchParam {
    return membersSearchParamFactory.toSearchParam(filterSources)
  }

  /**
   * Clears first so a repeated load replaces the sources rather than appending; postValue allows
   * this to run off the main thread.
   */
  fun storeFilters(response: SearchFiltersResponse) {
    filterSources.clear()
    response.filters.forEach { filter ->
      filterSources.add(filterSourceMapper.toFilterSource(filter))
    }
    filterSourcesLiveData.postValue(filterSources)
  }

  fun hasAnyFieldValue() = filterSources.any { it.hasAnyFieldValue() }

  /**
   * Drops every source with its values, so the next directory screen fetches the schema again and
   * starts with no filter set.
   */
  fun clear() {
    filterSources.clear()
    filterSourcesLiveData.postValue(filterSources)
  }

  fun resetVisibleSources() {
    filterSources.forEach { it.resetVisibleFields() }
  }

  /**
   * Counts sources with at least one visible field holding a value; for example, three sources of
   * which one has a selection give 1.
   */
  fun countSourcesWithValue(): Int = filterSources.filter { it.hasAnyFieldValue() }.count()

  /**
   * Errors go to the given pipe, and the caller owns the returned Disposable.
   */
  fun loadSearchFilters(messagePipe: MessagePipe): Disposable {
    return membersRepository.getSearchFilters()
        .subscribe({ response -> storeFilters(response) }, { error -> messagePipe.onError(error) })
  }

  // Loads the filter schema only when no sources are stored yet
  fun getSchemaIfNeeded(): Completable {
    // defer runs the hasSources check at subscribe time, not when the Completable is built.
    return Completable.defer {
      if (hasSources()) {
        Completable.complete()
      } else {
        // Drops the response itself, so subscribers see only completion or the fetch error.
        membersRepository.getSearchFilters().doOnSuccess { storeFilters(it) }.ignoreElement()
      }
    }
  }

  fun setFieldValue(fieldId: String, fieldValue: String): Completable {
    // The write runs only on completion, so after a fetch error nothing is set; the source is
    // matched by its label, not its id or name.
    return getSchemaIfNeeded().doOnComplete {
      filterSources.firstOrNull { it.label == fieldId }?.setFirstFieldValue(fieldValue)
    }
  }

  fun setGroupAdmin(groupKey: String): Completable {
    return getSchemaIfNeeded().doOnComplete {
      // Both writes go to the same group-members source through chaining; if no such source
      // exists, neither happens.
      filterSources.firstOrNull { it.isGroupMembers() }
          ?.setGroupKey(groupKey)
          ?.setFieldValue("group_admin", true)
    }
  }

  fun setGroupKey(groupKey: String): Completable {
    return getSchemaIfNeeded().doOnComplete {
      filterSources.firstOrNull { it.isGroupMembers() }?.setGroupKey(groupKey)
    }
  }

  fun setNewToCommunity(): Completable {
    return getSchemaIfNeeded().doOnComplete {
      filterSources.firstOrNull { it.isNewToCommunity() }?.setFieldValue("new_to_community", true)
    }
  }

  fun markNewToGroup(groupKey: String): Completable {
    return getSchemaIfNeeded().doOnComplete {
      filterSources.firstOrNull { it.isGroupMembers() }
          ?.setGroupKey(groupKey)
          ?.setFieldValue("new_to_group", true)
    }
  }
}
