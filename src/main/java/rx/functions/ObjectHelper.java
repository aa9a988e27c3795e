/*
 * Static null and range checks used by the rx helpers, plus shared callback instances created once
 * when the class loads. The checks throw instead of returning a result: requireNonNull throws
 * NullPointerException with the given message, and both positive checks throw
 * IllegalArgumentException naming the argument and its value.
 */
package rx.functions;

import androidx.emoji2.text.StatelessCallbacks;

import common.ErrorHandler;

import prioritized.EmptyTask;

public abstract class ObjectHelper {
    public static final StatelessCallbacks identityFunction = new StatelessCallbacks(19);
    public static final EmptyTask emptyRunnable = new EmptyTask(3);
    public static final StatelessCallbacks emptyAction = new StatelessCallbacks(16);
    public static final StatelessCallbacks emptyConsumer = new StatelessCallbacks(17);
    public static final StatelessCallbacks errorConsumer = new StatelessCallbacks(20);
    public static final StatelessCallbacks onErrorMissingConsumer = new StatelessCallbacks(21);
    public static final StatelessCallbacks emptyLongConsumer = new StatelessCallbacks(18);
    /**
     * ConstantSupplier kind 0, whose call returns null.
     */
    public static final ConstantSupplier emptySupplier = new ConstantSupplier(0);
    public static final ErrorHandler errorHandler = new ErrorHandler(2);
    public static final StatelessCallbacks requestMaxConsumer = new StatelessCallbacks(22);

    public static boolean equalsNullSafe(Object first, Object second) {
        // True when both are null, when they are the same reference, or when first.equals(second)
        // holds; second.equals is never called.
        if (first == second || (first != null && first.equals(second))) {
            return true;
        }
        return false;
    }

    public static void requireNonNull(String message, Object value) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void requirePositive(int value, String name) {
        if (value <= 0) {
            // Example: requirePositive(0, "bufferSize") throws with the message "bufferSize > 0
            // required but it was 0".
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }
    }

    public static void requirePositiveLong(long value, String name) {
        // Same check for long values, so 0L and negative values fail while Long.MAX_VALUE passes.
        if (value <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }
    }
}
