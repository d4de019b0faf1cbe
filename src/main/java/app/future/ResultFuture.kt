/*
 * A one-shot Future that is completed by hand. complete or completeExceptionally stores a result
 * or an error under lock and wakes every thread waiting on condition, and get blocks until done is
 * set. cancel only sets done, so a get woken by it finds neither a result nor an error and throws
 * RuntimeException. A null result is reported the same way.
 */
package app.future

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ResultFuture<T> : Future<T> {
    var done = false
    var result: T? = null
    var error: Throwable? = null
    val lock = ReentrantLock()
    val condition: Condition = lock.newCondition()

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean =run {
       lock.withLock{
           done=true
           condition.signalAll()
       }
        true
    }

    override fun isCancelled()=false;

    override fun get(): T? =run {
        lock.withLock{
            // The loop re-checks done after each wakeup, so a spurious wakeup does not return
            // early.
            while(done==false){
                condition.await()
            }
        }
        if (error!=null) {
            throw RuntimeException(error)
        }
        if (result!=null) {
            result
        } else {
            throw RuntimeException(error)
        }
    }

    fun completeExceptionally(error: Throwable): Unit  = run {
        lock.withLock{
            done=true
            this.error=error
            condition.signalAll()
        }
    }

    fun complete(result: T) {
        lock.withLock{
            done=true
            this.result=result
            condition.signalAll()
        }
    }

    override fun isDone(): Boolean = done

    override fun get(timeout: Long, unit: TimeUnit): T? = run {
        lock.withLock{
            // Waits only once. If the timeout passes while done is still false, result and error
            // are both null and the call throws RuntimeException.
            if(done==false){
                condition.await(timeout, unit)
            }
        }
        if (error!=null) {
            throw RuntimeException(error)
        }
        if (result!=null) {
            result
        } else {
            throw RuntimeException(error)
        }
    }

}
