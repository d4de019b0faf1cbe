/*
 * Loads and updates notification block settings through SettingsManager, posting each successful
 * load to a LiveData and discarding load errors and every update outcome. Each request's
 * subscription goes into one CompositeDisposable, which clearDisposables empties and then
 * replaces.
 */
package app.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import okhttp3.ResponseBody
import retrofit2.Response
import settings.SettingsManager
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto
import io.reactivex.disposables.CompositeDisposable

class NotificationBlocksViewModel(
    private val settingsRepository: SettingsManager
) : ViewModel() {
    /**
     * Set only by loadNotificationBlocks via postValue, so a failed load leaves the last value in
     * place.
     */
    val notificationBlocks = MutableLiveData<NotificationBlocksResponseDto>()

    /**
     * A var because clearDisposables swaps in a new container after clearing the old one.
     */
    private var disposables = CompositeDisposable()

    // Drops the current subscriptions and starts over with a fresh container
    fun clearDisposables() {
        disposables.clear()
        disposables = CompositeDisposable()
    }

    fun loadNotificationBlocks() {
        // The first fold handler receives a BasicError and drops it; the second posts the loaded
        // DTO.
        disposables.add(settingsRepository.retrieveNotificationBlocksResponse().subscribe { result ->
            result.fold(BasicErrorIgnorer) { notificationBlocks.postValue(it) }
        })
    }

    fun updateNotificationBlocks(notificationBlocks: NotificationBlocksDto) {
        // The update's result is ignored either way, so notificationBlocks only reflects the
        // change after another loadNotificationBlocks call.
        disposables.add(settingsRepository.updateNotificationBlocks(
            NotificationBlocksRequestDto(notificationBlocks)
        ).subscribe { result -> result.fold(BasicErrorUpdateIgnorer, ResultIgnorer) })
    }

    /**
     * Named no-op handlers passed to fold where an outcome needs no handling.
     */
    companion object {
        private object BasicErrorIgnorer : (BasicError) -> Unit {
            override fun invoke(p1: BasicError) {}
        }

        private object BasicErrorUpdateIgnorer : (BasicError) -> Unit {
            override fun invoke(p1: BasicError) {
            }
        }

        private object ResultIgnorer : (Response<ResponseBody>) -> Unit {
            override fun invoke(p1: Response<ResponseBody>) {}
        }
    }
}
