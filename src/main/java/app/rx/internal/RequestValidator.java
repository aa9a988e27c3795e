package app.rx.internal;

import app.biometric.BiometricUtils;

/** Checks the amount a subscriber requests. */
public final class RequestValidator {
    private RequestValidator() {
    }

    /** A request must be positive; anything else is reported and refused. */
    public static boolean validate(long n) {
        if (n <= 0L) {
            BiometricUtils.reportUndeliverable(new IllegalArgumentException("n > 0 required but it was " + n));
            return false;
        }
        return true;
    }
}
