/*
 * Represents an inclusive integer range built on IntProgression, with value equality, matching
 * hashing and a start..end text form. Any range whose start exceeds its end counts as empty.
 */
package app.range;

public final class IntRange extends IntProgression {
    public static final IntRange EMPTY;

    static {
        // Start 1 above end 0 makes this range empty, so it equals every other empty range.
        EMPTY = new IntRange(1, 0, 1);
    }

    public IntRange(int start, int end, int step) {
        super(start, end, step);
    }

    @Override
    public final boolean equals(Object other) {
        if(!(other instanceof IntRange)) {
            return false;
        }

        // All empty ranges are equal whatever their bounds, so 5..2 equals 1..0.
        if((this.isEmpty()) && (((IntRange)other).isEmpty())) {
            return true;
        }

        if((this.start == ((IntRange)other).start) && (this.end == ((IntRange)other).end)) {
            return true;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Empty ranges share -1, in line with equals; otherwise 2..5 gives 2*31+5 = 67.
        return this.isEmpty() ? -1 : (this.start * 0x1F) + this.end;
    }

    @Override
    public final boolean isEmpty() {
        return this.start > this.end;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.start);
        builder.append("..");
        builder.append(this.end);
        return builder.toString();
    }
}
