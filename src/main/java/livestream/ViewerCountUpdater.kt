/*
 * Publishes a live stream's viewer count to the repository once counts have been quiet for five
 * seconds. Counts go into a BehaviorRelay, and start subscribes to it through a debounce and a
 * switchMap, so a newer count cancels an update still in flight. Each time an update emits, or the
 * subscription errors, the last count is pushed again while scheduled. The same value is therefore
 * re-sent about every five seconds until stop disposes the subscription and clears the flags.
 */
package livestream

import app.logging.Logger2
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import core.kernel.Result
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ViewerCountUpdater(private val repository: LiveStreamRepository2) {
    private var timer: Disposable? = null
    private val countSubject: BehaviorRelay<Long> = BehaviorRelay.create()

    /**
     * Holds the stream id while started; read to subscribe again after an error, cleared by stop.
     */
    private var pendingCount: Long? = null

    private var scheduled = false

    fun pushCount(count: Long) {
        countSubject.accept(count)
    }

    private fun sendViewerCount(sId: Long?, count: Long): Observable<Result<BasicError, Boolean>> {
        return if (sId != null) {
            Logger2.warn("TEST_COUNTER", "publish $sId, $count")
            repository.updateViewerCount(sId, count)
        } else {
            Observable.just(Result.Success(true))
        }
    }

    fun pushPendingCount() {
        if (scheduled) {
            // Falls back to 0 when no count was ever pushed, so the loop still has a value to
            // send.
            pushCount(countSubject.value ?: 0L)
        }
    }

    private fun updateCountOnTick(sId: Long?, count: Long): Observable<Result<BasicError, Boolean>> {
        return sendViewerCount(sId, count)
    }

    // Each finished update re-pushes the last count, so publishing repeats while started.
    fun start(sId: Long) {
        pendingCount = sId
        scheduled = true
        timer = countSubject
                .debounce(5, TimeUnit.SECONDS)
                .switchMap { updateCountOnTick(sId, it) }
                .subscribe({ onTimerNext(it) }, { onTimerError(it) })
    }

    private fun onTimerNext(result: Result<BasicError, Boolean>) {
        pushPendingCount()
    }

    private fun onTimerError(e: Throwable) {
        // An error has already ended the old subscription, so start subscribes again with the
        // saved id before the count is re-pushed.
        pendingCount?.let { start(it) }
        pushPendingCount()
    }

    fun stop() {
        timer?.dispose()
        timer = null
        scheduled = false
        pendingCount = null
    }
}
