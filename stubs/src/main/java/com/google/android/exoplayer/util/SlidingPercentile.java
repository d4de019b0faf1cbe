package com.google.android.exoplayer.util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for ExoPlayer 1's SlidingPercentile (not served): weighted samples, the oldest dropped
 * once their total weight passes the maximum, and the value at a given weighted percentile.
 */
public final class SlidingPercentile {

    private static final class Sample {
        int weight;
        float value;
    }

    private final int maxWeight;
    private final ArrayList<Sample> samples = new ArrayList<>();
    private int totalWeight;

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
    }

    public void addSample(int weight, float value) {
        Sample sample = new Sample();
        sample.weight = weight;
        sample.value = value;
        samples.add(sample);
        totalWeight += weight;
        while (totalWeight > maxWeight) {
            int excessWeight = totalWeight - maxWeight;
            Sample oldest = samples.get(0);
            if (oldest.weight <= excessWeight) {
                totalWeight -= oldest.weight;
                samples.remove(0);
            } else {
                oldest.weight -= excessWeight;
                totalWeight -= excessWeight;
            }
        }
    }

    public float getPercentile(float percentile) {
        ArrayList<Sample> byValue = new ArrayList<>(samples);
        Collections.sort(byValue, (a, b) -> Float.compare(a.value, b.value));
        float desiredWeight = percentile * totalWeight;
        int accumulatedWeight = 0;
        for (Sample sample : byValue) {
            accumulatedWeight += sample.weight;
            if (accumulatedWeight >= desiredWeight) {
                return sample.value;
            }
        }
        return byValue.isEmpty() ? Float.NaN : byValue.get(byValue.size() - 1).value;
    }
}
