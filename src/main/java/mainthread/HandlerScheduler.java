/*
 * Scheduler that runs callbacks on a given Looper's thread by posting them to one shared Handler.
 * Each worker tags its messages with itself, so unsubscribing a worker removes all its pending
 * messages at once. Each callback is wrapped by the config hook and held in a ScheduledRunnable,
 * which can also be cancelled on its own. A callback's exception is reported to the plugin error
 * handler and then to the thread's uncaught exception handler.
 */
package mainthread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import reactive.AlbumSubscription;
import reactive.Scheduler;

import exceptions.UnhandledException;

import app.functions.VoidCallback;

import hooks.HookPlugins;

import config.DefaultConfig;
import config.LazyHolder;

import subscriptions.EmptySubscriptions;

public class HandlerScheduler extends Scheduler {

    public final Handler handler;

    public HandlerScheduler(Looper looper) {
        // This Handler is bound to the given Looper and shared by every worker this scheduler
        // creates.
        handler = new Handler(looper);
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    /**
     * Worker of Handler
     */
    public static class HandlerWorker extends Scheduler.Worker {

        public final Handler handler;

        public final DefaultConfig RxJavaPlugins;

        /**
         * volatile so that an unsubscribe from another thread is seen by later schedule calls.
         */
        public volatile boolean unsubscribed;

        public HandlerWorker(Handler handler) {
            this.handler = handler;
            this.RxJavaPlugins = LazyHolder.getInstance().get();
        }

        @Override
        public AlbumSubscription schedule(VoidCallback action) {
            return schedule(action, 0L, TimeUnit.MILLISECONDS);
        }

        /**
         * The delay is converted to milliseconds, e.g. 2 seconds gives 2000. A delay of 0 still
         * queues the callback behind pending messages instead of running it inline.
         */
        public AlbumSubscription schedule(VoidCallback action, long delayTime, TimeUnit unit) {
            if (unsubscribed) {
                return EmptySubscriptions.empty();
            }
            action = RxJavaPlugins.wrap(action);

            ScheduledRunnable scheduledRunnable = new ScheduledRunnable(action, handler);

            Message message = Message.obtain(handler, scheduledRunnable);
            message.obj = this; // Used as token for unsubscription operation.
            handler.sendMessageDelayed(message, unit.toMillis(delayTime));

            // Checked again after posting: if unsubscribe ran after the first check, its removal
            // may have missed this message, so the message is removed here.
            if (unsubscribed) {
                handler.removeCallbacks(scheduledRunnable);
                return EmptySubscriptions.empty();
            }

            return scheduledRunnable;
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            // Removes only messages whose obj is this worker, leaving other workers' messages on
            // the shared handler.
            handler.removeCallbacksAndMessages(this /* token */);
        }

    }

    public static final class ScheduledRunnable implements Runnable, AlbumSubscription {

        public final VoidCallback action;

        public final Handler handler;

        public volatile boolean unsubscribed;

        public ScheduledRunnable(VoidCallback action, Handler handler) {
            this.action = action;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                action.call();
            } catch (Throwable e) {
                IllegalStateException ie;
                if (e instanceof UnhandledException) {
                    ie = new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e);
                } else {
                    ie = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
                }
                // The wrapped error goes to the plugin error handler first and then to the
                // thread's uncaught exception handler, instead of being rethrown.
                HookPlugins.getInstance().getErrorHandler().handleError(ie);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ie);
            }
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            // Cancels just this callback if it has not run yet; the worker's other messages stay
            // queued.
            handler.removeCallbacks(this);
        }

    }

}
