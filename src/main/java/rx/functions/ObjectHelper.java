package rx.functions;

import androidx.emoji2.text.g_2;

import common.ErrorHandler;

import prioritized.EmptyTask;

/**
 * Shared argument checks and reusable function instances.
 */
public abstract class ObjectHelper {
    public static final g_2 identityFunction = new g_2(19);
    public static final EmptyTask emptyRunnable = new EmptyTask(3);
    public static final g_2 kind16Function = new g_2(16);
    public static final g_2 kind17Function = new g_2(17);
    public static final g_2 kind20Function = new g_2(20);
    public static final g_2 kind21Function = new g_2(21);
    public static final g_2 kind18Function = new g_2(18);
    public static final ConstantSupplier emptySupplier = new ConstantSupplier(0);
    public static final ErrorHandler errorHandler = new ErrorHandler(2);
    public static final g_2 cloneFunction = new g_2(22);

    public static boolean equalsNullSafe(Object obj, Object obj2) {
        // True when both are null, when they are the same reference, or when obj.equals(obj2)
        // holds; obj2.equals is never called.
        if (obj == obj2 || (obj != null && obj.equals(obj2))) {
            return true;
        }
        return false;
    }

    /**
     * The message comes first, which is the reverse of Objects.requireNonNull.
     */
    public static void requireNonNull(String message, Object obj) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Zero is rejected. For example, value 0 with name "bufferSize" throws "bufferSize > 0
     * required but it was 0".
     */
    public static void requirePositive(int value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }
    }

    /**
     * The long counterpart of requirePositive, with the same message format.
     */
    public static void requirePositiveLong(long value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }
    }
}
