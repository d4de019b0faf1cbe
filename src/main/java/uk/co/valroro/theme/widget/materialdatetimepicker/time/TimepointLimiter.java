/*
 * Declares the checks a time picker limiter supplies: rounding a timepoint, range testing,
 * resetting and exposing its options.
 */
package uk.co.valroro.theme.widget.materialdatetimepicker.time;

import limiter.LimiterOptions;

public interface TimepointLimiter {

    Timepoint roundToNearest(Timepoint timepoint, Timepoint.TimepointType currentType);

    boolean isOutOfRange(Timepoint timepoint, int index);

    void reset();

    LimiterOptions getLimiterOptions();

}
