/*
 * Interpolator over evenly spaced sample values. Inputs at or below 0 map to 0 and inputs at or
 * above 1 map to 1. Between those, the input falls into one of length - 1 equal segments and is
 * interpolated between that segment's two end values.
 */
package app.interpolator;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator {

    public final float step;
    public final float[] values;

    public PiecewiseInterpolator(float[] values) {
        this.values = values;
        // Width of one segment. values must hold at least two entries for the lookup below to stay
        // in range.
        this.step = 1.0f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float x) {

        if (x >= 1.0f) return 1.0f;
        if (x <= 0.0f) return 0.0f;

        // Example: 5 values give a step of 0.25. With x = 0.6, position = (int) 2.4 = 2,
        // quantizedX = 0.5 and fraction = 0.4, which falls between values[2] and values[3]. The
        // clamp to length - 2 keeps position + 1 a valid index.
        int position = Math.min((int) (x * (values.length - 1)), values.length - 2);
        float quantizedX = position * step;

        float a = values[position];
        float b = values[position + 1];

        float fraction = (x - quantizedX) / step;

        return com.google.android.gms.internal.measurement.TextHelpers.interpolate(b, a, fraction, a);
    }
}
