/*
 * Holds the single ISO chronology and its leap-year rule.
 */
package app.chrono;

import java.io.Serializable;

public final class IsoChronology
extends ChronologyBase implements Serializable {
    public static final IsoChronology INSTANCE = new IsoChronology();

    public static boolean isLeapYear(final long n) {
        // Low two bits zero means divisible by four.
        return (n & 0x3L) == 0x0L && (n % 100L != 0L || n % 400L == 0L);
    }
}
