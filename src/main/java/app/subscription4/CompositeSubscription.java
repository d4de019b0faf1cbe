/*
 * Groups RxJava Subscriptions so that one unsubscribe call ends them all, and ends at once any
 * child added after that. The volatile flag allows a lock-free early check, and each method then
 * checks it again under the object's monitor before touching the list. Children are unsubscribed
 * outside the lock, after the list has been taken or changed.
 */
package app.subscription4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.exceptions.Exceptions;

public final class CompositeSubscription implements Subscription {

  /**
   * Stays null until the first add when built with no arguments, and unsubscribe sets it to null
   * again. A child added twice is stored twice.
   */
  public LinkedList<Subscription> subscriptions;
  public volatile boolean unsubscribed;

  public CompositeSubscription() {
  }

  public CompositeSubscription(Subscription... subscriptions) {
    this.subscriptions = new LinkedList<>(Arrays.asList(subscriptions));
  }

  public CompositeSubscription(Subscription subscriptions) {
    this.subscriptions = new LinkedList<>();
    this.subscriptions.add(subscriptions);
  }

  /**
   * Every element gets its unsubscribe call, even if earlier ones throw. The collected throwables
   * go to Exceptions.throwIfAny afterwards, or null if none were thrown. A null collection does nothing.
   */
  public static void unsubscribeAll(Collection<Subscription> subscriptions) {
    if (subscriptions == null) {
      return;
    }
    List<Throwable> es = null;
    for (Subscription s : subscriptions) {
      try {
        s.unsubscribe();
      } catch (Throwable e) {
        if (es == null) {
          es = new ArrayList<>();
        }
        es.add(e);
      }
    }
    Exceptions.throwIfAny(es);
  }

  public void add(final Subscription s) {
    // When s.isUnsubscribed() is true, s is neither stored nor unsubscribed.
    if (s.isUnsubscribed()) {
      return;
    }
    if (!unsubscribed) {
      synchronized (this) {
        if (!unsubscribed) {
          LinkedList<Subscription> subs = subscriptions;
          if (subs == null) {
            subs = new LinkedList<>();
            subscriptions = subs;
          }
          subs.add(s);
          return;
        }
      }
    }
    // Reached only after unsubscribe has run, so the new child is ended at once instead of being
    // stored.
    s.unsubscribe();
  }

  public void remove(Subscription s) {
    if (!unsubscribed) {
      boolean unsubscribe = false;
      synchronized (this) {
        LinkedList<Subscription> subs = subscriptions;
        if (unsubscribed || subs == null) {
          return;
        }
        // LinkedList.remove drops only the first match, so a child added twice stays in the list
        // once after one remove, yet it is unsubscribed now.
        unsubscribe = subs.remove(s);
      }
      if (unsubscribe) {
        s.unsubscribe();
      }
    }
  }

  // Reports whether this has already been unsubscribed.
  @Override
  public boolean isUnsubscribed() {
    return unsubscribed;
  }

  @Override
  public void unsubscribe() {
    if (!unsubscribed) {
      LinkedList<Subscription> list;
      synchronized (this) {
        if (unsubscribed) {
          return;
        }
        // The flag is set and the list detached in one locked step. A concurrent add either lands
        // in this list or sees the flag and unsubscribes its own child, and a second unsubscribe
        // returns early.
        unsubscribed = true;
        list = subscriptions;
        subscriptions = null;
      }

      unsubscribeAll(list);
    }
  }

}
