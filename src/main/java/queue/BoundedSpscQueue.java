/*
 * Ring buffer for one producer thread and one consumer thread. Whether a slot is null is what
 * marks it free or taken. Indices grow without bound and are masked into the power-of-two array.
 * Only the producer may call offer, and only the consumer may call poll and clear.
 */
package queue;

import io.reactivex.internal.fuseable.SimpleQueue;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import io.reactivex.internal.util.Pow2;

/**
 * Single-producer single-consumer bounded queue implementation with optimized producer index
 * lookups ({@code offer} only re-checks free capacity every look-ahead step).
 */
public final class BoundedSpscQueue<E> extends AtomicReferenceArray<E> implements SimpleQueue<E> {

    private static final long serialVersionUID = -1296597691183856449L;

    public static final Integer LOOKAHEAD_STEP_LIMIT = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);

    public final AtomicLong producerIndex;
    public final AtomicLong consumerIndex;
    public final int mask;
    public final int lookAheadStep;
    public long producerLookAheadLimit;


    public BoundedSpscQueue(int capacity) {
        // Capacity is rounded up to a power of two and mask is one less, e.g. 5 gives 8 slots and
        // mask 7.
        super(Pow2.roundToPowerOfTwo(capacity));
        this.mask = length() - 1;
        producerIndex = new AtomicLong();
        consumerIndex = new AtomicLong();
        // Uses the requested capacity, not the rounded one: 100 gives a step of 25. A capacity
        // below 4 gives 0, so the check runs on every offer.
        lookAheadStep = Math.min(capacity / 4, LOOKAHEAD_STEP_LIMIT);
    }

    public int maskedIndex(long index) {
        return (int) index & mask;
    }

    public E elementAt(int index) {
        return get(index);
    }


    public void clear() {
        while (true) {
            if (poll() == null && isEmpty()) {
                return;
            }
        }
    }

    public void setConsumerIndex(long index) {
        consumerIndex.lazySet(index);
    }

    public void setElementAt(int index, E value) {
        lazySet(index, value);
    }

    public void setProducerIndex(long index) {
        producerIndex.lazySet(index);
    }


    public boolean isEmpty() {
        return producerIndex.get() == consumerIndex.get();
    }

    public boolean offer(E e) {
        Objects.requireNonNull(e, "Null is not a valid element");

        final int mask = this.mask;
        long producerIndex = this.producerIndex.get();
        final int offset = indexOf(producerIndex, mask);
        // With a step of 25, the first offer checks slot 25; if that slot is empty, offers up to
        // index 24 skip the check. If the slot ahead is taken, the queue counts as full only when
        // the current slot is also taken.
        if (producerIndex >= producerLookAheadLimit) {
            final int lookAheadStep = this.lookAheadStep;
            if (null == elementAt(indexOf(producerIndex + lookAheadStep, mask))) {
                // Extend limit if capacity is still available
                producerLookAheadLimit = producerIndex + lookAheadStep;
            } else if (null != elementAt(offset)) {
                return false;
            }
        }
        setElementAt(offset, e);
        setProducerIndex(producerIndex + 1);
        return true;
    }

    public boolean offer(E first, E second) {
        // Not atomic: if the second offer fails, the first element stays queued and false is
        // returned.
        return offer(first) && offer(second);
    }

    public E poll() {
        final long consumerIndex = this.consumerIndex.get();
        final int offset = maskedIndex(consumerIndex);
        E e = elementAt(offset);
        if (null == e) {
            return null;
        }
        // The slot is cleared after the index moves on; offer treats the slot as taken until this
        // null is written.
        setConsumerIndex(consumerIndex + 1);
        setElementAt(offset, null);
        return e;
    }

    public int indexOf(long index, int mask) {
        return ((int) index) & mask;
    }
}
