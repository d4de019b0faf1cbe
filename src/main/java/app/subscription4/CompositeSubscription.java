package app.subscription4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import jg.g_2;
import mg.b_2;

/**
 * Holds child subscriptions and unsubscribes them at most once. Once that has happened, any child
 * passed to add is unsubscribed at once and never stored.
 */
public final class CompositeSubscription implements g_2 {

  public LinkedList<g_2> subscriptions;
  public volatile boolean unsubscribed;

  public CompositeSubscription() {
  }

  public CompositeSubscription(g_2... subscriptions) {
    this.subscriptions = new LinkedList<>(Arrays.asList(subscriptions));
  }

  public CompositeSubscription(g_2 subscriptions) {
    this.subscriptions = new LinkedList<>();
    this.subscriptions.add(subscriptions);
  }

  /**
   * Every element gets its unsubscribe call, even if earlier ones throw. The collected throwables
   * go to b_2.c afterwards, or null if none were thrown. A null collection does nothing.
   */
  public static void unsubscribeAll(Collection<g_2> subscriptions) {
    if (subscriptions == null) {
      return;
    }
    List<Throwable> es = null;
    for (g_2 s : subscriptions) {
      try {
        s.unsubscribe();
      } catch (Throwable e) {
        if (es == null) {
          es = new ArrayList<>();
        }
        es.add(e);
      }
    }
    b_2.c(es);
  }

  public void add(final g_2 s) {
    // When s.d() is true, s is neither stored nor unsubscribed.
    if (s.d()) {
      return;
    }
    if (!unsubscribed) {
      synchronized (this) {
        // The flag is checked again under the lock. A child added while unsubscribe runs is either
        // stored before the list is taken or unsubscribed below, never lost.
        if (!unsubscribed) {
          LinkedList<g_2> subs = subscriptions;
          // The no-argument constructor leaves the list null, so it is created on the first add.
          if (subs == null) {
            subs = new LinkedList<>();
            subscriptions = subs;
          }
          subs.add(s);
          return;
        }
      }
    }
    s.unsubscribe();
  }

  public void remove(g_2 s) {
    if (!unsubscribed) {
      boolean unsubscribe = false;
      synchronized (this) {
        LinkedList<g_2> subs = subscriptions;
        if (unsubscribed || subs == null) {
          return;
        }
        // Only a child actually found in the list is unsubscribed, and that call runs outside the
        // lock.
        unsubscribe = subs.remove(s);
      }
      if (unsubscribe) {
        s.unsubscribe();
      }
    }
  }

  // Reports whether this has already been unsubscribed.
  @Override
  public boolean d() {
    return unsubscribed;
  }

  @Override
  public void unsubscribe() {
    if (!unsubscribed) {
      LinkedList<g_2> list;
      // Setting the flag and taking the list happen under one lock, so a second caller returns
      // early and children are unsubscribed once.
      synchronized (this) {
        if (unsubscribed) {
          return;
        }
        unsubscribed = true;
        list = subscriptions;
        subscriptions = null;
      }

      unsubscribeAll(list);
    }
  }

}
