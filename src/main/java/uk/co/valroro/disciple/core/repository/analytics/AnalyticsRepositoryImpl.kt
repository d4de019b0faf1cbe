/*
 * Sends analytics without waiting for an answer: each call builds a request, subscribes to the
 * service stream on a new thread and keeps the subscription in a shared CompositeDisposable.
 * sendAnalyticsEvent passes an EventType's value and resource type to trackEvent. sendEvent and
 * sendEventWithoutId wrap one EventDto in a SendAnalyticsDataDto and post it to the address
 * AppRepository supplies, returning early when that address is invalid. Failures never reach the
 * caller, because they are turned into Result.Failure values.
 */
package uk.co.valroro.disciple.core.repository.analytics

import app.account.AccountApi
import analytics.AnalyticsService2
import io.reactivex.disposables.CompositeDisposable
import core.kernel.Result
import core.kernel.toBasicError
import app.logging.Logger2 as Logger
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.repository.analytics.model.EventType
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.service.analytics.dto.EventDto
import uk.co.valroro.disciple.core.service.analytics.dto.SendAnalyticsDataDto
import java.util.UUID

class AnalyticsRepositoryImpl(
    private val analyticsService: AnalyticsService2,
    private val appRepository: AppRepository,
    private val accountRepository: AccountApi) : AnalyticsRepository {

    /**
     * Holds every subscription started by the three send methods.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun sendAnalyticsEvent(
        event: EventType,
        resourceId: String,
        map: MutableMap<String, String>?
    ) {
        // A null map becomes an empty metadata map. onErrorReturn turns a thrown error into
        // Result.Failure, so the subscriber below receives a value rather than an error signal.
        val disposable = analyticsService.trackEvent(eventType = event.value, resourceType = event.resourceType.value, resourceId = resourceId, metadata = map ?: emptyMap())
            .onErrorReturn { Result.Failure(it.toBasicError()) }
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.newThread())
            .subscribe {
                // Runs for both success and mapped failure, since errors arrive as values.
                Logger.error(TAG, "Event sent")
            }

        compositeDisposable.add(disposable)
    }

    override fun sendEvent(sessionId: String, param: EventDto, versionName: String, platformVersion: String) {
        // Nothing is sent without an analytics address (as AnalyticsEventsFacade): an empty one is the API's own root.
        if (!appRepository.isAnalyticsUrlValid()) return
        // Overwrites any id already set on the caller's EventDto, so each call sends a fresh one.
        val uuid = UUID.randomUUID().toString();
        param.id = uuid

        val analyticsId = appRepository.analyticsId()
        val analyticsUrl = appRepository.analyticsUrl()
        val sendAnalyticsDataDto = SendAnalyticsDataDto(
            appId = analyticsId,
                userId = accountRepository.getCurrentAccount()?.id ?: "",
                appVersion =  versionName,
                platformVersion = platformVersion,
                platformName = "android",
                events = listOf(param))
            // Added after the dto is built but still sent, because events holds this same param
            // object.
            param.attributes.put("session", sessionId)
        val disposable = analyticsService.sendAnalytics(analyticsUrl, sendAnalyticsDataDto)
            .onErrorReturn { Result.Failure(it.toBasicError()) }
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.newThread())
            .subscribe {
                Logger.error(TAG, "Event sent")
            }

        compositeDisposable.add(disposable)
    }

    /**
     * Follows the same flow as sendEvent, minus the session attribute.
     */
    override fun sendEventWithoutId(param: EventDto, versionName: String, platformVersion: String) {
        if (!appRepository.isAnalyticsUrlValid()) return
        val uuid = UUID.randomUUID().toString();
        param.id = uuid

        val analyticsId = appRepository.analyticsId()
        val analyticsUrl = appRepository.analyticsUrl()
        val sendAnalyticsDataDto = SendAnalyticsDataDto(
            appId = analyticsId,
            userId = accountRepository.getCurrentAccount()?.id ?: "",
            appVersion =  versionName,
            platformVersion = platformVersion,
            platformName = "android",
            events = listOf(param))

        val disposable = analyticsService.sendAnalytics(analyticsUrl, sendAnalyticsDataDto)
            .onErrorReturn { Result.Failure(it.toBasicError()) }
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.newThread())
            .subscribe {
                Logger.error(TAG, "Event sent")
            }

        compositeDisposable.add(disposable)
    }

    private companion object {
        const val TAG = "AnalyticsRepositoryImpl"
    }
}
