/*
 * Immutable holder that pairs a value with a time and its TimeUnit. It has value-based equals,
 * hashCode and toString.
 */
package app.schedule;

import rx.functions.ObjectHelper;

import java.util.concurrent.TimeUnit;

public final class Timed {

    public final Object value;
    public final long time;
    public final TimeUnit unit;

    public Timed(Object value, long time, TimeUnit  unit) {
        this.value = value;
        this.time = time;
        // A null unit is rejected here, after value and time have been assigned.
        ObjectHelper.requireNonNull("unit is null", unit);
        this.unit = unit;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        if (o instanceof Timed) {
            Timed timed = (Timed) o;
            // Two instances are equal only when the values match, with two nulls counting as a
            // match, and when time and unit both match.
            if (ObjectHelper.equalsNullSafe(this.value, timed.value) && this.time == timed.time && ObjectHelper.equalsNullSafe(this.unit, timed.unit)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        Object object = this.value;
        // Example: a null value with time 5 gives h = 0 and 5 ^ (5 >>> 31) = 5, so the result is
        // unit.hashCode() + 155.
        int h = (object == null ? 0 : object.hashCode()) * 31;
        long x = this.time;
        return this.unit.hashCode() + (31 * (h + ((int) (x ^ x >>> 31))));
    }

    @Override
    public final String toString() {
        // Example output: Timed[time=5, unit=SECONDS, value=null].
        return "Timed[time=" + this.time + ", unit=" + this.unit + ", value=" + this.value + "]";
    }
}
