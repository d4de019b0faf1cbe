/*
 * Holds the notifications screen state in LiveData. loadActivities feeds activities or failed,
 * refresh marks everything read and then sets refreshing, and markRead marks one item read and
 * reloads. Every subscription goes into one CompositeDisposable, which is cleared in onCleared.
 */
package app.injection2

import app.paging.ListState
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.activities.ActivityRepository
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity
import core.kernel.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class NotificationsViewModel(private val activitiesRepository: ActivityRepository) : ViewModel() {

    private val disposables = CompositeDisposable()

    var activities = MutableLiveData<ListState<NotificationActivity>>()
    var refreshing = MutableLiveData<Boolean>()
    val failed = MutableLiveData<Boolean>()

    override fun onCleared() {
        disposables.clear()
    }

    fun loadActivities() {
        disposables.add(activitiesRepository
                .getNotificationActivities()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onActivitiesLoaded))
    }

    /**
     * An error result is logged and sets failed; a success replaces the whole list with
     * ListState.Replaced.
     */
    private fun onActivitiesLoaded(result: Result<BasicError, List<NotificationActivity>>) {
        result.foldTo(
                fnL = { Log.e("ERROR", "exception: ${it.exception}"); failed.value = true },
                fnR = { activities.value = ListState.Replaced(it) }
        )
    }

    fun refresh() {
        disposables.add(activitiesRepository
                .markAllActivitiesAsRead()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRefreshStarted))
    }

    /**
     * The result is not inspected, so refreshing becomes true whether or not marking all as read
     * succeeded.
     */
    private fun onRefreshStarted(result: Result<BasicError, Boolean>) {
        refreshing.value = true
    }

    fun markFailed() {
        failed.value = true
    }

    fun markRead(activityId: String) {
        // This chain does not switch to the main thread, but the reload's own observeOn delivers
        // onActivitiesLoaded there, where the LiveData values are set.
        disposables.add(activitiesRepository
                .markActivityAsRead(activityId)
                .subscribe(this::onReloadRequested))
    }

    private fun onReloadRequested(result: Result<BasicError, String>) {
        loadActivities()
    }
}
