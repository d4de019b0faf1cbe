/*
 * Implements the activity operations with ActivitiesRepository for remote calls and the app's
 * default shared preferences for local state. Each remote call pairs one companion success mapper,
 * which turns the untyped upstream Result into a typed one, with one error mapper. The settings
 * prompt needs no network: markSettingsDismissed writes the timestamp that isSettingsPromptDue
 * later reads.
 */
package app.activities

import android.app.Application
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import java.util.concurrent.TimeUnit

import activities.ActivitiesRepository

import app.notifications.mapping.NotificationActivityMapper

import core.kernel.Result
import core.kernel.getRight
import core.kernel.toFailure

import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesResponseDto
import uk.co.valroro.disciple.core.service.activities.dto.ActivitiesTotalCountDto

/**
 * Every call runs its request on Schedulers.io() and turns thrown errors into Result failures, so
 * callers receive values, not error signals.
 */
internal class ActivityRepositoryImpl(
    app: Application,
    private val archiveService: ActivitiesRepository) : ActivityRepository
{
    // Default preferences are shared with the rest of the app, so the dismissal key must not
    // collide with other keys stored there.
    private val preferences : SharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)

    // Each upstream item becomes Success(true); thrown errors are converted by toFailure, which
    // keeps whatever the throwable carries.
    override fun markAllActivitiesAsRead() : Observable<Result<BasicError, Boolean>> {
        return archiveService.markAllActivitiesRead()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(::mapMarkAllAsReadSuccess)
            .onErrorReturn(::mapMarkAllAsReadError)
    }

    // On success the emitted value is the id passed in, so a caller can tell which activity was
    // updated; errors collapse to an empty BasicError.
    override fun markActivityAsRead(activityId: String) : Observable<Result<BasicError, String>> {
        return archiveService.markActivityRead(activityId = activityId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { result -> mapMarkActivityAsReadSuccess(activityId, result) }
            .onErrorReturn(::mapMarkActivityAsReadError)
    }

    override fun markSettingsDismissed() {
        // Stores milliseconds since the epoch; apply() writes to disk asynchronously, but the
        // in-memory value is visible to isSettingsPromptDue at once.
        preferences.edit().putLong(KEY_SETTINGS_DISMISSED, System.currentTimeMillis()).apply()
    }

    override fun isSettingsPromptDue() : Boolean {
        // Due if never dismissed, or if the last dismissal is more than seven days old
        return if (!preferences.contains(KEY_SETTINGS_DISMISSED)) {
            true
        } else {
            // The default of 0 is not reached here because contains was checked first.
            val settingsDismissedAt = preferences.getLong(KEY_SETTINGS_DISMISSED, 0)

            // The comparison is strict: dismissed at T, the prompt is not due at exactly T +
            // 604,800,000 ms, only after it. If the clock moves backwards, the difference is
            // negative and the prompt stays hidden.
            System.currentTimeMillis() - settingsDismissedAt > TimeUnit.DAYS.toMillis(7)
        }
    }

    override fun getActivitiesTotalCount() : Observable<Result<BasicError, Int>> {
        return archiveService.getActivitiesTotalCount()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(::mapTotalCount)
            .onErrorReturn(::mapTotalCountError)
    }

    override fun getNotificationActivities(): Observable<Result<BasicError, List<NotificationActivity>>> {
        return archiveService.getNotificationActivities()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(::mapNotificationActivities)
            .onErrorReturn(::mapNotificationActivitiesError)
    }

    // Mappers are static functions so they can be passed as method references to map and
    // onErrorReturn.
    companion object {
        private const val KEY_SETTINGS_DISMISSED = "KEY_SETTINGS_DISMISSED"

        private fun mapTotalCount(result: Result<BasicError, Any?>) : Result<BasicError, Int> {
            // If the Result holds no right value or a different DTO type, the !! or cast throws
            // inside map, and RxJava routes that to onErrorReturn, which emits a failure.
            val response = result.getRight()!! as ActivitiesTotalCountDto
            return Result.Success(response.totalCount)
        }

        /**
         * The throwable is dropped, so callers cannot tell failure causes apart.
         */
        private fun mapTotalCountError(it: Throwable) : Result<BasicError, Int> {
            return Result.Failure(BasicError())
        }

        private fun mapNotificationActivities(result: Result<BasicError, Any?>) : Result<BasicError, List<NotificationActivity>> {
            val response = result.getRight()!! as ActivitiesResponseDto
            // Conversion of the DTO into NotificationActivity items is left entirely to the shared
            // mapper instance.
            val activities = NotificationActivityMapper.instance.convertActivities(response)
            return Result.Success(activities)
        }

        private fun mapNotificationActivitiesError(it: Throwable) : Result<BasicError, List<NotificationActivity>> {
            return it.toFailure()
        }

        /**
         * The upstream Result is not read; its presence alone counts as success.
         */
        private fun mapMarkAllAsReadSuccess(result: Result<BasicError, Any?>) : Result<BasicError, Boolean> {
            return Result.Success(true)
        }

        private fun mapMarkAllAsReadError(it: Throwable) : Result<BasicError, Boolean> {
            return it.toFailure()
        }

        private fun mapMarkActivityAsReadSuccess(activityId: String, result: Result<BasicError, Any?>) : Result<BasicError, String> {
            return Result.Success(activityId)
        }

        private fun mapMarkActivityAsReadError(it: Throwable) : Result<BasicError, String> {
            return Result.Failure(BasicError())
        }
    }
}
