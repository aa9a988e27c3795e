package disposal;

import disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

/** Atomic updates of a Disposable field; DISPOSED marks a field whose holder was disposed. */
public enum DisposableHelper implements Disposable {
    DISPOSED;

    @Override
    public void dispose() {
    }

    /** Disposes what the field holds and leaves DISPOSED in it. */
    public static boolean dispose(AtomicReference field) {
        Object current = field.get();
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    ((Disposable) current).dispose();
                }
                return true;
            }
        }
        return false;
    }

    /** Puts d in the field without disposing the old value; d is disposed if the field was disposed. */
    public static boolean replace(AtomicReference field, Disposable d) {
        while (true) {
            Object current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                return true;
            }
        }
    }

    /** Like replace, but the old value is disposed. */
    public static boolean set(AtomicReference field, Disposable d) {
        while (true) {
            Object current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                if (current != null) {
                    ((Disposable) current).dispose();
                }
                return true;
            }
        }
    }

    /** Sets d only if the field is empty; a second set disposes d (and reports it unless disposed). */
    public static boolean setOnce(AtomicReference field, Disposable d) {
        if (d == null) {
            throw new NullPointerException("d is null");
        }
        if (!field.compareAndSet(null, d)) {
            d.dispose();
            if (field.get() != DISPOSED) {
                app.biometric.BiometricUtils.reportUndeliverable(new IllegalStateException("Disposable already set!"));
            }
            return false;
        }
        return true;
    }
}
