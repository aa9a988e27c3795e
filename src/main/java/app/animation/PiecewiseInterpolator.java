package app.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Applies the delegate curve separately within each span between consecutive key points. If there
 * are fewer than two points, or the input lies in no span, the delegate gets the raw input.
 */
public final class PiecewiseInterpolator implements Interpolator {
    public PathInterpolator delegate;
    public float[] keyPoints;

    @Override
    public synchronized float getInterpolation(float input) {
        // If key points are provided, attempt piecewise interpolation.
        if (keyPoints.length > 1) {
            // A point shared by two spans is matched by the earlier span. Spans whose upper point
            // is below their lower point never match.
            for (int i = 0; i < keyPoints.length - 1; i++) {
                float lower = keyPoints[i];
                float upper = keyPoints[i + 1];
                float segmentLength = upper - lower;
                // If the input falls between the two key points, interpolate within that segment.
                if (input >= lower && input <= upper) {
                    // Example: points {0, 0.5, 1} and input 0.75 give fraction 0.5. A delegate
                    // value of 0.8 then returns 0.8 * 0.5 + 0.5 = 0.9.
                    float segmentFraction = (input - lower) / segmentLength;
                    float delegateValue = delegate.getInterpolation(segmentFraction);
                    // Map the delegate's output back to the segment range.
                    return delegateValue * segmentLength + lower;
                }
            }
        }
        // Fallback: use the delegate's default interpolation.
        return delegate.getInterpolation(input);
    }
}
